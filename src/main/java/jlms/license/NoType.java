/*
 * Fallback license type with an empty name, which TypeFactory returns when a lookup fails.
 */
package jlms.license;

public class NoType extends LicenseType {


	private static final long serialVersionUID = 3716388669916227465L;

	public NoType() {
		super();
		name = "";
	}
	
	
	public String toString() {
		return this.name;
	}
	
}
