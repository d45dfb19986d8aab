/*
 * Holds the four settings a JDBC connection needs: driver class, URL, user and password. Each is a
 * plain field with a getter and setter, stays null until set, and is never validated.
 */
package bap.core.jdbc;

/**
 * 数据库连接属性：驱动、URL、用户名与密码
 */
public class ConnectionProperties {
    private String driver;
    private String url;
    private String user;
    /**
     * The password is kept exactly as given; nothing here encodes or decodes it.
     */
    private String pass;

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
