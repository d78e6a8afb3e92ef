/*
 * Prepared statement for the MySQL back end. The SQL is rewritten by CStatement.getModifiedStmt
 * before it is prepared, and the key of the last insert is read with LAST_INSERT_ID on the same
 * connection.
 */
package at.siemens.nll.sql.dbm.mysql;

import at.siemens.nll.sql.dbm.CDbException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class CPreparedStatement extends at.siemens.nll.sql.dbm.CPreparedStatement {

    public CPreparedStatement(Connection c, String sql) throws CDbException {
        m_sql = CStatement.getModifiedStmt(sql);
        try {
            m_stmt = c.prepareStatement(m_sql);
        } catch (SQLException e) {
            throw new CDbException(e);
        }
    }

    @Override
    public int getCurrentKey(String table) throws CDbException {
        String sql = "SELECT LAST_INSERT_ID()";
        int key = -1;

        try {
            // A PreparedStatement cannot run other SQL text, so the query uses a new statement from
            // the same connection, where LAST_INSERT_ID() still holds.
            Statement stmt = m_stmt.getConnection().createStatement();
            ResultSet rs = stmt.executeQuery(sql);

            if (rs.next()) {
                key = rs.getInt(1);
            }
			rs.close();
			stmt.close();
        } catch (SQLException e) {
            throw new CDbException(e);
        }
        return key;
    }

    @Override
    public int getMaxStringLength() throws CDbException {
        return 255;
    }

}
