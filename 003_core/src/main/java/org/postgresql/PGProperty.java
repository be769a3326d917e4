package org.postgresql;

import java.util.Properties;

import org.postgresql.util.PSQLException;
import org.postgresql.util.PSQLState;

/**
 * Connection settings: the served driver's keys for the connection itself, plus the cluster
 * settings read by ConnectionMangerV2. A setting left unset takes its default.
 */
public enum PGProperty {

    PASSWORD("password", null),
    PG_DBNAME("PGDBNAME", null),
    // 逗号分隔的主机与端口列表
    PG_HOST("PGHOST", "localhost"),
    PG_PORT("PGPORT", "5432"),
    USER("user", null),

    // 集群节点名，先主库地址，后备库地址
    NODE_LIST("nodeList", null),
    // 1 全部备库, 2 同步备库, 3 回放延迟不超过 differentLsn, 4 非同步备库
    READ_LIST_STRATEGY("readListStrategy", "1"),
    // 字节
    DIFFERENT_LSN("differentLsn", "0"),
    LOADBALANCE_STRATEGY("loadBalanceStrategy", "1"),
    MONITOR_RETRY_TIMES("monitorRetryTimes", "3"),
    // 秒
    MONITORINTERVAL("monitorInterval", "5"),
    // 秒，0 表示从不清零
    CLEAR_COUNT_INTERVAL("clearCountInterval", "0"),
    // 秒
    MONITOR_SOCKET_TIMEOUT("monitorSocketTimeout", "5"),
    // 逗号分隔的备库主机与端口列表
    SLAVE_ADD("slaveAdd", null),
    SLAVE_PORT("slavePort", null),
    HOSTLOADRATE("hostLoadRate", "0"),
    // a:b:c，与节点列表一一对应的权重
    LOAD_RATE("loadRateList", null);

    private final String name;
    private final String defaultValue;

    PGProperty(String name, String defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String get(Properties properties) {
        return properties.getProperty(name, defaultValue);
    }

    public int getInt(Properties properties) throws PSQLException {
        String value = get(properties);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new PSQLException("The value of " + name + " must be an integer, now is [" + value + "].", PSQLState.INVALID_PARAMETER_VALUE, e);
        }
    }

    public int getIntNoCheck(Properties properties) {
        return Integer.parseInt(get(properties));
    }
}
