#!/usr/bin/env bash
# Starts, on this machine, the MariaDB and PostgreSQL servers the datasource tests use, and creates
# the test database and user that scripts/test-services.env names. Safe to run again.
set -euo pipefail
cd "$(dirname "$0")"
set -a
source ./test-services.env
set +a
logs="${TMPDIR:-/tmp}"

wait_for() {
    for _ in $(seq 1 60); do
        if "$@" >/dev/null 2>&1; then return 0; fi
        sleep 1
    done
    echo "gave up waiting for: $*" >&2
    return 1
}

# MariaDB
if ! mariadb-admin --protocol=tcp -h "$TEST_DB_HOST" -P "$TEST_MYSQL_PORT" ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    nohup mariadbd --user=mysql --bind-address="$TEST_DB_HOST" --port="$TEST_MYSQL_PORT" \
        > "$logs/test-mariadb.log" 2>&1 &
    wait_for mariadb-admin --protocol=tcp -h "$TEST_DB_HOST" -P "$TEST_MYSQL_PORT" ping
fi
mariadb -uroot <<SQL
CREATE DATABASE IF NOT EXISTS \`$TEST_DB_NAME\`;
CREATE USER IF NOT EXISTS '$TEST_DB_USER'@'%' IDENTIFIED BY '$TEST_DB_PASSWORD';
GRANT ALL ON \`$TEST_DB_NAME\`.* TO '$TEST_DB_USER'@'%';
SQL

# PostgreSQL: the distribution's cluster, moved to the settings' address and port
pg_version=$(ls /usr/lib/postgresql | sort -V | tail -n 1)
if ! pg_isready -h "$TEST_DB_HOST" -p "$TEST_PG_PORT" >/dev/null 2>&1; then
    pg_ctlcluster "$pg_version" main start -- \
        -o "-c port=$TEST_PG_PORT -c listen_addresses=$TEST_DB_HOST" || true
    wait_for pg_isready -h "$TEST_DB_HOST" -p "$TEST_PG_PORT"
fi
psql_admin() {
    runuser -u postgres -- psql -q -p "$TEST_PG_PORT" -v ON_ERROR_STOP=1 "$@"
}
if [ -z "$(psql_admin -tAc "SELECT 1 FROM pg_roles WHERE rolname='$TEST_DB_USER'")" ]; then
    psql_admin -c "CREATE ROLE $TEST_DB_USER LOGIN PASSWORD '$TEST_DB_PASSWORD'"
fi
if [ -z "$(psql_admin -tAc "SELECT 1 FROM pg_database WHERE datname='$TEST_DB_NAME'")" ]; then
    psql_admin -c "CREATE DATABASE $TEST_DB_NAME OWNER $TEST_DB_USER"
fi
