/*
 * Exercises JdbcConnectionHelper against H2 in-memory databases. It covers connecting by
 * configuration prefix, by explicit settings, by falling back to a system property, and through
 * the static createConnection. It also checks closing resources and the elapsed-time message.
 * Several tests rely on configuration for the prefixes test, sys and absent.
 */
package jdbcutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import org.junit.Test;

public class JdbcConnectionHelperTest {

    /**
     * Reads the session's login user so a test can confirm which credentials were used; H2 reports
     * the sa login as SA.
     */
    private static String currentUser(Connection conn) throws Exception {
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT CURRENT_USER")) {
            rs.next();
            return rs.getString(1);
        }
    }

    @Test
    public void connectsByPrefixAndCachesTheConnection() throws Exception {
        JdbcConnectionHelper helper = new JdbcConnectionHelper("test");
        Connection conn = helper.getConnection();
        assertEquals("SA", currentUser(conn));
        // A second call must return the very same object, so the test expects the helper to cache
        // its connection.
        assertSame(conn, helper.getConnection());
        conn.close();
    }

    @Test
    public void connectsFromExplicitSettings() throws Exception {
        try (Connection conn = new JdbcConnectionHelper("org.h2.Driver", "jdbc:h2:mem:explicit", "sa", "").getConnection()) {
            assertEquals("SA", currentUser(conn));
        }
    }

    @Test
    public void keyLeftOutOfTheFileFallsBackToSystemProperty() throws Exception {
        // Set as a JVM system property for a key the configuration lacks, then cleared in finally
        // so later tests in the same JVM don't see it.
        System.setProperty("sys_url", "jdbc:h2:mem:fallback");
        try (Connection conn = new JdbcConnectionHelper("sys").getConnection()) {
            assertNotNull(conn);
        } finally {
            System.clearProperty("sys_url");
        }
    }

    @Test
    public void prefixThatTheFileLacksGivesNull() {
        assertNull(new JdbcConnectionHelper("absent").getConnection());
    }

    @Test
    public void closeResourcesClosesEachAndPrintsElapsedTime() throws Exception {
        JdbcConnectionHelper helper = new JdbcConnectionHelper("test");
        Connection conn = helper.getConnection();
        Statement st = conn.createStatement();
        PreparedStatement pst = conn.prepareStatement("SELECT 1");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures what closeResources prints; the finally block restores System.out even if
        // closing throws.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            helper.closeResources(conn, st, pst);
            // Passing all nulls must complete without an exception.
            helper.closeResources(null, null, null);
        } finally {
            System.setOut(out);
        }
        assertTrue(conn.isClosed() && st.isClosed() && pst.isClosed());
        // The close follows the open at once, so every unit of the days, hours, minutes and
        // seconds breakdown is expected to be zero.
        assertTrue(printed.toString("UTF-8").contains("配置属性前缀为：test的数据库连接关闭【耗时：0天0小时0分0秒】"));
        // After closing, getConnection must give a fresh open connection rather than the closed
        // cached one.
        Connection reopened = helper.getConnection();
        assertFalse(reopened.isClosed());
        reopened.close();
    }

    @Test
    public void createConnectionLogsInWithDecodedCredentials() throws Exception {
        // owner creates the context database with the user and password the configuration must
        // decode to, and keeps it alive. createConnection can log in only with matching
        // credentials, and its two calls must return distinct connections.
        try (Connection owner = DriverManager.getConnection("jdbc:h2:mem:context", "sa", "secret");
             Connection first = JdbcConnectionHelper.createConnection();
             Connection second = JdbcConnectionHelper.createConnection()) {
            assertEquals("SA", currentUser(first));
            assertNotSame(first, second);
        }
    }
}
