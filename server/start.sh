#!/usr/bin/env bash
# Starts the local Parse server (parse-server on PostgreSQL, settings in config.json) in the
# background on localhost:1337 and makes sure class LastUser holds the row ReYwhMvVRn that
# DataBaseParse points at. Running it again is harmless.
set -euo pipefail
cd "$(dirname "$0")"
health=http://localhost:1337/parse/health

if ! pg_lsclusters -h | grep -q online; then
  read -r version cluster port _ < <(pg_lsclusters -h)
  # A socket lock left by a postmaster that is gone stops the start once its pid is reused.
  rm -f "/var/run/postgresql/.s.PGSQL.$port.lock"
  pg_ctlcluster "$version" "$cluster" start
fi
su_psql() { runuser -u postgres -- psql -v ON_ERROR_STOP=1 -tAq "$@"; }
[ -n "$(su_psql -c "SELECT 1 FROM pg_roles WHERE rolname = 'parse'")" ] || su_psql -c "CREATE ROLE parse LOGIN PASSWORD 'parse'"
[ -n "$(su_psql -c "SELECT 1 FROM pg_database WHERE datname = 'jigsaw'")" ] || su_psql -c "CREATE DATABASE jigsaw OWNER parse"

[ -d node_modules ] || npm ci --no-audit --no-fund
if ! curl -sf "$health" > /dev/null; then
  nohup node_modules/.bin/parse-server config.json > parse-server.log 2>&1 &
  for _ in $(seq 60); do curl -sf "$health" > /dev/null && break; sleep 1; done
  curl -sf "$health" > /dev/null || { cat parse-server.log; exit 1; }
fi

# The class through the server (so that it knows it), the row with its fixed objectId in SQL.
curl -s -X POST -H "X-Parse-Application-Id: YOUR_PARSE_APPLICATION_ID" -H "X-Parse-Master-Key: local-master-key" \
  -H "Content-Type: application/json" -d '{}' http://localhost:1337/parse/schemas/LastUser > /dev/null
node -e '
const { Client } = require("pg");
const db = new Client(require("./config.json").databaseURI);
db.connect()
  .then(() => db.query(`INSERT INTO "LastUser" ("objectId", "createdAt", "updatedAt", "_rperm", "_wperm")
                        VALUES ($1, now(), now(), $2, $2) ON CONFLICT DO NOTHING`, ["ReYwhMvVRn", ["*"]]))
  .then(() => db.end());
'
echo "Parse server up at http://localhost:1337/parse/"
