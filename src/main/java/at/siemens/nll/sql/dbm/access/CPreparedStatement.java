/*
 * Prepared statement for the Access back end. The SQL is rewritten by CStatement.getModified
 * before it is prepared on the given connection. The key of the last insert is read back by
 * querying the highest ID value of the table.
 */
package at.siemens.nll.sql.dbm.access;

import at.siemens.nll.sql.dbm.CDbException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class CPreparedStatement extends at.siemens.nll.sql.dbm.CPreparedStatement{

    public CPreparedStatement(Connection c, String sql) throws CDbException {
        m_sql = CStatement.getModified(sql);
        try {
            m_stmt=c.prepareStatement(m_sql);
        }
        catch (SQLException e) {
            throw new CDbException(e);
        }

    }

    /**
     * Reports a fixed limit of 255 characters for string values.
     */
    public int getMaxStringLength() throws CDbException{
        return 255;
    }

    private void setLongString(int index, String ls) throws CDbException{
        try {
            m_stmt.setAsciiStream(index,
                    new BufferedInputStream(
                    new ByteArrayInputStream(ls.getBytes())) , ls.length());
        }  catch(SQLException e){  throw new CDbException(e);}
    }

    public int executeUpdate() throws CDbException{
        return super.executeUpdate();
    }

    public int getCurrentKey(String table) throws CDbException {
        // For table Order the query is SELECT MAX(OrderID) FROM Order, so the key column must be
        // named after the table plus ID.
        String sql="SELECT MAX("+table+"ID) FROM "+table;
        int key=-1;

        try {
            Statement stmt=m_stmt.getConnection().createStatement();
            ResultSet rs=stmt.executeQuery(sql);

            // If no row comes back, the result stays -1; an empty table gives a MAX of NULL, which
            // getInt reads as 0.
            if (rs.next())
                key=rs.getInt(1);

			rs.close();
			stmt.close();
        } catch (SQLException e) {
            throw new CDbException(e);
        }
        return key;
    }

}
