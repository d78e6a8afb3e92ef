/*
 * Shared constants for license, client and message states, check delays, registry port, file names
 * and XML tag names, used by classes that implement or reference the interface.
 */
package jlms.util.interfaces;

/**
 * Constants
 */
public interface ConstantsIF
{
	// license states
	public static final int LIC_OK = 1;
	/**
	 * License result codes run from LIC_OK at 1 up to LIC_NOT_AUTHORIZED at 6, each value distinct
	 * within this group.
	 */
	public static final int LIC_ALLUSED = 2;
	public static final int LIC_EXPIRED = 3;
	public static final int LIC_NOTAVAILABLE = 4;
	public static final int LIC_INVALIDBUILD = 5;
	public static final int LIC_NOT_AUTHORIZED = 6;
	
	// client states
	public static final int CLIENT_IS_DECONNECTED = LIC_INVALIDBUILD;
	
	// message states
	public static final int UPDATE_ALL = 10;
	/**
	 * Update codes start at 10, so they never collide with the license codes 1 to 6.
	 */
	public static final int UPDATE_LOGVIEW = 11;
	public static final int UPDATE_DATAVIEW = 12;
	public static final int UPDATE_LICENSEVIEW = 13;
	
	// delays
	public static final int LICENSE_CLIENT_CHECK_DELAY = 60;
	/**
	 * Both check delays are bare counts with no unit; a caller turning them into a ThreadedTimer
	 * delay must scale them, since that timer sleeps its delay in milliseconds.
	 */
	public static final int LICENSE_SERVER_CHECK_DELAY = 60;

	/**
	 * 1099 is the standard RMI registry port.
	 */
	public static final int REGISTRY_DEFAULT_PORT = 1099;
	
	public static final boolean LOGGING_ONLY_IN_FILE = false;
	// files and commands
	public static final String LICENSE_FILE_NAME = "license.dat";
	public static final String MAC_ADDRESS_COMMAND = "ipconfig.exe /all";
	public static final String LICENSE_SERVER_LOG = "ls.log";
	public static final String ERROR_LOG = "err.log";
	public static final String LICENSE_SERVER_INI_FILE_NAME = "jlmsserver.ini";
	public static final String LICENSE_CLIENT_INI_FILE_NAME = "jlmsclient.ini";
	public static final String LICENSE_SERVER_STATE_FILE_NAME = "serverstate.data"; 
	public static final String CUSTOMER_DATA_FILE_NAME = "customer.data";
	public static final String LICENSE_GENERATOR_INI_FILE_NAME = "jlmsgenerator.ini";
	public static final String LICENSE_GENERATOR_WEIGHTS_FILE_NAME = "licenseWeights.properties";
	public static final String LICENSE_GENERATOR_PROCESS_LOG = "process.log";
	
	public static final String LICENSE_MAC_ADDRESS_DONT_CARE = "AS-OS-UQ-YM-XN-ZU";

	// xml-tags
	public static final String LICENSE = "License";
	/**
	 * XML names are case-sensitive, so these exact spellings must match the files read and
	 * written.
	 */
	public static final String PRODUCT_LICENSE = "ProductLicense";
	public static final String PRODUCT_LICENSES = "ProductLicenses";
	
	public static final String NUMBER = "number";
	public static final String ID = "id";
	public static final String TYPE = "type";
	public static final String DATE = "date";
	public static final String CHECKSUM = "checksum";
	public static final String CUSTOMER = "Customer";
	public static final String LASTNAME = "lastname";
	public static final String FIRSTNAME = "firstname";
	public static final String CODE = "code";
	public static final String MAIL = "mail";
	public static final String MAC = "mac";
	public static final String SERVER = "server";
	public static final String DEPARTMENT = "department";
	public static final String PROJECT = "project";
	
	/**
	 * Names the UTF-16 character encoding, usable with Java charset lookups.
	 */
	public static final String ENCODING = "UTF-16";
}
