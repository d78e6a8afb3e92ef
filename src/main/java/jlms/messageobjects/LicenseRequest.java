package jlms.messageobjects;

import java.io.Serializable;

import jlms.util.JLMSDate;

public class LicenseRequest implements Serializable {

	private static final long serialVersionUID = -8397590823090338802L;

	protected String id = "";
	protected String clientName = "";

	/**
	 * Stays null until setBuildDate is called, so getBuildDate may return null.
	 */
	protected JLMSDate buildDate = null;

	/**
	 * Defaults to the login name of the JVM that creates the request; the field is serialized, so
	 * a receiver sees the sender's value unless setUserName replaces it.
	 */
	private String userName = System.getProperty("user.name");

	public LicenseRequest() {

	}

	/**
	 * @return java.lang.String
	 */
	public String getClientName() {
		return clientName;
	}

	/**
	 * @return java.lang.String
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param aClientName
	 *            String
	 */
	public void setClientName(String aClientName) {

		clientName = aClientName;
	}

	/**
	 * @param anId
	 *            String
	 */
	public void setId(String anId) {

		id = anId;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {

		// Renders as user@client, e.g. "user1@client1".
		return getUserName() + "@" + getClientName();
	}

	/**
	 * @return the buildDate
	 */
	public JLMSDate getBuildDate() {
		return buildDate;
	}

	/**
	 * @param buildDate
	 *            the buildDate to set
	 */
	public void setBuildDate(final JLMSDate buildDate) {
		this.buildDate = buildDate;
	}

}
