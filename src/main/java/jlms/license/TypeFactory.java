package jlms.license;

public class TypeFactory {
	
	public static LicenseType createLicenseType(String aName) {
		LicenseType licenseType = null;
		try {
			// aName must be a simple class name in jlms.license. Any failure, including a null
			// name or a class that is not a LicenseType, yields NoType.
			licenseType = (LicenseType)Class.forName("jlms.license."+aName).newInstance();
		} catch (Exception e) {
			licenseType = new NoType();			
		}
		return licenseType;
	}
	
}
