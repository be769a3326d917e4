/*
 * Keeps one shared dispatcher per cluster of PostgreSQL servers and runs a background heartbeat
 * that tracks which primary and standbys are reachable. createConnection builds a cluster key from
 * the configured hosts, creates the ConnectionMangerV2 for that key on first use, and then hands
 * out DispatchConnection objects bound to it. The constructor parses the node list, the lag limit
 * and the load weights, starts the monitor thread and blocks until that thread has finished one
 * cycle. Each cycle reads pg_stat_replication on the primary, probes the listed standbys in
 * parallel with TryConnect, and publishes the results in master_online_ip and slave_online_ip.
 * When a node's state changes, the cycle raises that node's entry in _connVersion.
 */
package org.postgresql.dispatcher.core;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.postgresql.Driver;
import org.postgresql.PGProperty;
import org.postgresql.dispatcher.entity.DispatchConnection;
import org.postgresql.jdbc.PgConnection;
import org.postgresql.util.LOGGER;
import org.postgresql.util.PSQLException;
import org.postgresql.util.PSQLState;

public class ConnectionMangerV2 {

    // 集群中所有机器共享
    // key -> 集群key  ：value-> 连接管理器
    public static Map<String, ConnectionMangerV2> clustersMap = new ConcurrentHashMap<>();
    /**
     * Guards the check-then-create step in createConnection so that two threads cannot both build
     * a manager, and so start a second monitor thread, for the same cluster key.
     */
    public static Object globallock = new Object();

    // 用户一次连接，所在的库的属性
    public Properties pros = new Properties();

    // 用户一次连接，所在的库的用户密码、database
    public String password, dbName;
    /**
     * Key under which this manager is stored in clustersMap, as built by getClusterKey.
     */
    public String clusterKey;

    // hostsip<->loadrate
    public ConcurrentHashMap<String, String> rates = new ConcurrentHashMap<>();
    // ip-->connection,用于记录负载均衡后，每台机器分配到的次数
    public ConcurrentHashMap<String, AtomicInteger> _hostA_count = new ConcurrentHashMap<>();
    // 用于记录总的连接次数
    public ConcurrentHashMap<String, AtomicInteger> totalA_count = new ConcurrentHashMap<>();
    // 用于轮询slave所使用的下标ID
    public AtomicInteger lastSlaveID = new AtomicInteger(0);
    /**
     * No code shown here synchronizes on this object.
     */
    public Object lock = new Object();
    // 线程监控管理器
    public ClusterMonitorThread ctmonitor = null;
    // 线程重试次数
    public int monitor_retry_times = 0;

    /**
     * Daemon thread that runs ctmonitor. It is started once in the constructor and is never
     * restarted.
     */
    public Thread thread_ct = null;
    // 心跳链接
    public DispatchConnection ctmonitor_connect = null;
    /**
     * Comma-terminated list of standby node names that passed the last probe, for example
     * "n2,n3,". It is empty when none passed or after a failure that used up the retries. It is
     * volatile so that other threads see each published value.
     */
    public volatile String slave_online_ip = "";
    /**
     * Node name from nodeMap for the server the monitor connection reached. It is set to "" when
     * that server is in recovery or when the monitor gives up after a failure.
     */
    public volatile String master_online_ip = "";
    // 集群内的节点 -> version 连接版本号,当这个节点对应的版本号更新之后，会关闭所有的属于这个节点的链接
    public Map<String, Integer> _connVersion = new HashMap<>();
    /**
     * Set to true in the finally block of every monitor cycle, whether the cycle succeeded or
     * failed. The constructor's wait loop ends on this flag.
     */
    public volatile boolean monitorUp;
    // 当前集群的所有节点列表
    public Map<String, String> nodeMap = new HashMap<>();
    /**
     * Largest allowed replay lag for a standby, compared against pg_wal_lsn_diff, which measures
     * in bytes. It is parsed only when READ_LIST_STRATEGY is 3.
     */
    private BigDecimal differentLsn;
    /**
     * Weight per node name, plus an "all" entry holding the sum. initLoadRate fills it only under
     * load-balance strategy 3.
     */
    public Map<String, BigDecimal> loadRateMap = new HashMap<>();

