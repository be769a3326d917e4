/*
 * Integration tests of ConnectionMangerV2 against a live primary and streaming standby that
 * cluster.sh starts. cluster builds the shared settings, and manager fetches the manager
 * registered under their cluster key in clustersMap after opening one connection. The tests read
 * the manager's public state (master_online_ip, slave_online_ip, totalA_count, _connVersion) after
 * its monitor has run. One test stops and restarts n2 through cluster.sh, so bash and the script
 * must be reachable from the working directory.
 */
package org.postgresql.dispatcher.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.postgresql.dispatcher.entity.DispatchConnection;
import org.postgresql.util.PSQLException;

import upstream.org.postgresql.Driver;
import upstream.org.postgresql.PGConnection;
import upstream.org.postgresql.replication.LogSequenceNumber;

/** Runs against the primary (n1) and streaming standby (n2) that cluster.sh starts. */
class ConnectionMangerV2Test {

    /**
     * Only readListStrategy varies between tests. The ports default to 55432 and 55433 and can be
     * overridden with the system properties primaryPort and standbyPort. nodeList names the
     * primary n1 and the standby n2, in the order of the hosts.
     */
    static Properties cluster(String readListStrategy) {
        Properties props = new Properties();
        props.setProperty("PGHOST", "127.0.0.1");
        props.setProperty("PGPORT", System.getProperty("primaryPort", "55432"));
        props.setProperty("slaveAdd", "127.0.0.1");
        props.setProperty("slavePort", System.getProperty("standbyPort", "55433"));
        props.setProperty("nodeList", "n1,n2");
        props.setProperty("user", "postgres");
        props.setProperty("PGDBNAME", "postgres");
        props.setProperty("monitorInterval", "1");
        props.setProperty("readListStrategy", readListStrategy);
        return props;
    }

    /**
     * Creating a connection is what these tests rely on to register the manager, so one is opened
     * and closed at once. The same props are then used to look the manager up, so the key matches.
     */
    static ConnectionMangerV2 manager(Properties props) throws SQLException {
        DispatchConnection conn = ConnectionMangerV2.createConnection(null, null, "postgres", props);
        conn.CloseConnectCluter();
        return ConnectionMangerV2.clustersMap.get(ConnectionMangerV2.getClusterKey(props));
    }

    @Test
    void createConnectionOpensOnThePrimaryAndSharesTheManager() throws SQLException {
        Properties props = cluster("1");
        DispatchConnection conn = ConnectionMangerV2.createConnection(null, null, "postgres", props);
        try (ResultSet rs = conn.getMainConn().createStatement().executeQuery("select pg_is_in_recovery()")) {
            rs.next();
            assertEquals(false, rs.getBoolean(1));
        }
        ConnectionMangerV2 manager = ConnectionMangerV2.clustersMap.get(ConnectionMangerV2.getClusterKey(props));
        // With url null, DispatchConnection builds countUrl from the host specs and the database.
        // The manager's counter for that URL reads 0 while this connection is open.
        assertEquals(0, manager.totalA_count.get(conn.countUrl).get());
        // Fresh Properties with the same content must reach the same manager instance, so the key
        // depends on content and not on object identity.
        assertSame(manager, manager(cluster("1")));
        conn.CloseConnectCluter();
    }

    @Test
    void monitorSeesThePrimaryAndFiltersStandbysByStrategy() throws Exception {
        // The names in slave_online_ip each end with a comma, so one standby reads "n2,".
        // Strategies 1 and 4 list n2, and strategy 2 lists none.
        ConnectionMangerV2 all = manager(cluster("1"));
        assertEquals("n1", all.master_online_ip);
        assertEquals("n2,", all.slave_online_ip);
        assertEquals("", manager(cluster("2")).slave_online_ip);
        assertEquals("n2,", manager(cluster("4")).slave_online_ip);
        Properties lag = cluster("3");
        lag.setProperty("differentLsn", "16777216");
        // A receiver that reports no replay position yet is skipped, and the standby still listed.
        try (Connection receiver = receiver()) {
            // The receiver must still be streaming while the manager is built, so the call sits
            // inside the try that closes it.
            assertEquals("n2,", manager(lag).slave_online_ip);
        }
        // Another spelling of the standby's host gives another manager.
        lag.setProperty("slaveAdd", "localhost");
        // With a threshold of -1, strategy 3 is expected to list no standby.
        lag.setProperty("differentLsn", "-1");
        assertEquals("", manager(lag).slave_online_ip);
    }

