#!/bin/bash
# Starts the app: the manifest's launcher activity under Robolectric, with the backend and XMPP stand-ins
# running; prints each screen's texts and saves its screenshot under target/screens/.
# Pass -Dstart.signedIn=true to start as a stored, signed-in member.
set -e
cd "$(dirname "$0")/.."
MVN_QUIET= bash scripts/test.sh -Dtest=StartApp -DfailIfNoTests=false "$@"