    // 各节点的实际负载情况，由监控线程定时清零
    public ConcurrentHashMap<String, BigDecimal> actualLoadRateMap = new ConcurrentHashMap<>();
    /**
     * Counters per node name, plus "all". The monitor resets them to zero under load-balance
     * strategy 3.
     */
    public ConcurrentHashMap<String, AtomicInteger> actualCounts = new ConcurrentHashMap<>();

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    /**
     * Last non-SQL failure seen by the monitor. It is cleared whenever a new monitor connection
     * opens.
     */
    private volatile Exception exception = null;


    public SQLException getSqlException() {
        return this.sqlException;
    }

    public void setSqlException(SQLException sqlException) {
        this.sqlException = sqlException;
    }

    /**
     * Last SQLException from the heartbeat. Like exception, it is reset to null after a successful
     * reconnect.
     */
    private volatile SQLException sqlException = null;

    /**
     * Runs inside createConnection while globallock is held. Because it waits for the first
     * monitor cycle, any other thread creating a manager for any cluster key waits too.
     */
    public ConnectionMangerV2(String cluster_key, Properties ppros)
            throws PSQLException {

        this.clusterKey = cluster_key;
        // The caller's Properties become defaults behind a new table. Reads fall through to them,
        // while setProperty calls on pros do not change the caller's object.
        this.pros = new Properties(ppros);

        password = PGProperty.PASSWORD.get(pros);
        dbName = PGProperty.PG_DBNAME.get(pros);
        // 为每个节点初始化版本号0
        String[] nodes = (PGProperty.NODE_LIST.get(pros) == null) ? new String[0] : PGProperty.NODE_LIST.get(pros).split(",");
        for (String node : nodes) {
            _connVersion.put(node, 0);
        }
        // 初始化集群节点
        initNodeMap(pros);

        // Read strategy 3 keeps only standbys whose replay lag is at most differentLsn, so the
        // limit must be numeric before the monitor starts.
        if (PGProperty.READ_LIST_STRATEGY.getInt(pros) == 3) {
            try {
                differentLsn = new BigDecimal(PGProperty.DIFFERENT_LSN.get(pros));
            } catch (NumberFormatException e) {
                throw new PSQLException("The value of differentLsn must be a number,now is [" + PGProperty.DIFFERENT_LSN.get(pros) + "].", PSQLState.INVALID_PARAMETER_VALUE, e);
            }
        }

        if (PGProperty.LOADBALANCE_STRATEGY.getInt(pros) == 3) {
            initLoadRate(pros);
        }

        // 启动主备集群心跳检查线程
        ctmonitor = new ClusterMonitorThread(this);
        thread_ct = new Thread(ctmonitor, "JDBC cluster monitor [ " + clusterKey + " ] ");
        // Daemon status means this endless loop does not keep the JVM alive on its own.
        thread_ct.setDaemon(true);
        thread_ct.start();

        // 等待监控线程完成第一次检查
        while (!monitorUp) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                LOGGER.log(Level.SEVERE, "InterruptedException: {0}", e.getMessage());
                LOGGER.log(Level.SEVERE, e);
                e.printStackTrace();
            }
        }
    }

    // 集群心跳监控线程
    public class ClusterMonitorThread implements Runnable {

        /**
         * Cached pool that runs one TryConnect task per matched standby each cycle. Idle threads
         * are reused between cycles.
         */
        private ExecutorService executorService;
        /**
         * Backed by the manager's pros, so the isMonitor and socketTimeout overrides below stay
         * local to the heartbeat connection.
         */
        private Properties pros;
        /**
         * Number of cycles since the counters were last cleared. Multiplied by monitor_interval,
         * it approximates the elapsed seconds.
         */
        private int times = 0;
        private ConnectionMangerV2 mCMV2;

        ClusterMonitorThread(ConnectionMangerV2 pCMV2) {
            this.mCMV2 = pCMV2;
            pros = new Properties(this.mCMV2.pros);
            executorService = Executors.newCachedThreadPool();
        }

        /**
         * Loops forever: connect if needed, clear counters when due, classify standbys, publish
         * the results, then sleep. It leaves only if an exception escapes the per-cycle handlers
         * or the sleep.
         */
        @SuppressWarnings("all")
        public synchronized void run() {
            // Declared outside the loop so the per-cycle finally block can close whichever result
            // set is still open.
            ResultSet resultSet = null;
            String _ssql = null;
            try {
                // 上一次查询到的主库sockaddr
                String lastMasterName = null;
                String lastMasterHost = null;
                // 上一次的所有从库状态记录，如果有某个从库从特定状态变为非Ok状态，则刷新指定从库的_connVersion
                Map<String, Boolean> lastSlaveStates = new HashMap<>();
                // Keyed by "host:port". All nodes start as false, so a standby that is down from
                // the start never triggers a version bump.
                for (Map.Entry<String, String> entry : nodeMap.entrySet()) {
                    lastSlaveStates.put(entry.getKey(), false);
                }
                // Retry budget for timeouts. A full budget means the last cycle did not end in a
                // tolerated timeout.
                monitor_retry_times = PGProperty.MONITOR_RETRY_TIMES.getIntNoCheck(pros);
                while (true) {
                    // Interval and clear period are read again each cycle. The sleep multiplies
                    // the interval by 1000, so it is in seconds.
                    int monitor_interval = PGProperty.MONITORINTERVAL.getIntNoCheck(pros);
                    int clearCountInterval = PGProperty.CLEAR_COUNT_INTERVAL.getIntNoCheck(pros);
                    resultSet = null;
                    try {
                        if (ctmonitor_connect == null) {
                            LOGGER.log(Level.FINE, "create new ctmonitor_connect");
                            pros.setProperty("isMonitor", "true");
                            pros.setProperty("socketTimeout", PGProperty.MONITOR_SOCKET_TIMEOUT.getInt(pros) + "");
                            // Raises every node's version only on a fresh connect. After a
                            // tolerated timeout the budget is below its maximum, so the reconnect
                            // keeps existing versions and pooled connections survive a brief
                            // stall.
                            if (monitor_retry_times == PGProperty.MONITOR_RETRY_TIMES.getIntNoCheck(pros)) {
                                synchronized (mCMV2._connVersion) {
                                    for (String ip : _connVersion.keySet()) {
                                        _connVersion.put(ip, (_connVersion.get(ip) + 1));
                                    }
                                }
                            }
                            // The null url leaves DispatchConnection to work from pros. The
                            // manager is passed so the connection can use this cluster's state.
                            ctmonitor_connect = new DispatchConnection(null, password, dbName, pros, this.mCMV2);
                            this.mCMV2.setSqlException(null);
                            this.mCMV2.setException(null);
                        }

                        //先检测有没有超过定时清零的限制，如果有就清零
                        if (clearCountInterval > 0 && times * monitor_interval >= clearCountInterval) {
                            // Strategies 1 and 2 reset only the counters for the monitor
                            // connection's countUrl, creating them first if createConnection has
                            // not yet done so.
                            if (PGProperty.LOADBALANCE_STRATEGY.getInt(pros) == 1 || PGProperty.LOADBALANCE_STRATEGY.getInt(pros) == 2) {
                                synchronized (this.mCMV2.totalA_count) {
                                    if (!(this.mCMV2.totalA_count.containsKey(ctmonitor_connect.countUrl))) {
                                        this.mCMV2.totalA_count.put(ctmonitor_connect.countUrl, new AtomicInteger(0));
                                    }
                                    if (!(this.mCMV2._hostA_count.containsKey(ctmonitor_connect.countUrl))) {
                                        this.mCMV2._hostA_count.put(ctmonitor_connect.countUrl, new AtomicInteger(0));
                                    }
                                    this.mCMV2.totalA_count.get(ctmonitor_connect.countUrl).set(0);
                                    this.mCMV2._hostA_count.get(ctmonitor_connect.countUrl).set(0);
                                    times = 0;
                                }
                            } else if (PGProperty.LOADBALANCE_STRATEGY.getInt(pros) == 3) {
                                // Strategy 3 zeroes every actualCounts entry, including "all", but
                                // leaves the weights in loadRateMap unchanged.
                                synchronized (this.mCMV2.actualCounts) {
                                    for (String node : this.mCMV2.actualCounts.keySet()) {
                                        this.mCMV2.actualCounts.get(node).set(0);
                                    }
                                    times = 0;
                                }
                            }
                        }
                        times++;
                        // 根据连接获取主备IP
                        master_online_ip = nodeMap.get(((PgConnection) ctmonitor_connect.getMainConn()).getHostIp() + ":" + ((PgConnection) ctmonitor_connect.getMainConn()).getHostPort());
                        // 根据连接获取从库IP
                        StringBuilder _sql_builder = new StringBuilder();
                        _sql_builder.append("select application_name");
                        // The extra column depends on the read strategy: strategies 2 and 4 need
                        // sync_state, and strategy 3 needs the primary's flush position minus the
                        // standby's replay position.
                        if(PGProperty.READ_LIST_STRATEGY.getInt(pros) == 2 || PGProperty.READ_LIST_STRATEGY.getInt(pros) == 4) {
                            _sql_builder.append(",sync_state");
                        } else if (PGProperty.READ_LIST_STRATEGY.getInt(pros) == 3) {
                            _sql_builder.append(",pg_wal_lsn_diff(pg_current_wal_flush_lsn(), replay_lsn)");
                        }
                        _sql_builder.append(" from pg_stat_replication");
                        Statement checkStatement = ctmonitor_connect.getMainConn().createStatement();
                        resultSet = checkStatement.executeQuery(_sql_builder.toString());
                        StringBuilder sip = new StringBuilder();
                        // Strategy 2 keeps sync standbys, 3 keeps those within the lag limit, 4
                        // keeps the non-sync ones, and every other value keeps all of them. Each
                        // kept application_name is appended with a trailing comma.
                        while (resultSet.next()) {
                            if(PGProperty.READ_LIST_STRATEGY.getInt(pros) == 2) {// 从库id,状态
                                if ("sync".equalsIgnoreCase(resultSet.getString(2))) {
                                    sip.append(resultSet.getString(1)).append(",");
                                }
                            } else if(PGProperty.READ_LIST_STRATEGY.getInt(pros) == 3) {// 从库id,位置
                                // A null lag, meaning no replay position has been reported,
                                // excludes the standby.
                                if (resultSet.getBigDecimal(2) != null && resultSet.getBigDecimal(2).compareTo(differentLsn) <= 0) {
                                    sip.append(resultSet.getString(1)).append(",");
                                }
                            } else if(PGProperty.READ_LIST_STRATEGY.getInt(pros) == 4) {// 从库id,状态
                                if (!"sync".equalsIgnoreCase(resultSet.getString(2))) {
                                    sip.append(resultSet.getString(1)).append(",");
                                }
                            } else {// 从库id
                                sip.append(resultSet.getString(1)).append(",");
                            }
                        }
                        resultSet.close();

                        // split drops the trailing empty piece, but an empty builder still yields
                        // one empty string, which the isEmpty check below skips.
                        String[] nodeNames = sip.toString().split(",");

                        // Step 1. 并发尝试连接各个从库
                        Map<String, Future<Boolean>> tryConnectResult = new HashMap<>();
                        for (String nodeName : nodeNames) {
                            if (!nodeName.isEmpty()) {
                                // application_name is matched case-insensitively against node
                                // names. Every "host:port" entry that carries that name gets its
                                // own probe.
                                for (Map.Entry<String, String> entry : nodeMap.entrySet()) {
                                    String key = entry.getKey();
                                    String value = entry.getValue();
                                    if (nodeName.equalsIgnoreCase(value)) { //一旦比较一致了，那么就尝试去创建数据库连接
                                        String[] split = key.split(":");
                                        if (split.length != 2)
                                            continue;
                                        // 建立数据库连接
                                        String host = split[0];
                                        String port = split[1];
                                        // Probe properties are backed by the monitor connection's
                                        // properties. Only host, port and URL are overridden, so
                                        // credentials and timeouts carry over.
                                        String dbName = this.mCMV2.ctmonitor_connect.m_pros.getProperty("PGDBNAME");
                                        String url = "jdbc:postgresql://" + host + ":" + port + "/" + dbName;
                                        Properties slaveprop = new Properties(this.mCMV2.ctmonitor_connect.m_pros);
                                        slaveprop.setProperty("PGHOST", host);
                                        slaveprop.setProperty("PGPORT", port);
                                        slaveprop.setProperty("URL", url);
                                        Future<Boolean> submit = executorService.submit(new TryConnect(slaveprop));
                                        tryConnectResult.put(key, submit);
                                    }
                                }
                            }
                        }
                        // Step 2. 根据所有执行状态添加数据库连接
                        StringBuilder slave_ip = new StringBuilder();
                        // Future.get blocks until each probe ends, so this step lasts as long as
                        // the slowest standby connect.
                        for (Map.Entry<String, Future<Boolean>> entry : tryConnectResult.entrySet()) {
                            String key = entry.getKey();
                            Future<Boolean> value = entry.getValue();
                            String nodeName = nodeMap.get(key);
                            if (!value.get()) { // 如果连接失败了，就判断之前是否成功过，如果成功过，那么就刷新其版本号
                                // Only an ok-to-failed transition raises the node's version. A
                                // node that keeps failing is bumped once, not on every cycle.
                                if (lastSlaveStates.get(key)) {
                                    _connVersion.put(nodeName, _connVersion.get(nodeName) + 1);
                                    lastSlaveStates.put(key, false);
                                }
                            } else {
                                lastSlaveStates.put(key, true);
                                // Wrapping both sides in commas makes the check match whole names,
                                // so "n1" is not found inside "n11,".
                                if (("," + slave_ip).contains("," + nodeName + ","))
                                    continue;
                                slave_ip.append(nodeName).append(",");
                            }
                        }
                        this.mCMV2.slave_online_ip = slave_ip.toString();

                        // With no standby online, the monitor checks whether its own server is the
                        // primary. pg_is_in_recovery returns true on a standby.
                        if (this.mCMV2.slave_online_ip.isEmpty()) {
                            Boolean bmaster = false;
                            _ssql = "select * from pg_is_in_recovery()";
                            resultSet = checkStatement.executeQuery(_ssql);
                            if (resultSet.next()) {
                                //判断角色
                                bmaster = !(resultSet.getBoolean(1));
                            }
                            resultSet.close();
                            // If the monitor reached a server in recovery, the master name is
                            // cleared and the connection dropped, so the next cycle reconnects. A
                            // close failure still drops the reference.
                            if (!bmaster) {
                                try {
                                    this.mCMV2.master_online_ip = "";
                                    this.mCMV2.ctmonitor_connect.CloseConnectCluter();
                                    this.mCMV2.ctmonitor_connect = null;
                                } catch (SQLException e1) {
                                    this.mCMV2.ctmonitor_connect = null;
                                }
                            }
                        }

                        LOGGER.log(Level.FINE, "ClusterMonitorThread master online: {0}, current slave online: {1}, cluster_key: {2}", this.mCMV2.master_online_ip, this.mCMV2.slave_online_ip, this.mCMV2.clusterKey);
                        checkStatement.close();

                        // 当集群连接成功后，重置一下集群重试次数
                        monitor_retry_times = PGProperty.MONITOR_RETRY_TIMES.getIntNoCheck(pros);

                        // Skipped when the monitor connection was just dropped, so lastMasterName
                        // and lastMasterHost keep their previous values.
                        if(this.mCMV2.ctmonitor_connect != null) {
                            // 对比发现主库有变更，则执行刷新版本号操作
                            String cur = this.mCMV2.ctmonitor_connect.getQueryExecutor().getHostSpec().getHost();
                            // Raises the master node's version when the node name matches the last
                            // cycle but the host reported by the query executor has changed.
                            // Otherwise it only records the current pair for the next comparison.
                            if (!this.mCMV2.master_online_ip.isEmpty() && this.mCMV2.master_online_ip.equals(lastMasterName) && !cur.equals(lastMasterHost)) {
                                this.mCMV2._connVersion.put(this.mCMV2.master_online_ip, this.mCMV2._connVersion.get(this.mCMV2.master_online_ip) + 1);
                                lastMasterHost = cur;
                            } else {
                                lastMasterName = this.mCMV2.master_online_ip;
                                lastMasterHost = cur;
                            }
                        }
                    } catch (SQLException ex) {
                        LOGGER.log(Level.SEVERE, "ClusterMonitorThread check slave info Exception: {0} {1}", ex.getMessage(), mCMV2.clusterKey);
                        LOGGER.log(Level.SEVERE, ex);

                        // Only a read timeout (found in the cause) or a connect timeout (found in
                        // the message), with budget left, counts as a retry. The published IPs
                        // stay as they were during those retries. Any other SQL error, or an
                        // exhausted budget, resets the budget and clears both IPs.
                        if (monitor_retry_times > 0 && (ex.getCause() != null && "Read timed out".equals(ex.getCause().getMessage()) || ex.getMessage().contains("connect timed out"))) {
                            monitor_retry_times--;
                            int retry_times = PGProperty.MONITOR_RETRY_TIMES.getIntNoCheck(pros);
                            LOGGER.log(Level.SEVERE, "Start ClusterMonitorThread retry check slave info, total times: " + retry_times + " current times: " + (retry_times - monitor_retry_times));
                        } else {
                            monitor_retry_times = PGProperty.MONITOR_RETRY_TIMES.getIntNoCheck(pros);
                            slave_online_ip = "";
                            master_online_ip = "";
                        }
                        // 心跳链接有异常时，把exception也保存下来
                        this.mCMV2.setSqlException(ex);
                        // The monitor connection is always dropped after an SQL error, so the next
                        // cycle opens a new one.
                        if (ctmonitor_connect != null) {
                            try {
                                ctmonitor_connect.CloseConnectCluter();
                                ctmonitor_connect = null;
                                LOGGER.log(Level.SEVERE, "close CloseConnectCluter normal");
                            } catch (SQLException e) {
                                ctmonitor_connect = null;
                                LOGGER.log(Level.SEVERE, "close CloseConnectCluter exception:{0}", e);
                            }
                        }
                    } catch (Exception ex) {
                        // Any other failure closes and drops the monitor connection and restores
                        // the retry budget.
                        this.mCMV2.setException(ex);
                        monitor_retry_times = PGProperty.MONITOR_RETRY_TIMES.getIntNoCheck(pros);
                        try {
                            if (ctmonitor_connect != null)
                                ctmonitor_connect.CloseConnectCluter();
                        } catch (SQLException e) {
                        }
                        ctmonitor_connect = null;
                        LOGGER.log(Level.SEVERE, "close CloseConnectCluter exception:{0}", ex);
                        LOGGER.log(Level.SEVERE, ex);
                    } finally {
                        try {
                            if (resultSet != null)
                                resultSet.close();
                        } catch (SQLException ex) {
                        }
                        // Set on every path so the constructor cannot wait forever on a cycle that
                        // failed.
                        this.mCMV2.monitorUp = true;
                    }
                    try {
                        // An interrupt during the sleep is logged and the loop carries on with the
                        // next cycle.
                        Thread.sleep(monitor_interval * 1000);
                    } catch (InterruptedException ex) {
                        LOGGER.log(Level.SEVERE, "ClusterMonitorThread InterruptedException: {0} {1}", ex.getMessage(), mCMV2.clusterKey);
                        LOGGER.log(Level.SEVERE, ex);
                    }
                }
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "ClusterMonitorThread has occurred the most severe exception,causing the heartbeat thread to exit!  Exception: {0} {1}", ex.getMessage(), mCMV2.clusterKey);
                LOGGER.log(Level.SEVERE, ex);
            }
        }
    }

    /**
     * 构建集群key
     */
    public static String getClusterKey(Properties pros) throws SQLException {
        // Hosts and ports are comma-separated lists that are paired by position. This check is the
        // only place the primary host and port counts are compared.
        String[] _hosts = PGProperty.PG_HOST.get(pros).split(",");
        String[] _hostPorts = PGProperty.PG_PORT.get(pros).split(",");
        String slaveList = PGProperty.SLAVE_ADD.get(pros);
        String slavePortList = PGProperty.SLAVE_PORT.get(pros);
        String[] slaves = (slaveList == null || slaveList.isEmpty()) ? new String[0] : slaveList.split(",");
        String[] slavePorts = (slavePortList == null || slavePortList.isEmpty()) ? new String[0] : slavePortList.split(",");
        if (slaves.length != slavePorts.length || _hosts.length != _hostPorts.length) {
            throw new PSQLException("The number of cluster machines's address does not match the number of cluster machines's ports.", PSQLState.INVALID_PARAMETER_VALUE);
        }
        int i = 0;
        int j = 0;

        String[] cluster_key = new String[slaves.length + _hosts.length];
        for (i = 0; i < _hosts.length; i++) {
            cluster_key[i] = _hosts[i] + ":" + _hostPorts[i];
        }
        for (j = 0; j < slaves.length; j++) {
            cluster_key[j + i] = slaves[j] + ":" + slavePorts[j];
        }

        // Sorting makes the key independent of list order. Example: hosts "h2,h1", ports
        // "5432,5433", standby "s1" on port "5434", and read strategy 1 give "[h1:5433, h2:5432,
        // s1:5434] readListStrategy=1".
        Arrays.sort(cluster_key);
        return Arrays.toString(cluster_key) + " " + "readListStrategy=" + PGProperty.READ_LIST_STRATEGY.getInt(pros);
    }

    public static DispatchConnection createConnection(String url,
                                                      String password,
                                                      String dbName,
                                                      Properties pros)
            throws SQLException {
        /**
         * 1.获取集群的key
         * 2.创建不同的集群管理器连接
         * 3.返回一个调度连接
         */
        String clusterKey = ConnectionMangerV2.getClusterKey(pros);

        // clustersMap is a ConcurrentHashMap, so the unlocked first lookup sees fully stored
        // managers. The locked second lookup stops two threads from both creating one.
        if (ConnectionMangerV2.clustersMap.get(clusterKey) == null) {
            synchronized (ConnectionMangerV2.globallock) {
                //双重检查锁定
                if (ConnectionMangerV2.clustersMap.get(clusterKey) == null) {
                    ConnectionMangerV2 manager = new ConnectionMangerV2(clusterKey, pros);
                    ConnectionMangerV2.clustersMap.put(clusterKey, manager);
                }
            }
        }

        ConnectionMangerV2 manager = ConnectionMangerV2.clustersMap.get(clusterKey);
        // Each call creates a new DispatchConnection that shares the cluster manager.
        DispatchConnection _conn = new DispatchConnection(null, password, dbName, pros, manager);

        // 随机与轮询策略下，每个countUrl的计数只初始化一次
        if (PGProperty.LOADBALANCE_STRATEGY.getInt(pros) == 1 || PGProperty.LOADBALANCE_STRATEGY.getInt(pros) == 2) {
            // The first connection for a countUrl sets its rate string and zeroes both counters.
            // Later connections with the same countUrl leave them untouched.
            if (manager.rates.get(_conn.countUrl) == null) {
                manager.rates.put(_conn.countUrl, PGProperty.HOSTLOADRATE.get(pros));
                manager._hostA_count.put(_conn.countUrl, new AtomicInteger(0));
                manager.totalA_count.put(_conn.countUrl, new AtomicInteger(0));//对总连接次数和每个节点的连接次数都进行初始化
            }
        }
        return _conn;
    }

    /**
     * Maps each "host:port" to a name from NODE_LIST, primaries first and then standbys, by
     * position. Example: nodes "n1,n2,n3", host "a" on 5432 and standbys "b,c" on "5433,5434" give
     * a:5432→n1, b:5433→n2, c:5434→n3.
     */
    public void initNodeMap(Properties pros) throws PSQLException {
        String nodeList = PGProperty.NODE_LIST.get(pros);
        if (nodeList == null || nodeList.isEmpty()) {
            throw new PSQLException("The nodeList cannot be empty.", PSQLState.INVALID_PARAMETER_VALUE);
        }
        String[] nodes = nodeList.split(",");
        String[] _hosts = PGProperty.PG_HOST.get(pros).split(",");
        String[] _hostPorts = PGProperty.PG_PORT.get(pros).split(",");
        String slaveList = PGProperty.SLAVE_ADD.get(pros);
        String slavePortList = PGProperty.SLAVE_PORT.get(pros);
        String[] slaves = (slaveList == null || slaveList.isEmpty()) ? new String[0] : slaveList.split(",");
        String[] slavePorts = (slavePortList == null || slavePortList.isEmpty()) ? new String[0] : slavePortList.split(",");
        if (slaves.length != slavePorts.length) {
            throw new PSQLException("The number of standby machines does not match the number of ports.", PSQLState.INVALID_PARAMETER_VALUE);
        }
        // Each address needs exactly one node name. A mismatch here would otherwise leave the
        // loops below short of names or addresses.
        if (slaves.length + _hosts.length != nodes.length) {
            throw new PSQLException("The number of _hosts does not match the number of nodes.", PSQLState.INVALID_PARAMETER_VALUE);
        }
        int i = 0;
        for (i = 0; i < _hosts.length; i++) {
            nodeMap.put(_hosts[i] + ":" + _hostPorts[i], nodes[i]);
        }
        for (i = _hosts.length; i < nodes.length; i++) {
            nodeMap.put(slaves[i - _hosts.length] + ":" + slavePorts[i - _hosts.length], nodes[i]);
        }
    }

    /**
     * Example: nodes "n1,n2,n3" with weights "2:1:0" give n1=2, n2=1 and all=3 in loadRateMap.
     * actualCounts gets zeros for n1, n2, n3 and all. A weight that is not an integer throws
     * NumberFormatException from Integer.valueOf.
     */
    public void initLoadRate(Properties pros) throws PSQLException {
        //LoadRate: a:b:c格式，与节点列表一一对应的权重
        String loadRates = PGProperty.LOAD_RATE.get(pros);
        if (loadRates == null || loadRates.isEmpty()) {
            throw new PSQLException("The loadRateList cannot be empty.", PSQLState.INVALID_PARAMETER_VALUE);
        }
        String[] loadRate = loadRates.split(":");
        String[] nodes = PGProperty.NODE_LIST.get(pros).split(",");
        if (loadRate.length != nodes.length) {
            throw new PSQLException("The number of load rate does not match the number of nodes.", PSQLState.INVALID_PARAMETER_VALUE);
        }
        for (int i = 0; i < nodes.length; i++) {
            if (Integer.valueOf(loadRate[i]) > 0) {//a <= 0的不参与负载均衡
                loadRateMap.put(nodes[i], new BigDecimal(loadRate[i]));
                actualLoadRateMap.put(nodes[i], new BigDecimal(loadRate[i]));
            }
            // Every node gets a counter, even one with weight zero or less that is left out of the
            // weight maps.
            actualCounts.put(nodes[i], new AtomicInteger(0));
        }
        BigDecimal totalLoadRate = new BigDecimal(0);
        for (String key : loadRateMap.keySet()) {
            totalLoadRate = totalLoadRate.add(loadRateMap.get(key));
        }
        loadRateMap.put("all", totalLoadRate);
        actualCounts.put("all", new AtomicInteger(0));
    }

    /**
     * Checks whether a standby accepts a connection. It opens a PgConnection from the probe
     * properties, closes it at once, and returns true only if the open succeeded. Any exception
     * becomes false, so callers never see a probe failure as an error.
     */
    private static class TryConnect implements Callable<Boolean> {
        private Properties properties;

        public TryConnect(Properties properties) {
            this.properties = properties;
        }

        @Override
        public Boolean call() throws Exception {
            Connection conn = null;
            Boolean connectSuccess = false;
            try {
                String url = properties.getProperty("URL");
                conn = new PgConnection(Driver._hostSpecs(properties),
                        Driver.user(properties),
                        Driver.database(properties),
                        properties,
                        url, -1, null);
                connectSuccess = true;
            } catch (Exception e) {
                connectSuccess = false;
            } finally {
                // Closing right away keeps the probe from holding a backend session on the
                // standby. Errors from close are ignored because the result is already decided.
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (Exception e) {
                    }
                }
            }
            return connectSuccess;
        }
    }
}
