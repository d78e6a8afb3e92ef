/*
 * Wraps a JDBC connection so that each statement it hands out is one of this package's wrappers.
 * prepareStatement passes the SQL text to CPreparedStatement, which rewrites the placeholders
 * once, when the statement is prepared.
 */
package at.siemens.nll.sql.dbm.access;

import at.siemens.nll.sql.dbm.CDbException;

import java.sql.Connection;
import java.sql.SQLException;

/** @noinspection unused*/
public class CConnection extends at.siemens.nll.sql.dbm.CConnection{

    public CConnection(Connection c) {
        super(c);
    }

    public at.siemens.nll.sql.dbm.CStatement createStatement() throws SQLException {
        return new CStatement(m_con.createStatement());
    }

    public at.siemens.nll.sql.dbm.CStatement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return new CStatement(m_con.createStatement(resultSetType, resultSetConcurrency));
    }

    public at.siemens.nll.sql.dbm.CPreparedStatement prepareStatement(String sql) throws CDbException {
        return new CPreparedStatement(m_con, sql);
    }

}
