#!/bin/sh
# Starts the stand-in XMPP server (prosody, stubs/xmpp/prosody.cfg.lua) on loopback; does nothing if it already runs.
cd "$(dirname "$0")"
CFG="$(pwd)/prosody.cfg.lua"
RUN=/tmp/koudai-xmpp
up() { python3 -c "import socket; socket.create_connection(('127.0.0.1', 8652), 1)" 2>/dev/null; }
if up; then
	exit 0
fi
mkdir -p "$RUN/data" "$RUN/certs"
setsid prosody --config "$CFG" -F >"$RUN/console.log" 2>&1 </dev/null &
echo $! >"$RUN/prosody.pid"
for i in $(seq 1 50); do
	if up; then
		exit 0
	fi
	sleep 0.1
done
echo "prosody did not start; see $RUN/console.log" >&2
exit 1
