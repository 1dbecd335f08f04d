#!/usr/bin/env bash
# Runs a command with the web service stand-in (stubs/server) up on localhost:8765, on a fresh copy
# of its seed data, and stops the service afterwards. Example: bash tools/with-service.sh mvn -B test
set -u
cd "$(dirname "$0")/.."
state=$(mktemp -d)
python3 stubs/server/server.py --port 8765 --state "$state" &
server=$!
trap 'kill $server 2>/dev/null; rm -rf "$state"' EXIT
for _ in $(seq 50); do
  python3 -c 'import socket; socket.create_connection(("localhost", 8765), 1)' 2>/dev/null && break
  sleep 0.2
done
JEDDAMED_STATE=$state/state.json "$@"
