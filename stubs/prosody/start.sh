#!/bin/bash
# Starts the tests' XMPP server: Debian's prosody with stubs/prosody/prosody.cfg.lua, in the
# background, on 127.0.0.1:5222, with fresh data in a run directory (PROSODY_RUN, default
# /tmp/app-prosody). Waits until the port accepts, then prints the PID (also in $PROSODY_RUN/pid).
# Stop it with stop.sh. If a server already answers on the port, it is left as it is.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
RUN=${PROSODY_RUN:-/tmp/app-prosody}

port_open() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }

if port_open; then
  echo "prosody: 127.0.0.1:5222 already accepts; not starting another" >&2
  exit 0
fi
command -v prosody >/dev/null || { echo "prosody is not installed (apt-get install prosody)" >&2; exit 1; }

rm -rf "$RUN"
mkdir -p "$RUN/data" "$RUN/plugins"
cp "$HERE"/plugins/*.lua "$RUN/plugins/"
sed "s|@RUN@|$RUN|g" "$HERE/prosody.cfg.lua" > "$RUN/prosody.cfg.lua"

prosody --config "$RUN/prosody.cfg.lua" -F > "$RUN/console.log" 2>&1 &
PID=$!
echo $PID > "$RUN/pid"

for i in $(seq 1 100); do
  if port_open; then
    echo "$PID"
    exit 0
  fi
  if ! kill -0 $PID 2>/dev/null; then
    echo "prosody exited; see $RUN/console.log and $RUN/prosody.log" >&2
    cat "$RUN/console.log" >&2
    exit 1
  fi
  sleep 0.2
done
echo "prosody did not open 127.0.0.1:5222 in 20 s; stopping it" >&2
kill $PID 2>/dev/null || true
exit 1
