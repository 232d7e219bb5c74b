-- Prosody configuration for the tests' XMPP server (Debian's prosody, on 127.0.0.1:5222 only).
-- start.sh copies it into a run directory and replaces @RUN@ with that directory's path.
-- The domains are the chat code's Cts.SERVICE and Cts.CONF_SERVICE.
run_as_root = true                  -- CI runs as root
daemonize = false
pidfile = "@RUN@/prosody.pid"
data_path = "@RUN@/data"
plugin_paths = { "@RUN@/plugins" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_direct_tls_ports = { }
s2s_ports = { }
log = { info = "@RUN@/prosody.log" }
modules_enabled = { "roster", "saslauth", "disco", "register", "ping", "posix", "muc_status_order" }
modules_disabled = { "s2s", "tls" }
allow_registration = true           -- in-band registration (XEP-0077) before login
c2s_require_encryption = false
allow_unencrypted_plain_auth = true -- Smack 3.2.1 has no SCRAM: it uses PLAIN
authentication = "internal_hashed"
storage = "internal"

VirtualHost "chathost.example"
Component "conference.chathost.example" "muc"
	modules_enabled = { "muc_allowinvites_field" }
