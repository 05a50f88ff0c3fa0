#!/usr/bin/env bash
# Starts PostgreSQL (Debian's cluster) and the Parse server on 127.0.0.1, loaded with data.json.
#   run.sh            start both and keep running until stopped
#   run.sh CMD ARGS   start both, run CMD, stop both; exits with CMD's status
set -eu
here=$(cd "$(dirname "$0")" && pwd)
[ -d "$here/node_modules/parse-server" ] || (cd "$here" && npm ci --no-audit --no-fund >/dev/null)

pg_version=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_started=
if ! pg_lsclusters -h | grep -q online; then
  pg_ctlcluster "$pg_version" main start
  pg_started=1
fi
su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname='parse'\"" | grep -q 1 ||
  su postgres -c "psql -qc \"CREATE ROLE parse LOGIN PASSWORD 'parse'\""
su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname='parse'\"" | grep -q 1 ||
  su postgres -c "createdb -O parse parse"

log=${PARSE_LOG:-/tmp/parse-server.log}
PARSE_SERVER_LOGS_FOLDER=${PARSE_SERVER_LOGS_FOLDER:-${TMPDIR:-/tmp}/parse-server-logs} \
  node "$here/server.js" >"$log" 2>&1 &
server=$!
stop() {
  kill "$server" 2>/dev/null || true
  wait "$server" 2>/dev/null || true
  [ -z "$pg_started" ] || pg_ctlcluster "$pg_version" main stop
}
trap stop EXIT
for _ in $(seq 120); do
  grep -q "parse-server ready" "$log" && break
  kill -0 "$server" 2>/dev/null || { cat "$log"; exit 1; }
  sleep 0.5
done
grep -q "parse-server ready" "$log" || { cat "$log"; exit 1; }
echo "parse-server ready on http://127.0.0.1:${PARSE_PORT:-1337}/parse (log: $log)"

if [ $# -eq 0 ]; then
  wait "$server"
else
  set +e
  "$@"
  status=$?
  exit $status
fi
