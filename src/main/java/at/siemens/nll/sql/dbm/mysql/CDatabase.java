/*
 * Opens MySQL connections through DriverManager and wraps them in this package's CConnection, with
 * auto-commit off.
 */
package at.siemens.nll.sql.dbm.mysql;

import at.siemens.nll.sql.dbm.CDSN;
import at.siemens.nll.sql.dbm.CDbException;

import java.sql.Connection;
import java.sql.DriverManager;

public class CDatabase implements at.siemens.nll.sql.dbm.CDatabase{

    public CDatabase() {
    }

    @Override
    public at.siemens.nll.sql.dbm.CConnection getConnection(CDSN dsn, String user, String password) throws CDbException {
        Connection c=null;
        
        try {
            Class.forName ("com.mysql.jdbc.Driver");
            c=DriverManager.getConnection("jdbc:mysql://"+dsn.getHost()+":"+dsn.getPort()+"/"+dsn.getSID(), user, password);
            c.setAutoCommit(false);
        } catch (Exception e) {
            throw new CDbException(e);
        }
        return new CConnection(c);
    }

}
