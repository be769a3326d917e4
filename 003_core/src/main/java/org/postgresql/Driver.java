/*
 * Reads a connection's hosts, ports, user and database from Properties through PGProperty; keys
 * left unset take the enum's defaults.
 */
package org.postgresql;

import java.util.Properties;

import upstream.org.postgresql.util.HostSpec;

/** What the cluster manager reads of a connection's settings. */
public final class Driver {
    private Driver() {}

    /** One host spec per PGHOST/PGPORT pair. */
    public static HostSpec[] _hostSpecs(Properties props) {
        // Hosts and ports pair by position: PGHOST "a,b" with PGPORT "5432,5433" gives a:5432 and
        // b:5433, and with both unset the result is one spec, localhost:5432. Extra ports are
        // ignored.
        String[] hosts = PGProperty.PG_HOST.get(props).split(",");
        String[] ports = PGProperty.PG_PORT.get(props).split(",");
        HostSpec[] hostSpecs = new HostSpec[hosts.length];
        for (int i = 0; i < hosts.length; i++) {
            hostSpecs[i] = new HostSpec(hosts[i], Integer.parseInt(ports[i]));
        }
        return hostSpecs;
    }

    public static String user(Properties props) {
        return PGProperty.USER.get(props);
    }

    public static String database(Properties props) {
        return PGProperty.PG_DBNAME.get(props);
    }
}
