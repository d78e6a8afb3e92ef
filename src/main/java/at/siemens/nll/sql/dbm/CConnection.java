package at.siemens.nll.sql.dbm;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * A Connection represents a session with a specific 
 * database. Within the context of a Connection, SQL 
 * statements are executed and results are returned.
 */
public abstract class CConnection
{
	// members
	protected Connection m_con = null;

	// public methods
	public abstract CStatement createStatement() throws SQLException;

	public abstract CStatement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException;

	/**
	 * Unlike createStatement, a failure to prepare arrives as CDbException rather than
	 * SQLException.
	 */
	public abstract CPreparedStatement prepareStatement(String sql) throws CDbException;

	/**
	 * ctor.
	 */
	public CConnection (Connection c)
	{
		// A null connection is accepted. The metadata getters below then return null, but commit,
		// rollback, close and getMetaData use it without a check.
		m_con = c;
	}

	/**
	 * Commit all changes of this connection
	 * permanently to the database
	 */
	public void commit() throws SQLException
	{
		m_con.commit();
	}

	/**
	 * Undo any changes made in the current
	 * transaction upto the last commit()
	 * and releases all locks held by the
	 * database .
	 */
	public void rollback() throws SQLException
	{
		m_con.rollback();
	}

	/**
	 * Close this connection - this call does
	 * not commit any pending changes, nor
	 * does it rollback any changes.
	 */
	public void close() throws SQLException
	{
		m_con.close();
	}

	/**
	 * @return the database name in a connection
	 * @throws SQLException
	 */
	public String getDatabaseName() throws SQLException
	{
		String ret = null;
		if (m_con!=null) {
			// Metadata is fetched from the driver on every call. If the connection is closed, JDBC
			// reports that as an SQLException.
			ret = m_con.getMetaData().getDatabaseProductName();
		}
		return ret;
	}

	/**
	 * @return the database version in a connection
	 * @throws SQLException
	 */
	public String getDatabaseVersion() throws SQLException
	{
		String ret = null;
		if (m_con!=null) {
			ret = m_con.getMetaData().getDatabaseProductVersion();
		}
		return ret;
	}

	/**
	 * @return the driver name in a connection
	 * @throws SQLException
	 */
	public String getDriverName() throws SQLException
	{
		String ret = null;
		if (m_con!=null) {
			ret = m_con.getMetaData().getDriverName();
		}
		return ret;
	}

	/**
	 * @return the driver version in a connection
	 * @throws SQLException
	 */
	public String getDriverVersion() throws SQLException
	{
		String ret = null;
		if (m_con!=null) {
			ret = m_con.getMetaData().getDriverVersion();
		}
		return ret;
	}

	/**
	 * @return the connection url
	 * @throws SQLException
	 */
	public String getURL() throws SQLException
	{
		String ret = null;
		if (m_con!=null) {
			ret = m_con.getMetaData().getURL();
		}
		return ret;
	}

	/**
	 * @return the connection meta data
	 * @throws SQLException
	 */
	public DatabaseMetaData getMetaData() throws SQLException
	{
		return m_con.getMetaData();
	}

}
