/*
 * Opens connections to an Access database file through the JDBC-ODBC bridge and returns them
 * wrapped in this package's CConnection, with auto-commit off.
 */
package at.siemens.nll.sql.dbm.access;

import at.siemens.nll.sql.dbm.CDSN;
import at.siemens.nll.sql.dbm.CDbException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

/** @noinspection unused*/
public class CDatabase implements at.siemens.nll.sql.dbm.CDatabase {
    /**
     * getConnection appends the data source's SID after DBQ=, so the SID has to be the path of the
     * database file.
     */
    private static final String URL="jdbc:odbc:DRIVER={Microsoft Access Driver (*.mdb)};"+
            "SERVER=127.0.0.1;"+
			"DBQ=";

    @Override
    public at.siemens.nll.sql.dbm.CConnection getConnection(CDSN dsn, String user, String password) throws CDbException {
        Connection c=null;
        
        try {
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
            Properties props = new Properties();
            props.setProperty("SafeTransaction","1");

            c= DriverManager.getConnection(URL+dsn.getSID(),props);
            // With auto-commit off, changes persist only when the caller commits the connection.
            c.setAutoCommit(false);
        } catch (Exception e) {
            throw new CDbException(e);
        }
        return new at.siemens.nll.sql.dbm.access.CConnection(c);
    }


}
