package at.siemens.nll.sql.dbm;

///////////////////////////////////////////////////////////////////////////////
//
//
// class implementation
//
//
///////////////////////////////////////////////////////////////////////////////

/**
 * Generic implementation of IDbEntry.
 */

public class CDbEntry implements IDbEntry
{
	///////////////////////////////////////////////////////////////////////
	//
	// class data
	//
	///////////////////////////////////////////////////////////////////////

	private boolean m_new;
	private boolean m_updated;
	private boolean m_deleted;
	private int m_id;

	///////////////////////////////////////////////////////////////////////
	//
	// public methods
	//
	///////////////////////////////////////////////////////////////////////

	/**
	 * Returns flag indicating if objects shall be deleted
	 * 
	 * @return deleted
	 */
	public boolean isDeleted()
	{
		return m_deleted;
	}

	/**
	 * @return Returns the id.
	 */
	public int getId()
	{
		return m_id;
	}

	/**
	 * Returns flag indicating if objects are new
	 * 
	 * @return new
	 */
	public boolean isNew()
	{
		return m_new;
	}

	/**
	 * Returns flag indicating if objects are updated
	 * 
	 * @return updated
	 */
	public boolean isUpdated()
	{
		return m_updated;
	}

	/**
	 * Sets flag indicating that the object would be deleted
	 * 
	 * @param m_deleted flag
	 */
	public void setDeleted(boolean m_deleted)
	{
		this.m_deleted = m_deleted;
	}

	/**
	 * Sets the db id .
	 * 
	 * @param m_id
	 *            The id to set.
	 */
	public void setId(int m_id)
	{
		this.m_id = m_id;
	}

	/**
	 * Sets flag indicating that the object is new
	 * 
	 * @param m_new flag
	 */
	public void setNew(boolean m_new)
	{
		this.m_new = m_new;
	}

	/**
	 * Sets flag indicating that the object is updated
	 * 
	 * @param m_updated flag
	 */
	public void setUpdated(boolean m_updated)
	{
		this.m_updated = m_updated;
	}

	/**
	 * Reset all internal flags.
	 */
	public void resetFlags()
	{
		// Clears all three flags; the id is left unchanged.
		setUpdated(false);
		setNew(false);
		setDeleted(false);
	}

	/**
	 * ToString implementation printing out necessary attributes
	 */
	public String toString()
	{
		return "id=" + m_id + "; new=" + m_new + "; updated=" + m_updated + "; deleted=" + m_deleted;
	}

	/**
	 * Compare method.
	 */
	public boolean equals(Object o)
	{
		// Equal when the id and all three flags are equal.
		if (!(o instanceof CDbEntry))
			return false;
		CDbEntry that = (CDbEntry) o;
		return m_id == that.m_id && m_new == that.m_new && m_updated == that.m_updated
				&& m_deleted == that.m_deleted;
	}

	/**
	 * Returns a hash code value for the object.
	 */
	public int hashCode()
	{
		// Each set flag adds one, then the id is added. For example, id 5 with new and updated set
		// gives 7.
		int hashcode = 0;

		if (m_new)
			hashcode++;
		if (m_updated)
			hashcode++;
		if (m_deleted)
			hashcode++;

		// This is int addition, so it wraps around for ids near Integer.MAX_VALUE.
		hashcode += m_id;

		return hashcode;
	}
}
