/*
 * Walks through the ways JdbcConnectionHelper connects. A helper configured by prefix creates and
 * fills a person table. A helper with explicit settings and the static createConnection each read
 * the rows back through printRows. A prefix missing from the configuration shows what
 * getConnection returns in that case.
 */
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import jdbcutil.JdbcConnectionHelper;

/**
 * A caller of JdbcConnectionHelper going through each of its jobs against an in-memory H2 database.
 */
public class Example {
    public static void main(String[] args) throws SQLException {
        JdbcConnectionHelper byPrefix = new JdbcConnectionHelper("demo");
        Connection conn = byPrefix.getConnection();
        Statement st = conn.createStatement();
        st.execute("CREATE TABLE person(id INT PRIMARY KEY, name VARCHAR(50))");
        PreparedStatement pst = conn.prepareStatement("INSERT INTO person VALUES (?, ?)");
        String[] names = {"Alice", "Bob"};
        // Binds id i + 1 with each name, so Alice gets id 1 and Bob gets id 2.
        for (int i = 0; i < names.length; i++) {
            pst.setInt(1, i + 1);
            pst.setString(2, names[i]);
            pst.executeUpdate();
        }
        byPrefix.closeResources(conn, st, pst);

        JdbcConnectionHelper explicit = new JdbcConnectionHelper("org.h2.Driver",
                "jdbc:h2:mem:demo;DB_CLOSE_DELAY=-1", "demo", "secret");
        conn = explicit.getConnection();
        st = conn.createStatement();
        printRows("explicit settings", st);
        // null stands for a PreparedStatement this path never opened.
        explicit.closeResources(conn, st, null);

        conn = JdbcConnectionHelper.createConnection();
        st = conn.createStatement();
        printRows("createConnection", st);
        conn.close();

        System.out.println("missing prefix: " + new JdbcConnectionHelper("missing").getConnection());
    }

    private static void printRows(String way, Statement st) throws SQLException {
        // ORDER BY id fixes the print order; try-with-resources closes the ResultSet but leaves
        // the Statement to the caller.
        try (ResultSet rs = st.executeQuery("SELECT id, name FROM person ORDER BY id")) {
            while (rs.next()) {
                System.out.println(way + ": " + rs.getInt(1) + " " + rs.getString(2));
            }
        }
    }
}
