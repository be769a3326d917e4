/*
 * Opens one connection through ConnectionMangerV2 to the cluster that cluster.sh starts. It prints
 * the manager's view of the primary and standbys, then the port and version of the server the main
 * connection reached.
 */
package examples;

import java.sql.ResultSet;
import java.util.Properties;

import org.postgresql.dispatcher.core.ConnectionMangerV2;
import org.postgresql.dispatcher.entity.DispatchConnection;

/** Connects to the primary and standby that 003_core/cluster.sh starts, through the cluster manager. */
public final class CoreExample {
  public static void main(String[] args) throws Exception {
    Properties props = new Properties();
    props.setProperty("PGHOST", "127.0.0.1");
    props.setProperty("PGPORT", System.getProperty("primaryPort", "55432"));
    props.setProperty("slaveAdd", "127.0.0.1");
    props.setProperty("slavePort", System.getProperty("standbyPort", "55433"));
    props.setProperty("nodeList", "n1,n2");
    props.setProperty("user", "postgres");
    props.setProperty("PGDBNAME", "postgres");

    DispatchConnection conn = ConnectionMangerV2.createConnection(null, null, "postgres", props);
    // The manager is looked up with the same props, so its key matches, once createConnection has
    // registered it.
    ConnectionMangerV2 manager = ConnectionMangerV2.clustersMap.get(ConnectionMangerV2.getClusterKey(props));
    System.out.println("master: " + manager.master_online_ip + ", standbys: " + manager.slave_online_ip);
    // current_setting('port') shows which node the main connection reached. The primary's port is
    // expected.
    try (ResultSet rs = conn.getMainConn().createStatement().executeQuery("select current_setting('port'), version()")) {
      rs.next();
      System.out.println("main connection on port " + rs.getString(1) + ": " + rs.getString(2));
    }
    // Only the main connection closes here, and the manager stays in clustersMap.
    conn.CloseConnectCluter();
    // The monitor's probe pool would keep the JVM alive a minute longer.
    System.exit(0);
  }
}
