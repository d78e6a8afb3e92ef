/*
 * Wraps a database failure in a checked exception that can carry the underlying cause and the SQL
 * text that failed; getMessage returns the cause's message whenever a cause is held, otherwise the
 * message given to the constructor.
 */
package at.siemens.nll.sql.dbm;

///////////////////////////////////////////////////////////////////////////////
//
//
// provides exception handling
//
//
///////////////////////////////////////////////////////////////////////////////

/**
* Provides exception handling.
*/

public class CDbException extends Exception
{
	///////////////////////////////////////////////////////////////////////
	//
	// class data
	//
	///////////////////////////////////////////////////////////////////////
	private Throwable m_detail;
	/**
	 * Null unless the two-argument constructor set it, so getSQLExpression may return null.
	 */
	private String m_sqlExpression; 

	///////////////////////////////////////////////////////////////////////
	//
	// public methods
	//
	///////////////////////////////////////////////////////////////////////
	/**
	 * ctor.
	 */
	public CDbException() {
		super();
	}

	public CDbException(String s) {
		super(s);
	}
	/**
	 * ctor.
	 */
	public CDbException(Throwable detail) {
		// The cause is kept in m_detail rather than passed to super, so getCause still returns
		// null.
		super();
		m_detail = detail;
	}
	/**
	 * ctor.
	 */
	public CDbException(Throwable detail, String sql) {
		super();
		m_detail = detail;
		m_sqlExpression = sql;
	}
	/**
	 * Return the detailed exception cause.
	 * @return Throwable
	 */
	public Throwable getDetail() {
		return this.m_detail;
	}
	/**
	 * @see java.lang.Throwable#getMessage()
	 */
	public String getMessage() {
		if (m_detail!=null)
			return this.m_detail.getMessage();
		return super.getMessage();
	}
	/**
	 * @return Returns the SQLExpression.
	 */
	public String getSQLExpression() {
		return m_sqlExpression;
	}
}
