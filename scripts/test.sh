#!/bin/bash
# Builds the app and runs its tests on a clean checkout: installs what a new machine lacks (Debian's aapt,
# framework-res and prosody), starts the XMPP server the chat tests need, runs Maven, stops the server.
set -e
cd "$(dirname "$0")/.."
need=""
command -v aapt >/dev/null || need="$need aapt"
[ -f /usr/share/android-framework-res/framework-res.apk ] || need="$need android-framework-res"
command -v prosody >/dev/null || need="$need prosody"
if [ -n "$need" ]; then
  SUDO=$(command -v sudo || true)
  $SUDO apt-get update -qq && $SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $need
fi
bash stubs/prosody/start.sh
trap 'bash stubs/prosody/stop.sh' EXIT
mvn -B ${MVN_QUIET--q} test "$@"
