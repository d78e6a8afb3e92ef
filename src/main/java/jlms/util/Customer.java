/*
 * Holds one customer record as a database entry with its licenses, and supports equality, hashing,
 * ordering by name, free-text search, change reports and copying. The constructor turns null
 * strings into empty ones, which lets equalsRawData, hashCode, compareTo, containsString and
 * getDifference call methods on the string fields without null checks. update overwrites the
 * fields taken from a User and sets the updated flag. clone rebuilds a copy through the
 * constructor and then restores the id and flags. Licenses take no part in equality, hashing,
 * ordering or difference reports; only containsString looks into them.
 */
package jlms.util;

import at.siemens.nll.ldap.User;
import at.siemens.nll.sql.dbm.CDbEntry;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import jlms.license.License;

public class Customer extends CDbEntry implements Serializable,
		Comparable<Customer>, Cloneable {

	private static final long serialVersionUID = -2525260415285206092L;

	private String login;
	private String firstName;
	private String lastName;
	private boolean evaluator;
	private String company;
	private String orgUnit;
	private String department;
	private String location;
	private String projectName;
	private String mailAddress;
	private String version;
	private List<License> licenses;
	private boolean newsletter;

	/**
	 * Builds a new Customer. Null strings are replaced by empty strings and a
	 * null license list by an empty one; the CDbEntry flags are reset.
	 * 
	 * @param login
	 * @param firstName
	 * @param lastName
	 * @param isEvaluator
	 * @param company
	 * @param orgUnit
	 * @param department
	 * @param location
	 * @param projectName
	 * @param mailAddress
	 * @param version
	 * @param newsletter
	 * @param licenses
	 */
	public Customer(final String login, final String firstName,
			final String lastName, final boolean isEvaluator,
			final String company, final String orgUnit,
			final String department, final String location,
			final String projectName, final String mailAddress,
			final String version, final boolean newsletter,
			final List<License> licenses) {
		super();
		this.login = login == null ? "" : login;
		this.firstName = firstName == null ? "" : firstName;
		this.lastName = lastName == null ? "" : lastName;
		evaluator = isEvaluator;
		this.company = company == null ? "" : company;
		this.orgUnit = orgUnit == null ? "" : orgUnit;
		this.department = department == null ? "" : department;
		this.location = location == null ? "" : location;
		this.projectName = projectName == null ? "" : projectName;
		this.mailAddress = mailAddress == null ? "" : mailAddress;
		this.version = version == null ? "" : version;
		this.newsletter = newsletter;
		// The given list is stored as it is, so the caller and this customer share it; null
		// becomes an empty Vector.
		this.licenses = licenses == null ? new Vector<License>() : licenses;
		// Clears the CDbEntry flags after the fields are set; clone relies on this running first,
		// because it copies the flags back afterwards.
		resetFlags();
	}

	/**
	 * Only the eight fields available from the User are replaced; evaluator, newsletter, project
	 * name, version and licenses keep their values, and the updated flag is then set.
	 */
	public void update(final User user) {
		login = user.getLogin();
		lastName = user.getLastname();
		firstName = user.getFirstname();
		mailAddress = user.getMail();
		location = user.getLocation();
		company = user.getCompany();
		orgUnit = user.getOrgUnit();
		department = user.getDepartment();
		setUpdated(true);
	}

	public String getLogin() {
		return login;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getMailAddress() {
		return mailAddress;
	}

	public String getProjectName() {
		return projectName;
	}

	public boolean isEvaluator() {
		return evaluator;
	}

	public String getCompany() {
		return company;
	}

	public String getOrgUnit() {
		return orgUnit;
	}

	public String getDepartment() {
		return department;
	}

	public String getLocation() {
		return location;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Stores the list by reference and, unlike the constructor, accepts null, which is why
	 * containsString tests licenses for null.
	 */
	public void setLicenses(final List<License> theLicenses) {
		licenses = theLicenses;
	}

	public List<License> getLicenses() {
		return licenses;
	}

	public boolean isNewsletter() {
		return newsletter;
	}

	@Override
	public String toString() {
		// Appends super.toString and the license list's own toString; the newsletter flag is not
		// printed.
		return "id=" + getId() + "; login=" + login + "; firstName="
				+ firstName + "; lastName=" + lastName + "; Evaluator="
				+ evaluator + "; Company=" + company + "; OrgUnit=" + orgUnit
				+ "; department=" + department + "; Location=" + location
				+ "; project=" + projectName + "; eMail=" + mailAddress
				+ "; version=" + version + "; " + super.toString()
				+ "; licenses: " + licenses;
	}

	/**
	 * Returns false for null, because instanceof is false for null.
	 */
	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof Customer))
			return false;
		final Customer that = (Customer) o;
		// The raw data and the base entry decide equality; licenses take no part in it.
		return equalsRawData(that) && super.equals(that);
	}

	@Override
	public int hashCode() {
		int hashcode = 0;
		// The sum uses the same fields as equalsRawData, so customers with equal raw data and
		// equal base entries get equal hash codes; licenses are left out to match equals, and each
		// boolean adds one when true.
		hashcode = firstName.hashCode() + login.hashCode()
				+ lastName.hashCode() + company.hashCode() + orgUnit.hashCode()
				+ department.hashCode() + location.hashCode()
				+ projectName.hashCode() + mailAddress.hashCode()
				+ version.hashCode();
		if (evaluator)
			hashcode++;
		if (newsletter)
			hashcode++;
		hashcode += super.hashCode();
		return hashcode;
	}

	/**
	 * Compares this Customer with the parameter c according to the raw data of
	 * Customer. So this two Objects may pass equals, but are not identical.
	 * 
	 * @param c
	 * @return
	 */
	public boolean equalsRawData(final Customer c) {
		// Leaves out the licenses and anything held by CDbEntry; equals adds super.equals on top
		// of this.
		return this.firstName.equals(c.firstName)
				&& this.login.equals(c.login)
				&& this.lastName.equals(c.lastName)
				&& this.company.equals(c.company)
				&& this.orgUnit.equals(c.orgUnit)
				&& this.department.equals(c.department)
				&& this.location.equals(c.location)
				&& this.projectName.equals(c.projectName)
				&& this.mailAddress.equals(c.mailAddress)
				&& this.version.equals(c.version)
				&& this.evaluator == c.evaluator
				&& this.newsletter == c.newsletter;
	}

	public boolean containsString(final String s) {
		// Each field is lowercased and searched for the lowercased s, so "SMI" matches a last name
		// "Smith"; an empty s matches every customer, since every string contains the empty
		// string.
		boolean contains = login.toLowerCase().contains(s.toLowerCase())
				|| firstName.toLowerCase().contains(s.toLowerCase())
				|| lastName.toLowerCase().contains(s.toLowerCase())
				|| company.toLowerCase().contains(s.toLowerCase())
				|| orgUnit.toLowerCase().contains(s.toLowerCase())
				|| department.toLowerCase().contains(s.toLowerCase())
				|| location.toLowerCase().contains(s.toLowerCase())
				|| projectName.toLowerCase().contains(s.toLowerCase())
				|| mailAddress.toLowerCase().contains(s.toLowerCase())
				|| version.toLowerCase().contains(s.toLowerCase());
		if (licenses != null) {
			for (final License l : licenses) {
				// Once contains is true, the || short-circuits, so no further license is asked.
				contains = contains || l.containsString(s);
			}
		}
		return contains;
	}

	@Override
	public int compareTo(final Customer o) {
		// Orders by last name and then by first name, in their prepairForCompare forms; other
		// fields are ignored, so two customers with the same names compare as 0 even when equals
		// is false.
		final int lastnameCompared = prepairForCompare(lastName)
				.compareTo(prepairForCompare(o.lastName));
		if (lastnameCompared != 0)
			return lastnameCompared;

		return prepairForCompare(firstName).compareTo(
				prepairForCompare(o.firstName));
	}

	private String prepairForCompare(final String s) {
		// Lowercases, then folds ä, ö and ü to a, o and u and ß to s, so "Müller" and "muller"
		// both become "muller" and compare equal, while "Groß" becomes "gros".
		return s.toLowerCase().replace('\u00e4', 'a').replace('\u00f6', 'o')
				.replace('\u00fc', 'u').replace('\u00df', 's');
	}

	/**
	 * Writes all differences between this customer and the given one into a
	 * string and returns it. If none of the compared fields differ then an
	 * empty String will be returned. Each difference pair is written into the
	 * string according following pattern: "%name%(%oldValue% -> %newValue%)"
	 * %name% will be replaces by the detected name of the field, %oldValue% is
	 * the value of the recent customer and %newValue% is the value of the new
	 * customer. If the string will be filled with more than one difference then
	 * the separator ", " will be used.
	 * 
	 * @param newCustomer
	 * @return
	 */
	public String getDifference(final Customer newCustomer) {
		String diff = "";
		// first records whether any entry has been written yet, so ", " goes only between entries
		// and never before the first.
		boolean first = true;

		// Fields are checked in a fixed order: login, lastname, firstName, mailAddress, version,
		// evaluator, newsletter, location, company, orgUnit, department, projectName. A login
		// change from "a" to "b" plus a version change from "1" to "2" gives "login(a -> b),
		// version(1 -> 2)".
		if (!login.equals(newCustomer.login)) {
			if (!first)
				diff += ", ";
			diff += "%name%(%oldValue% -> %newValue%)".replace("%name%",
					"login").replace("%oldValue%", login)
					.replace("%newValue%", newCustomer.login);
			first = false;
		}

		if (!lastName.equals(newCustomer.lastName)) {
			if (!first)
				diff += ", ";
			diff += "%name%(%oldValue% -> %newValue%)".replace("%name%",
					"lastname").replace("%oldValue%", lastName).replace(
					"%newValue%", newCustomer.lastName);
			first = false;
		}
		if (!firstName.equals(newCustomer.firstName)) {
			if (!first)
				diff += ", ";
			diff += "%name%(%oldValue% -> %newValue%)".replace("%name%",
					"firstName").replace("%oldValue%", firstName).replace(
					"%newValue%", newCustomer.firstName);
			first = false;
		}
		if (!mailAddress.equals(newCustomer.mailAddress)) {
			if (!first)
				diff += ", ";
			diff += "%name%(%oldValue% -> %newValue%)".replace("%name%",
					"mailAddress").replace("%oldValue%", mailAddress).replace(
					"%newValue%", newCustomer.mailAddress);
			first = false;
		}
		if (!version.equals(newCustomer.version)) {
			if (!first)
				diff += ", ";
			diff += "%name%(%oldValue% -> %newValue%)".replace("%name%",
					"version").replace("%oldValue%", version).replace(
					"%newValue%", newCustomer.version);
			first = false;
		}
		if (evaluator != newCustomer.evaluator) {
			if (!first)
				diff += ", ";
			// Booleans are written as "true" or "false", for example "evaluator(false -> true)".
			diff += "%name%(%oldValue% -> %newValue%)".replace("%name%",
					"evaluator").replace("%oldValue%",
					new Boolean(evaluator).toString()).replace("%newValue%",
					new Boolean(newCustomer.evaluator).toString());
			first = false;
		}
		if (newsletter != newCustomer.newsletter) {
			if (!first)
				diff += ", ";
			diff += "%name%(%oldValue% -> %newValue%)".replace("%name%",
					"newsletter").replace("%oldValue%",
					new Boolean(newsletter).toString()).replace("%newValue%",
					new Boolean(newCustomer.newsletter).toString());
			first = false;
		}
		if (!location.equals(newCustomer.location)) {
			if (!first)
				diff += ", ";
			diff += "%name%(%oldValue% -> %newValue%)".replace("%name%",
					"location").replace("%oldValue%", location).replace(
					"%newValue%", newCustomer.location);
			first = false;
		}
		if (!company.equals(newCustomer.company)) {
			if (!first)
				diff += ", ";
			diff += "%name%(%oldValue% -> %newValue%)".replace("%name%",
					"company").replace("%oldValue%", company).replace(
					"%newValue%", newCustomer.company);
			first = false;
		}
		if (!orgUnit.equals(newCustomer.orgUnit)) {
			if (!first)
				diff += ", ";
			diff += "%name%(%oldValue% -> %newValue%)".replace("%name%",
					"orgUnit").replace("%oldValue%", orgUnit).replace(
					"%newValue%", newCustomer.orgUnit);
			first = false;
		}
		if (!department.equals(newCustomer.department)) {
			if (!first)
				diff += ", ";
			diff += "%name%(%oldValue% -> %newValue%)".replace("%name%",
					"department").replace("%oldValue%", department).replace(
					"%newValue%", newCustomer.department);
			first = false;
		}
		if (!projectName.equals(newCustomer.projectName)) {
			if (!first)
				diff += ", ";
			diff += "%name%(%oldValue% -> %newValue%)".replace("%name%",
					"projectName").replace("%oldValue%", projectName).replace(
					"%newValue%", newCustomer.projectName);
			first = false;
		}

		// Covers the same twelve fields as equalsRawData, so an empty result means equalsRawData
		// would return true for the same pair.
		return diff;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Builds the copy through the constructor instead of super.clone, and the constructor
		// resets the flags; the id and flags are therefore copied back only after construction.
		// The license list is passed as it is, so the clone shares it.
		final Customer clone = new Customer(login, firstName, lastName,
				evaluator, company, orgUnit, department, location, projectName,
				mailAddress, version, newsletter, licenses);
		clone.setId(getId());
		clone.setNew(isNew());
		clone.setUpdated(isUpdated());
		clone.setDeleted(isDeleted());
		return clone;
	}

}
