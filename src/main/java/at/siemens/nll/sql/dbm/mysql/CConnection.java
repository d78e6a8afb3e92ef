/*
 * Wraps a JDBC connection for the MySQL back end but hands out the access package's statement
 * wrappers. Updates are therefore rewritten by the access getModified, with the date as a quoted
 * client-side string, and getCurrentKey uses SELECT MAX on the table's ID column.
 */
package at.siemens.nll.sql.dbm.mysql;

import at.siemens.nll.sql.dbm.CDbException;

import java.sql.Connection;
import java.sql.SQLException;

/** @noinspection unused */
public class CConnection extends at.siemens.nll.sql.dbm.CConnection {

    public CConnection(Connection c) {
        super(c);
    }

    public at.siemens.nll.sql.dbm.CStatement createStatement() throws SQLException {
        return new at.siemens.nll.sql.dbm.access.CStatement(m_con.createStatement());
    }

    public at.siemens.nll.sql.dbm.CStatement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return new at.siemens.nll.sql.dbm.access.CStatement(m_con.createStatement(resultSetType, resultSetConcurrency));
    }

    public at.siemens.nll.sql.dbm.CPreparedStatement prepareStatement(String sql) throws CDbException {
        return new at.siemens.nll.sql.dbm.access.CPreparedStatement(m_con,sql);
    }

}
