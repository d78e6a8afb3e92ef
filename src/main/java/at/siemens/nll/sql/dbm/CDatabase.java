package at.siemens.nll.sql.dbm;

///////////////////////////////////////////////////////////////////////////////
//
//
// class interface
//
//
///////////////////////////////////////////////////////////////////////////////


/**
 * Implemented by a class which got a connection
 * to receive.
 */

public interface CDatabase
{
	/**
	 * Implementations are created by reflection, so they need a public no-argument constructor.
	 */
	CConnection getConnection(CDSN dsn, String user, String password)
		throws CDbException;
}
