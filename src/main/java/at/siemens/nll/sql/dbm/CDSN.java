package at.siemens.nll.sql.dbm;

///////////////////////////////////////////////////////////////////////////////
//
//
// DSN information
//
//
///////////////////////////////////////////////////////////////////////////////

/**
* DSN class. Each DSN is specified by:
*  - DBMS - e.g., Oracle, Sysbase, InformixDB, etc.
*  - Oracle SID (System Identifier)
*  - Host - the name of the host where the DSN is located on
*  - Port - the number of the port where the database is listening on
*/
public class CDSN
{
  ///////////////////////////////////////////////////////////////////////
  //
  // DBMS Constants
  //
  ///////////////////////////////////////////////////////////////////////
  public static final DBMS DBMS_ACCESS = new DBMS("MS Access", "access");
  public static final DBMS DBMS_ORACLE = new DBMS("Oracle", "oracle");
  public static final DBMS DBMS_PSQL = new DBMS("PostgreSQL", "psql");
  /**
   * The package string becomes part of a class name in CDbManager.connect. For example, "mysql"
   * loads mysql.CDatabase below this package.
   */
  public static final DBMS DBMS_MYSQL = new DBMS("MySQL", "mysql");

  /**
   * Keep this array in step with the constants above, or code that lists the supported systems
   * will miss a new DBMS.
   */
  public static final DBMS[] SUPPORTED_DBMS = {
    DBMS_ACCESS,
    DBMS_ORACLE,
    DBMS_PSQL,
    DBMS_MYSQL
  };

  ///////////////////////////////////////////////////////////////////////
  //
  // Class data
  //
  ///////////////////////////////////////////////////////////////////////
  private String m_name = "";
  /**
   * There is no default here. A CDSN built with the no-argument or name-only constructor has a
   * null DBMS, and CDbManager.connect then fails with a CDbException.
   */
  private DBMS   m_dbms;
  /**
   * These fields start as empty strings, but the setters store null if null is given.
   */
  private String m_host = "";
  private String m_sid = "";
  private String m_port = "";


  ///////////////////////////////////////////////////////////////////////
  //
  // Public methods
  //
  ///////////////////////////////////////////////////////////////////////
  /**
  * ctor
  */
  public CDSN()
  {
  }

  /**
  * ctor with name of DSN entry
  *
  * @param theName symbolic name of DSN
  */
  public CDSN(String theName)
  {
    // A null name keeps the empty-string default.
    if (theName != null) setName(theName);
  }

  /**
  * ctor
  *
  * @param dbms the DBMS
  * @param sid server identifier of database
  * @param host host name where the DSN points to
  * @param port the port number where the DSN is listening on
  */
  public CDSN(DBMS dbms, String sid, String host, String port)
  {
    this.setDBMS(dbms);
    this.setSID(sid);
    this.setHost(host);
    this.setPort(port);
  }

  /**
  * Sets the name of a DSN entry
  *
  * @param theName the symbolic name of the DSN
  */
  public void setName(String theName) {m_name = theName;}

  /**
  * Gets the name of a DSN entry
  *
  * @return the symbolic name of the DSN
  */
  public String getName() {return m_name;}

  /**
   * Sets the type of the database management system associated
   * with the currently stored DBMS name
   *
   * @param theDBMS the DBMS
   */
  public void setDBMS(DBMS theDBMS)
    throws IllegalArgumentException
  {
    // Stored as given, including null; nothing in this method throws.
    m_dbms = theDBMS;
  }

  /**
   * Gets the type of the database management system associated
   * with the currently stored DBMS name
   *
   * @return the DBMS
   */
  public DBMS getDBMS() {return m_dbms;}

  /**
   * Sets host name on which the database resides
   *
   * @param theHost the host name
   */
  public void setHost(String theHost) {m_host = theHost;}

  /**
   * Gets the host name on which the database resides
   *
   * @return the host name
   */
  public String getHost() {return m_host;}

  /**
   * Sets the Oracle SID of a database
   *
   * @param theSID the Oracle SID
   */
  public void setSID(String theSID) {m_sid = theSID;}

  /**
   * Gets the SID of a database
   *
   * @return the Oracle SID
   */
  public String getSID() {return m_sid;}

  /**
   * Sets the port number of a database
   *
   * @param thePort the port number
   */
  public void setPort(String thePort) {m_port = thePort;}

  /**
   * Gets the port number of a database
   *
   * @return the port number of a database
   */
  public String getPort() {return m_port;}

  ///////////////////////////////////////////////////////////////////////
  //
  // Internal static class (CDSN.DBMS) holding a mapping between
  // a database vendor specific name and a package name
  // in the at.siemens.nll.sql.dbm namespace, since the first character
  // of a database vendor name need not be a character for Java.
  //
  ///////////////////////////////////////////////////////////////////////
  public static class DBMS
  {
    private String m_dbms;
    /**
     * This must be a valid Java package segment because it is joined into a class name. The
     * display name need not be, for example "MS Access" maps to "access".
     */
    private String m_package;

    public DBMS(String dbms, String thePackage)
    {
      m_dbms = dbms;
      m_package = thePackage;
    }

    public String getName() {return m_dbms;}

    public String getPackage() {return m_package;}

    /**
     * Returns the display name so that a DBMS reads well in lists and messages.
     */
    public String toString()
    {
      return getName();
    }
  }
}
