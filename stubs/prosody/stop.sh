#!/bin/bash
# Stops the XMPP server that start.sh started (by the PID it stored).
RUN=${PROSODY_RUN:-/tmp/app-prosody}
[ -f "$RUN/pid" ] || { echo "prosody: no $RUN/pid; nothing to stop" >&2; exit 0; }
PID=$(cat "$RUN/pid")
rm -f "$RUN/pid"
kill "$PID" 2>/dev/null || exit 0
for i in $(seq 1 50); do
  kill -0 "$PID" 2>/dev/null || exit 0
  sleep 0.1
done
kill -9 "$PID" 2>/dev/null
exit 0
