/*
 * Loads a properties file and a locale-specific resource bundle into one shared instance, which
 * initialize creates and getInstance returns; until initialize has run, getInstance returns null.
 * Property keys are always looked up with a prefix, "jlms." unless another one is passed, and
 * storeProperties writes the current properties back to the file loaded last.
 */
package jlms.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

public class Initializer {

	private static Initializer instance = null;

	protected String fileName = null;
	protected Properties properties = null;
	protected String bundleName = null;
	protected ResourceBundle resources = null;

	protected String locale = "en";
	protected String propertiesKeyPrefix = "jlms.";

	private Initializer(String iniFileName, String bundleName)
			throws FileNotFoundException, IOException {

		loadProperties(iniFileName);
		// The prefix is still "jlms." at this point, so the locale is read from "jlms.locale",
		// default "en"; the three-argument constructor loads again with its own prefix.
		loadResources(bundleName, new Locale(getProperty("locale", locale), ""));

	}

	private Initializer(String iniFileName, String bundleName, String iniPrefix)
			throws FileNotFoundException, IOException {

		// The delegated constructor has already read the file and a bundle under the "jlms."
		// prefix; once the prefix changes, the bundle is loaded again, so the locale now comes
		// from iniPrefix + "locale", for example "app.locale" with prefix "app.".
		this(iniFileName, bundleName);
		propertiesKeyPrefix = iniPrefix;
		loadResources(bundleName, new Locale(getProperty("locale", locale), ""));

	}

	public static Initializer getInstance() {

		return instance;
	}

	public static void initialize(String iniFileName, String bundleName)
			throws FileNotFoundException, IOException {

		// If loading throws, the assignment does not happen and any earlier instance stays in
		// place.
		instance = new Initializer(iniFileName, bundleName);
	}

	public static void initialize(String iniFileName, String bundleName,
			String iniPrefix) throws FileNotFoundException, IOException {

		instance = new Initializer(iniFileName, bundleName, iniPrefix);
	}

	/**
	 * @param bundleName
	 *            java.lang.String
	 * @param locale
	 *            java.util.Locale
	 */
	public void loadResources(String bundleName, Locale locale) {

		resources = ResourceBundle.getBundle(bundleName, locale);
	}

	/**
	 * @param fileName
	 *            java.lang.String
	 */
	public void loadProperties(String fileName) throws FileNotFoundException,
			IOException {

		// The old properties are dropped and fileName is updated before the file is opened, so a
		// missing file leaves an empty set while the FileNotFoundException propagates; the finally
		// block closes the stream even when load fails.
		properties = new Properties();
		this.fileName = fileName;
		FileInputStream in = new FileInputStream(this.fileName);
		try {
			properties.load(in);
		} finally {
			in.close();
		}
	}

	public void storeProperties() throws IOException {

		// Overwrites the file named in the last loadProperties call with every loaded key, whether
		// prefixed or not.
		FileOutputStream out = new FileOutputStream(fileName);
		try {
			properties.store(out, null);
		} finally {
			out.close();
		}
	}

	/**
	 * @param key
	 *            java.lang.String
	 * @return java.lang.String
	 */
	public String getProperty(String key) {

		// With prefix "jlms.", key "locale" reads "jlms.locale"; a missing key yields null.
		return properties.getProperty(propertiesKeyPrefix + key);
	}

	/**
	 * @param key
	 *            java.lang.String
	 * @param defaultValue
	 *            java.lang.String
	 * @return java.lang.String
	 */
	public String getProperty(String key, String defaultValue) {

		return properties.getProperty(propertiesKeyPrefix + key, defaultValue);
	}

	public void setProperty(String key, String value) {
		properties.setProperty(propertiesKeyPrefix + key, value);
	}

	/**
	 * @return java.util.Enumeration
	 */
	public Enumeration<?> propertyNames() {

		// Names come back in full, prefix included, unlike the keys that getProperty takes.
		return properties.propertyNames();
	}

	/**
	 * @param key
	 *            java.lang.String
	 * @return java.lang.String
	 */
	public String getResource(String key) {

		// ResourceBundle.getString throws MissingResourceException for an unknown key instead of
		// returning null.
		return resources.getString(key);
	}
}
