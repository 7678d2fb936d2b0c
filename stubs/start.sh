#!/usr/bin/env bash
# Builds and starts the local stand-in servers (web API on port 80, gateway/room on 3001...) in the background,
# and waits until they listen. Logs: target/stubs/servers.log. Stop: kill "$(cat target/stubs/servers.pid)".
set -e
cd "$(dirname "$0")/.."
out=target/stubs
mkdir -p "$out/classes"
if [ -f "$out/servers.pid" ] && kill -0 "$(cat "$out/servers.pid")" 2>/dev/null; then exit 0; fi
javac -nowarn -encoding UTF-8 -d "$out/classes" stubs/server/*.java
nohup java -cp "$out/classes:stubs/server" StubServers > "$out/servers.log" 2>&1 &
echo $! > "$out/servers.pid"
for i in $(seq 1 100); do
  grep -q "stub servers ready" "$out/servers.log" 2>/dev/null && exit 0
  kill -0 "$(cat "$out/servers.pid")" 2>/dev/null || { cat "$out/servers.log"; exit 1; }
  sleep 0.2
done
echo "stub servers did not start"; cat "$out/servers.log"; exit 1
