package org.postgresql.jdbc;

import java.sql.SQLException;
import java.util.Properties;

import upstream.org.postgresql.util.HostSpec;

/** The served driver's connection, telling which of the cluster's hosts it is connected to. */
public class PgConnection extends upstream.org.postgresql.jdbc.PgConnection {

    /**
     * The user and database override those of info. nodeVersion and nodeName are for a caller
     * that tracks the node's connection version; -1 and null when none is tracked.
     */
    public PgConnection(HostSpec[] hostSpecs, String user, String database, Properties info, String url,
                        int nodeVersion, String nodeName) throws SQLException {
        super(hostSpecs, withLogin(info, user, database), url);
    }

    private static Properties withLogin(Properties info, String user, String database) {
        Properties props = new Properties(info);
        if (user != null) {
            props.setProperty("user", user);
        }
        if (database != null) {
            props.setProperty("PGDBNAME", database);
        }
        return props;
    }

    /** The host as spelled in PGHOST. */
    public String getHostIp() {
        return getQueryExecutor().getHostSpec().getHost();
    }

    public String getHostPort() {
        return String.valueOf(getQueryExecutor().getHostSpec().getPort());
    }
}
