/*
 * Opens a PostgreSQL connection from a CDSN's host, port and database name, and returns it wrapped
 * in the access package's connection.
 */
package at.siemens.nll.sql.dbm.psql;

import at.siemens.nll.sql.dbm.CDSN;
import at.siemens.nll.sql.dbm.CDbException;

import java.sql.Connection;
import java.sql.DriverManager;

public class CDatabase implements at.siemens.nll.sql.dbm.CDatabase{

    public CDatabase() {
    }

    /**
     * Statements of the returned connection do the generic rewriting of the access package.
     */
    @Override
    public at.siemens.nll.sql.dbm.CConnection getConnection(CDSN dsn, String user, String password) throws CDbException {
        Connection c=null;
        
        try {
            Class.forName ("org.postgresql.Driver");
            c=DriverManager.getConnection("jdbc:postgresql://"+dsn.getHost()+":"+dsn.getPort()+"/"+dsn.getSID(), user, password);
            // With auto-commit off, nothing is stored until the connection commits.
            c.setAutoCommit(false);
        } catch (Exception e) {
            // A failure in loading the driver, in connecting or in switching auto-commit arrives
            // as a CDbException.
            throw new CDbException(e);
        }
        return new at.siemens.nll.sql.dbm.access.CConnection(c);
    }

}
