/*
 * Opens JDBC connections from one of three sources: prefix-keyed entries in a classpath properties
 * file, explicit driver/URL/user/password arguments, or, in the static method, values decoded
 * through PropertiesUtil. getConnection lazily opens one connection per instance, caches it in
 * conn until it is closed and stamps beginTime on every call. closeResources then closes whatever
 * the caller passes and prints the time since that stamp. Failures are logged and swallowed, so
 * callers see null instead of exceptions.
 */
package jdbcutil;

import bap.core.jdbc.ConnectionProperties;
import bap.core.logger.LoggerBox;
import bap.util.properties.PropertiesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Properties;

/**
 * 获取数据库连接对象
 */
public class JdbcConnectionHelper {
    private final ConnectionProperties connectionProperties;
    /**
     * Selects which keys are read; for example prefix "db1" reads db1_driver, db1_url, db1_user
     * and db1_pass. The explicit-settings constructor sets it to an empty string.
     */
    private final String prefix;

    public JdbcConnectionHelper(String prefix) {
        this.prefix = prefix;
        // The prefix must be assigned before loading, because the key names are built from
        // this.prefix; swapping these lines would look up keys such as "null_driver".
        this.connectionProperties = loadConnectionProperties();
    }

    public JdbcConnectionHelper(String driver, String url, String user, String pass) {
        this.prefix = "";
        connectionProperties = new ConnectionProperties();
        connectionProperties.setDriver(driver);
        connectionProperties.setUrl(url);
        connectionProperties.setUser(user);
        connectionProperties.setPass(pass);
    }

    /**
     * Shared by all getConnection calls on this instance; while it is open, it is returned as is
     * without opening a new connection.
     */
    private Connection conn = null;
    /**
     * Overwritten on every getConnection call, even when the cached connection is returned, so
     * elapsed time counts from the latest call.
     */
    private Date beginTime = null;

    /**
     * Loads the driver and connects only while conn is null or closed. If connectionProperties is
     * null because loading failed, the resulting exception is caught and logged, and null is
     * returned.
     */
    public Connection getConnection() {
        beginTime = new Date();
        try {
            if (conn == null || conn.isClosed()) {
                Class.forName(connectionProperties.getDriver());
                conn = DriverManager.getConnection(connectionProperties.getUrl(), connectionProperties.getUser(), connectionProperties.getPass());

            }
        } catch (Exception e) {
            LoggerBox.EXCEPTION_LOGGER.record("取得jdbc连接对象", e);
        }
        return conn;
    }

    private void printElapsedTime(Date beginTime) {
        // The millisecond difference is truncated to whole seconds. For example, 93784 s gives 1
        // day (86400), 2 hours (7384 / 3600), 3 minutes (184 / 60) and 4 seconds.
        long secondsElapse = ((new Date()).getTime() - beginTime.getTime()) / 1000;
        long days = secondsElapse / (60 * 60 * 24);
        long hours = (secondsElapse % (60 * 60 * 24)) / (60 * 60);
        long minutes = (secondsElapse % (60 * 60)) / 60;
        long seconds = secondsElapse % (60);
        System.out.println("===================配置属性前缀为："+this.prefix+
                "的数据库连接关闭【耗时："+days+"天"+ hours + "小时" + minutes + "分" + seconds + "秒】========================");
    }

    /**
     * Closes in the order prepared statement, statement, connection. Null arguments are skipped,
     * and each close failure is logged, so later closes still run.
     */
    public void closeResources(Connection cn, Statement st, PreparedStatement pst) {
        this.closePreparedStatement(pst);
        this.closeStatement(st);
        this.closeConnection(cn);
        // beginTime is dereferenced here, so getConnection must have been called on this instance
        // first.
        printElapsedTime(beginTime);
    }

    public ConnectionProperties getConnectionProperties() {
        return connectionProperties;
    }

    public String getPrefix() {
        return prefix;
    }

    private void closePreparedStatement(PreparedStatement pst) {
        if (pst != null) {
            try {
                pst.close();
                pst = null;
            } catch (SQLException e) {
                LoggerBox.EXCEPTION_LOGGER.record("关闭preparedStatement发生异常", e);
            }
        }
    }

    private void closeStatement(Statement st) {
        if (st != null) {
            try {
                st.close();
                st = null;
            } catch (SQLException e) {
                LoggerBox.EXCEPTION_LOGGER.record("关闭statement发生异常", e);
            }
        }
    }

    private void closeConnection(Connection cn) {
        if (cn != null) {
            try {
                cn.close();
                cn = null;
            } catch (SQLException e) {
                LoggerBox.EXCEPTION_LOGGER.record("关闭connection发生异常", e);
            }
        }
    }

    /**
     * Returns null when the resource is not found or loading throws; the constructor stores that
     * null as is.
     */
    private ConnectionProperties loadConnectionProperties() {
        ClassLoader cl = JdbcConnectionHelper.class.getClassLoader();
        InputStream is = null;
        ConnectionProperties connectionProperties = null;
        try {
            is = cl.getResourceAsStream("JDBCConfigParams.properties");
            // System properties act as defaults, so a key missing from the file falls back to a
            // system property of the same name.
            Properties prop = new Properties(System.getProperties());
            if (is != null) {
                prop.load(is);
                connectionProperties = new ConnectionProperties();
                connectionProperties.setDriver(prop.getProperty(this.prefix + "_driver"));
                connectionProperties.setUrl(prop.getProperty(this.prefix + "_url"));
                connectionProperties.setUser(prop.getProperty(this.prefix + "_user"));
                connectionProperties.setPass(prop.getProperty(this.prefix + "_pass"));
            } else {
                LoggerBox.EXCEPTION_LOGGER.record("请确保CLASSPATH下存在配置文件【" + "JDBCConfigParams.properties" + "】。");
            }
        } catch (Exception e) {
            LoggerBox.EXCEPTION_LOGGER.record("请确保CLASSPATH下存在配置文件【" + "JDBCConfigParams.properties" + "】。", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LoggerBox.EXCEPTION_LOGGER.record("请确保CLASSPATH下存在配置文件【" + "JDBCConfigParams.properties" + "】。", e);
                }
            }
        }
        return connectionProperties;
    }

    /**
     * 使用默认的配置文件加密方式取得数据库连接
     */
    public static Connection createConnection() {
        // Independent of any instance and never cached: each call decodes driverClass, db.user,
        // db.password and jdbcUrl from contextVariables.properties using encode.properties, then
        // opens a fresh connection.
        Connection conn = null;
        String propFileName = "contextVariables.properties";
        String encodePropFileName = "encode.properties";
        try {
            String driverClass = PropertiesUtil.decodeValue(propFileName,
                    "driverClass", encodePropFileName);
            Class.forName(driverClass);
            Properties props = new Properties();
            props.put("user", PropertiesUtil.decodeValue(propFileName,
                    "db.user", encodePropFileName));
            props.put("password", PropertiesUtil.decodeValue(propFileName,
                    "db.password", encodePropFileName));
            // Driver-specific options passed to the driver together with the credentials in the
            // same Properties map.
            props.put("useInformationSchema", "true");
            props.put("remarksReporting", "true");
            conn = DriverManager.getConnection(PropertiesUtil.decodeValue(
                    propFileName, "jdbcUrl", encodePropFileName), props);

        } catch (Exception e) {
            // Any failure is printed to standard error, and the method returns null.
            e.printStackTrace();
        }
        return conn;
    }


}
