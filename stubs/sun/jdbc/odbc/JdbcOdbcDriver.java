/*
 * Stand-in for the JDBC-ODBC bridge, which current JDKs no longer have and whose ODBC Access
 * driver is a Windows host: it accepts the jdbc:odbc: URL that access.CDatabase builds and hands
 * the DBQ= database file on to UCanAccess, which reads and writes real .mdb/.accdb files.
 */
package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class JdbcOdbcDriver implements Driver {

    private static final String PREFIX = "jdbc:odbc:";

    static {
        try {
            DriverManager.registerDriver(new JdbcOdbcDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        for (String attribute : url.substring(PREFIX.length()).split(";")) {
            if (attribute.toUpperCase().startsWith("DBQ=")) {
                return DriverManager.getConnection("jdbc:ucanaccess://" + attribute.substring(4), info);
            }
        }
        throw new SQLException("No DBQ= database file in " + url);
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