    /** Streams WAL from the primary without reporting a replay position, as pg_receivewal does. */
    private static Connection receiver() throws SQLException {
        // A replication=true connection is a walsender session, which accepts only simple-protocol
        // commands. That is why the simple query mode and the minimum server version are forced.
        // The URL names no database, as physical replication needs none.
        Properties props = new Properties();
        props.setProperty("user", "postgres");
        props.setProperty("replication", "true");
        props.setProperty("assumeMinServerVersion", "9.4");
        props.setProperty("preferQueryMode", "simple");
        Connection conn = new Driver().connect("jdbc:postgresql://127.0.0.1:" + cluster("1").getProperty("PGPORT") + "/", props);
        // IDENTIFY_SYSTEM reports xlogpos, the primary's current WAL position, so streaming starts
        // at the present end of WAL. The stream is never read, and closing the returned connection
        // ends it.
        try (ResultSet rs = conn.createStatement().executeQuery("IDENTIFY_SYSTEM")) {
            rs.next();
            conn.unwrap(PGConnection.class).getReplicationAPI().replicationStream().physical()
                    .withStartPosition(LogSequenceNumber.valueOf(rs.getString("xlogpos"))).start();
        }
        return conn;
    }

    @Test
    void firstPassBumpsVersionsAndAStandbyThatStopsDropsOut() throws Exception {
        ConnectionMangerV2 manager = manager(cluster("5"));
        assertEquals("n2,", manager.slave_online_ip);
        // After the first monitor pass, n2's connection version is 1.
        assertEquals(1, manager._connVersion.get("n2"));
        script("stop", "n2");
        try {
            // The monitor needs time to notice the stop. The 3 s wait is longer than the one-unit
            // monitorInterval set in cluster.
            Thread.sleep(3000);
            assertEquals("n1", manager.master_online_ip);
            assertEquals("", manager.slave_online_ip);
        } finally {
            // The restart runs in finally so the cluster is back up for later tests even when an
            // assertion fails.
            script("start");
        }
        // The test waits again for the monitor to see n2 come back as a standby.
        Thread.sleep(3000);
        assertEquals("n2,", manager.slave_online_ip);
    }

    private static void script(String... args) throws Exception {
        String[] command = new String[args.length + 2];
        command[0] = "bash";
        command[1] = "cluster.sh";
        System.arraycopy(args, 0, command, 2, args.length);
        // Because cluster.sh is a relative path, the working directory must hold it. inheritIO
        // shows its output, and any nonzero exit fails the test.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    @Test
    void clusterKeyIgnoresHostOrderAndRefusesMismatchedPorts() throws SQLException {
        Properties ab = new Properties();
        ab.setProperty("PGHOST", "a,b");
        ab.setProperty("PGPORT", "1,2");
        Properties ba = new Properties();
        ba.setProperty("PGHOST", "b,a");
        ba.setProperty("PGPORT", "2,1");
        // The key sorts the host:port pairs, so "b,a" with "2,1" gives the same key, and
        // readListStrategy=1 is appended although neither props sets it.
        assertEquals("[a:1, b:2] readListStrategy=1", ConnectionMangerV2.getClusterKey(ab));
        assertEquals(ConnectionMangerV2.getClusterKey(ab), ConnectionMangerV2.getClusterKey(ba));
        ba.setProperty("PGPORT", "2");
        // Two hosts with one port is refused with a PSQLException.
        assertThrows(PSQLException.class, () -> ConnectionMangerV2.getClusterKey(ba));
    }

    /** The message of the refusal, which comes before any connection is tried. */
    private static String refusal(String... settings) {
        Properties props = cluster("1");
        // The host is a reserved name that never resolves. Any message other than the expected
        // refusal would therefore come from a failed connection attempt.
        props.setProperty("PGHOST", "refused.invalid");
        // The settings are read as key/value pairs. An odd count would run past the end of the
        // array.
        for (int i = 0; i < settings.length; i += 2) {
            props.setProperty(settings[i], settings[i + 1]);
        }
        return assertThrows(PSQLException.class, () -> ConnectionMangerV2.createConnection(null, null, "postgres", props)).getMessage();
    }

    @Test
    void settingsChecks() {
        assertEquals("The nodeList cannot be empty.", refusal("nodeList", ""));
        // A single node against two hosts, the primary and the standby, is refused.
        assertEquals("The number of _hosts does not match the number of nodes.", refusal("nodeList", "n1"));
        // differentLsn is parsed only under strategy 3 here, and "x" is refused with the value
        // quoted.
        assertEquals("The value of differentLsn must be a number,now is [x].", refusal("readListStrategy", "3", "differentLsn", "x"));
        assertEquals("The loadRateList cannot be empty.", refusal("loadBalanceStrategy", "3"));
    }
}
