/*
 * Holds one directory user's login, names, mail, location, company, organisational unit and
 * department as final strings, set once by the constructor and read back through plain getters.
 * Nothing is checked, so any field may be null.
 */
package at.siemens.nll.ldap;

/**
 * A user's entry of the directory.
 */
public class User
{
	private final String login;
	private final String lastname;
	private final String firstname;
	private final String mail;
	private final String location;
	private final String company;
	private final String orgUnit;
	private final String department;

	/**
	 * Takes eight Strings in the order login, lastname, firstname, mail, location, company,
	 * orgUnit, department. A caller that swaps two of them still compiles, so the order must be
	 * kept by hand.
	 */
	public User(String login, String lastname, String firstname, String mail, String location,
			String company, String orgUnit, String department)
	{
		this.login = login;
		this.lastname = lastname;
		this.firstname = firstname;
		this.mail = mail;
		this.location = location;
		this.company = company;
		this.orgUnit = orgUnit;
		this.department = department;
	}

	public String getLogin()
	{
		return login;
	}

	public String getLastname()
	{
		return lastname;
	}

	public String getFirstname()
	{
		return firstname;
	}

	public String getMail()
	{
		return mail;
	}

	public String getLocation()
	{
		return location;
	}

	public String getCompany()
	{
		return company;
	}

	public String getOrgUnit()
	{
		return orgUnit;
	}

	public String getDepartment()
	{
		return department;
	}
}
