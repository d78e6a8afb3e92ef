package at.siemens.nll.sql.dbm;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public abstract class CPreparedStatement
{
  protected PreparedStatement m_stmt = null;
  protected String            m_sql = null;

  /**
   * Leaves m_stmt null, so a subclass using this constructor must assign it before any setter,
   * execute or close.
   */
  public CPreparedStatement()
  {
  }

  /**
   * ctor
   */
  public CPreparedStatement(Connection c, String sql)
    throws CDbException
  {
    try {
      m_stmt = c.prepareStatement(sql);
      // m_sql is set only after the statement was prepared successfully.
      m_sql = sql;
    }
      catch (SQLException e) {
      throw new CDbException(e);
    }
  }

  /**
   * Gets a unique identifier of an entry, specified in keyColumn.
   */
  public abstract int getCurrentKey(String keyColumn)
    throws CDbException;

  /**
   * Gets the max. string length
   *
   * @return the max. string length
   */
  public abstract int getMaxStringLength()
    throws CDbException;

  /**
   * Executes a prepared update statement.
   */
  public int executeUpdate() throws CDbException
  {
    // Returns the row count reported by the driver.
    int ret = 0;
    try {
      ret = m_stmt.executeUpdate();
    }
      catch (SQLException e) {
      throw new CDbException(e);
    }
    return ret;
  }

  /**
   * Sets a SQL expression to the prepared statement.
   * Takes care of SQL strings larger than the buffer housed by str.
   *
   * @param index the index of the statement where to place
   * the string (1..n)
   * @param str - the String to compare with
   */
  public void setString(int index, String str)
    throws CDbException
  {
    try {
      if (str==null) {
        // Null is bound as SQL NULL of type VARCHAR.
        m_stmt.setNull(index, Types.VARCHAR);
      }
      else if (str.length() > getMaxStringLength ()) {
        setLongString (index, str);
      }
      else {
        m_stmt.setString(index, str);
      }
    }
      catch (SQLException e) {
      throw new CDbException(e);
    }
  }

  /**
   * Sets an int value of the prepared statement
   *
   * @param index the index of the statement where to place
   * the value (1..n)
   * @param i is the int value to compare with
   */
  public void setInt(int index, int i)
    throws CDbException
  {
    try {
      m_stmt.setInt(index, i);
    }
      catch (SQLException e) {
      throw new CDbException(e);
    }
  }

  /**
   * Sets a Timestamp value of the prepared statement
   *
   * @param index the index of the statement where to place
   * the string (1..n)
   * @param timestamp is the Timestamp value to compare with
   */
  public void setTimestamp(int index, Timestamp timestamp)
    throws CDbException
  {
    try {
      m_stmt.setTimestamp(index,timestamp);
    }
      catch (SQLException e) {
      throw new CDbException(e);
    }
  }

  /**
   * Sets a date value of the prepared statement
   *
   * @param index the index of the statement where to place
   * the string (1..n)
   * @param date is the date value to compare with
   */
  public void setDate(int index, Date date)
    throws CDbException
  {
    try {
      m_stmt.setDate(index,date);
    }
      catch (SQLException e) {
      throw new CDbException(e);
    }
  }

  /**
   * Sets a NULL value of the prepared statement
   *
   * @param index the index of the statement where to place
   * the string (1..n)
   * @param type the data type of the NULL value
   */
  public void setNull(int index, int type)
    throws CDbException
  {
    try {
      m_stmt.setNull(index,type);
    }
      catch (SQLException e) {
      throw new CDbException(e);
    }
  }

  /**
   * Sets a long string which is not confined by an internal
   * buffer provided by JDBC.
   */
  private void setLongString(int index, String ls)
    throws CDbException
  {
    try {
      // The bytes use the platform default charset, and the length passed is their count.
      byte[] bytes = ls.getBytes();
      m_stmt.setAsciiStream (index,new ByteArrayInputStream(bytes),
        bytes.length);
    }
      catch (SQLException e) {
      throw new CDbException(e);
    }
  }

  public void close()
    throws CDbException
  {
    try {
      m_stmt.close();
    }
      catch (SQLException e) {
      throw new CDbException(e);
    }
  }
}
