/*
 * Plain statement for the Access back end. Updates pass through getModified, which the prepared
 * statement variant also uses, while queries run unchanged. getCurrentKey reads the highest ID of
 * a table on this same statement.
 */
package at.siemens.nll.sql.dbm.access;

import at.siemens.nll.sql.dbm.CDbException;
import at.siemens.nll.sql.dbm.CDbManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class CStatement extends at.siemens.nll.sql.dbm.CStatement{

    public CStatement(Statement s) {
        super(s);
    }

    public ResultSet executeQuery(String sql, boolean lock) throws CDbException{
        ResultSet rs = null;
        try {
            rs=m_stmt.executeQuery(sql);
        } catch (SQLException e) {
            throw new CDbException(e, sql);
        }
        return rs;
    }

    public int executeUpdate(String sql) throws CDbException{
        int ret=-1;
        String modified = null;
        try {
            modified = getModified(sql);
            ret =m_stmt.executeUpdate(modified);
        } catch (SQLException e) {
            throw new CDbException(e, sql);
        }
        return ret;
    }

    public int getCurrentKey(String table) throws CDbException{
        String sql="SELECT MAX("+table+"ID) FROM "+table;
        int key=-1;

        try {
            // Running this on m_stmt closes any ResultSet still open from an earlier query on the
            // same statement.
            ResultSet rs=m_stmt.executeQuery(sql);

            if (rs.next())
                key=rs.getInt(1);

			rs.close();
        } catch (SQLException e) {
            throw new CDbException(e);
        }
        return key;
    }

    protected static String getModified(String sql) {
        String modified=sql;
        if (sql.toLowerCase().startsWith("insert into")) {
            int col=sql.indexOf("$KEYCOL$");
            int val=sql.indexOf("$KEYVAL$");

            // Each placeholder must be followed by a comma, which is removed with it. For example,
            // insert into T ($KEYCOL$, a) values ($KEYVAL$, 'x') becomes insert into T ( a) values
            // ( 'x').
            if (col > 0 && val > 0) {
                int colComma=sql.indexOf(",",col);
                int valComma=sql.indexOf(",",val);
                modified=
                    sql.substring(0,col)+
                    sql.substring(colComma+1, val)+
                    sql.substring(valComma+1,
                    sql.length());
            }
            // Only the first $DATEVAL$ is replaced, by the current local time in
            // CDbManager.AnsiDateFormat wrapped in quotes. The 9 skipped characters are the length
            // of the marker.
            int dat=modified.indexOf("$DATEVAL$");
            if (dat > 0) {
                modified =
                 modified.substring(0,dat)+"'"+
                CDbManager.AnsiDateFormat.format(new Date(System.currentTimeMillis()))+"'"+
                modified.substring(dat+9,modified.length());
            }
        }

        // Every quoted 'null' past the first character becomes the keyword null, dropping the
        // six-character quoted form. The search restarts at 0 after each change.
        int index=modified.indexOf("'null'",0);
        while (index > 0) {
            modified =
                modified.substring(0,index) + "null" +
                modified.substring(index+6, modified.length());

            index=modified.indexOf("'null'", 0);
        }
        return modified;
    }

}
