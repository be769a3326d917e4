package org.postgresql.dispatcher.entity;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.postgresql.Driver;
import org.postgresql.dispatcher.core.ConnectionMangerV2;
import org.postgresql.jdbc.PgConnection;

import upstream.org.postgresql.core.QueryExecutor;
import upstream.org.postgresql.util.HostSpec;

/**
 * A connection handed out by ConnectionMangerV2: its main connection is opened on the primary
 * given by PGHOST/PGPORT. The manager that hands it out keeps the cluster's state.
 */
public class DispatchConnection {
    // 负载均衡计数所用的 URL
    public String countUrl;
    // 本连接的属性，含 PGDBNAME 与 password
    public Properties m_pros;
    private final PgConnection mainConn;

    public DispatchConnection(String url, String password, String dbName, Properties pros, ConnectionMangerV2 manager)
            throws SQLException {
        this.m_pros = new Properties(pros);
        if (password != null) {
            m_pros.setProperty("password", password);
        }
        if (dbName != null) {
            m_pros.setProperty("PGDBNAME", dbName);
        }
        HostSpec[] hostSpecs = Driver._hostSpecs(m_pros);
        // Without a URL, the counters are kept under one built from the hosts and the database.
        if (url == null) {
            StringBuilder sb = new StringBuilder("jdbc:postgresql://");
            for (int i = 0; i < hostSpecs.length; i++) {
                sb.append(i == 0 ? "" : ",").append(hostSpecs[i].getHost()).append(':').append(hostSpecs[i].getPort());
            }
            url = sb.append('/').append(Driver.database(m_pros)).toString();
        }
        this.countUrl = url;
        this.mainConn = new PgConnection(hostSpecs, Driver.user(m_pros), Driver.database(m_pros),
                m_pros, countUrl, -1, null);
    }

    public Connection getMainConn() {
        return mainConn;
    }

    public QueryExecutor getQueryExecutor() {
        return mainConn.getQueryExecutor();
    }

    public void CloseConnectCluter() throws SQLException {
        mainConn.close();
    }
}
