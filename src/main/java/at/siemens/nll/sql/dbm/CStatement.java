package at.siemens.nll.sql.dbm;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class CStatement
{
  /**
   * Placeholder tokens for SQL text. The dollar delimiters keep them apart from ordinary SQL
   * words.
   */
  public final static String VAR_KEYCOL = "$KEYCOL$";
  public final static String VAR_KEYVAL = "$KEYVAL$";
  public final static String VAR_DATEVAL = "$DATEVAL$";

  protected Statement m_stmt = null;

  /**
   * ctor
   */
  public CStatement(Statement s)
  {
    m_stmt = s;
  }

  /**
   * Executes a SQL expression specified in sql,
   * mainly intended to be used for statements which
   * modify, insert, or delete data in the database.
   * @param sql
   * @return the number of affected rows
   * @exception CDbException - Thrown by the driver.
   */
  public abstract int executeUpdate(String sql)
  throws CDbException;

  /**
   * Executes a SQL expression specified in sql,
   * mainly intended to be used for statements which
   * return a result set.
   * @param sql
   * @param seekable
   * @return the result set
   * @exception CDbException - Thrown by the driver.
   */
  public abstract ResultSet executeQuery(String sql, boolean seekable)
  throws CDbException;

  /**
   * Gets a unique key for an entry in a database table.
   * @param keyColumn
   * @return the key
   * @throws CDbException
   */
  public abstract int getCurrentKey(String keyColumn)
    throws CDbException;

  /**
   * Executes a SQL expression specified in sql,
   * mainly intended to be used for statements which
   * return a result set.
   * @param sql
   * @return the result set
   * @exception CDbException - Thrown by the driver.
   */
  public ResultSet executeQuery(String sql)
  throws CDbException
  {
    // The returned ResultSet stays bound to m_stmt; under JDBC, closing the statement closes it.
    ResultSet rs = null;
    try {
      rs = m_stmt.executeQuery(sql);
    }
      catch (SQLException e) {
      // The failing SQL text is attached and can be read via getSQLExpression.
      throw new CDbException(e,sql);
    }
    return rs;
  }

  /**
   * Closes the statement.
   */
  public void close() throws SQLException
  {
    // Throws SQLException directly, whereas executeQuery wraps errors in CDbException.
    m_stmt.close();
  }
}
