#!/usr/bin/env bash
# A local PostgreSQL cluster for 003_core: a primary (node n1) and one streaming standby (node n2,
# its application_name) on loopback. Usage: cluster.sh start | stop [n1|n2]
# Ports and folder: PRIMARY_PORT (55432), STANDBY_PORT (55433), CLUSTER_DIR (/tmp/backend-pg-cluster).
set -euo pipefail
PRIMARY_PORT=${PRIMARY_PORT:-55432}
STANDBY_PORT=${STANDBY_PORT:-55433}
DIR=$(realpath -m "${CLUSTER_DIR:-/tmp/backend-pg-cluster}")
# The postgres user may not enter the caller's folder.
cd /

if ! ls /usr/lib/postgresql/*/bin/pg_ctl >/dev/null 2>&1; then
    apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
BIN=$(dirname "$(ls /usr/lib/postgresql/*/bin/pg_ctl | sort -V | tail -n 1)")

# initdb and pg_ctl refuse root: run them as postgres then.
pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }

running() { pg "$BIN/pg_ctl" -D "$DIR/$1" status >/dev/null 2>&1; }

start_node() { running "$1" || pg "$BIN/pg_ctl" -D "$DIR/$1" -l "$DIR/$1.log" -w start >/dev/null; }

case "${1:-}" in
start)
    mkdir -p "$DIR"
    [ "$(id -u)" = 0 ] && chown postgres "$DIR"
    if [ ! -f "$DIR/n1/PG_VERSION" ]; then
        pg "$BIN/initdb" -D "$DIR/n1" -U postgres --auth=trust >/dev/null
        pg tee -a "$DIR/n1/postgresql.conf" >/dev/null <<CONF
port = $PRIMARY_PORT
listen_addresses = '127.0.0.1'
unix_socket_directories = '$DIR'
wal_level = replica
max_wal_senders = 5
CONF
    fi
    start_node n1
    if [ ! -f "$DIR/n2/PG_VERSION" ]; then
        pg "$BIN/pg_basebackup" -h 127.0.0.1 -p "$PRIMARY_PORT" -U postgres -D "$DIR/n2" -R
        pg tee -a "$DIR/n2/postgresql.auto.conf" >/dev/null <<CONF
port = $STANDBY_PORT
primary_conninfo = 'host=127.0.0.1 port=$PRIMARY_PORT user=postgres application_name=n2'
CONF
    fi
    start_node n2
    # Ready once the primary sees n2 streaming.
    for _ in $(seq 60); do
        [ "$(pg "$BIN/psql" -h 127.0.0.1 -p "$PRIMARY_PORT" -U postgres -Atc \
            "select count(*) from pg_stat_replication where application_name = 'n2' and state = 'streaming'")" = 1 ] && exit 0
        sleep 1
    done
    echo "standby n2 is not streaming" >&2
    exit 1
    ;;
stop)
    for node in ${2:-n2 n1}; do
        if running "$node"; then pg "$BIN/pg_ctl" -D "$DIR/$node" -m fast -w stop >/dev/null; fi
    done
    ;;
*)
    echo "usage: $0 start | stop [n1|n2]" >&2
    exit 2
    ;;
esac
