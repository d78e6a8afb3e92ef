/*
 * Plain statement for the MySQL back end. Updates pass through getModifiedStmt, which the prepared
 * statement in this package shares. Queries run unchanged, and getCurrentKey reads LAST_INSERT_ID
 * on this statement.
 */
package at.siemens.nll.sql.dbm.mysql;

import at.siemens.nll.sql.dbm.CDbException;
import at.siemens.nll.util.Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/** @noinspection unused */
public class CStatement extends at.siemens.nll.sql.dbm.CStatement {

    public CStatement(Statement s) {
        super(s);
    }

    public ResultSet executeQuery(String sql, boolean lock) throws CDbException {
        ResultSet rs = null;
        try {
            rs = m_stmt.executeQuery(sql);
        } catch (SQLException e) {
            throw new CDbException(e, sql);
        }
        return rs;
    }

    public int executeUpdate(String sql) throws CDbException {
        int ret = -1;
        String modified = null;
        try {
            modified = getModifiedStmt(sql);
            ret = m_stmt.executeUpdate(modified);
        } catch (SQLException e) {
            throw new CDbException(e, sql);
        }
        return ret;
    }

    public int getCurrentKey(String table) throws CDbException {
        String sql="SELECT LAST_INSERT_ID()";
        int key=-1;

        try {
            // Executing on m_stmt closes any ResultSet still open from this statement.
            ResultSet rs = m_stmt.executeQuery(sql);

            if (rs.next()) {
                key = rs.getInt(1);
            }
            rs.close();
        } catch (SQLException e) {
            throw new CDbException(e);
        }
        return key;
    }

    static String getModifiedStmt(String sql) {
        String modified = sql;
        if (sql.toLowerCase().startsWith("insert into")) {
            int col = sql.indexOf("$KEYCOL$");
            int val = sql.indexOf("$KEYVAL$");

            // Each key placeholder is removed together with the comma after it. For example,
            // insert into T ($KEYCOL$, a) values ($KEYVAL$, 1) becomes insert into T ( a) values (
            // 1), leaving the key column to the database.
            if (col > 0 && val > 0) {
                int colComma = sql.indexOf(",", col);
                int valComma = sql.indexOf(",", val);
                modified =
                        sql.substring(0, col)
                        + sql.substring(colComma + 1, val)
                        + sql.substring(valComma + 1, sql.length());
            }
        }
        // These substitutions apply to every statement, not only INSERTs. $DATEVAL$ becomes the
        // server's CURRENT_TIMESTAMP rather than a quoted client time, and a quoted 'null' becomes
        // the keyword.
        Map<String,String> map = new HashMap<String, String>();
        map.put("$DATEVAL$", "CURRENT_TIMESTAMP");
        map.put("'null'", "null");
        modified = Util.replace(modified, map);
        return modified;
    }
}
