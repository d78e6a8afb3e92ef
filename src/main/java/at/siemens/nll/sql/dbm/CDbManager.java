package at.siemens.nll.sql.dbm;

import java.sql.SQLException;
import java.text.SimpleDateFormat;

public abstract class CDbManager
{
  /**
   * HH is the 24-hour clock; MM is the month and mm the minutes.
   */
  public static final String ANSI_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
  public static SimpleDateFormat AnsiDateFormat =
    new SimpleDateFormat(ANSI_DATE_FORMAT);

  private CConnection m_con = null;

  /**
   * ctor
   */
  public CDbManager()
  {
    ;
  }

  /**
   * Establishes a database connection to
   * the database server represented by dsn.
   * @param dsn
   * @param userid
   * @param password
   * @throws CDbException if the connection cannot be established
   */
  public void connect(CDSN dsn, String userid, String password)
  throws CDbException
  {
    // An earlier connection is committed and closed first.
    disconnect();
    try {
      // The class name comes from the DBMS package. For example, package "psql" loads
      // psql.CDatabase in this package. A null DSN or DBMS also fails here.
      Class c=Class.forName("at.siemens.nll.sql.dbm." 
        + dsn.getDBMS().getPackage() + ".CDatabase");
      // Requires a public no-argument constructor on the loaded class.
      CDatabase db = (CDatabase) c.newInstance();
      m_con = db.getConnection(dsn,userid,password);
    }
      catch (Exception e) {
      // Every failure, including a missing class or a failed cast, is wrapped in CDbException with
      // the original as the detail.
      throw new CDbException(e);
    }
  }

  public CConnection getConnection()
  {
    return m_con;
  }

  /**
   * Closes a database connection to a database server, 
   * commits any pending transactions.
   * @throws CDbException - if the database connection cannot be closed
   */
  public void disconnect() throws CDbException
  {
    try {
      if (m_con!=null) {
        // Commit happens before close because CConnection.close neither commits nor rolls back.
        // The connection is closed and cleared even when the commit fails.
        try {
          m_con.commit();
        }
        finally {
          m_con.close();
          m_con=null;
        }
      }
    }
      catch (SQLException e) {
      throw new CDbException(e);
    }
  }

  /**
   * Updates the filelds described of an entry to the 
   * database.
   *
   * @param entry the entry to be written down to the database
   * @throws CDbException when the object cannot be saved to the database
   */
  public abstract void save(IDbEntry entry) throws CDbException;

  /**
   * Loads the extended fields described in an entry from the 
   * database.
   *
   * @param entry the entry to be updated
   * @throws CDbException when the data cannot be retrieved from the database
   */
  public abstract void load(IDbEntry entry) throws CDbException;

  /**
   * Gets the database name.
   */
  public String getDatabaseName()
  throws CDbException
  {
    String ret = null;
    try {
      // When not connected, these getters return null instead of throwing.
      if (m_con!=null) {
        ret = m_con.getDatabaseName();
      }
      return ret;
    }
      catch (SQLException e) {
      throw new CDbException(e);
    }
  }

  /**
   * Gets the database version.
   */
  public String getDatabaseVersion()
  throws CDbException
  {
    String ret = null;
    try {
      if (m_con!=null) {
        ret = m_con.getDatabaseVersion();
      }
      return ret;
    }
      catch (SQLException e) {
      throw new CDbException(e);
    }
  }
  /**
   * Gets the driver name.
   */
  public String getDriverName()
  throws CDbException
  {
    String ret = null;
    try {
      if (m_con!=null) {
        ret = m_con.getDriverName();
      }
      return ret;
    }
      catch (SQLException e) {
      throw new CDbException(e);
    }
  }

  /**
   * Gets the driver version.
   */
  public String getDriverVersion()
  throws CDbException
  {
    String ret = null;
    try {
      if (m_con!=null) {
        ret = m_con.getDriverVersion();
      }
      return ret;
    }
      catch (SQLException e) {
      throw new CDbException(e);
    }
  }

  /**
   * Gets the connection url.
   */
  public String getURL()
  throws CDbException
  {
    String ret = null;
    try {
      if (m_con!=null) {
        ret = m_con.getURL();
      }
      return ret;
    }
      catch (SQLException e) {
      throw new CDbException(e);
    }
  }
}
