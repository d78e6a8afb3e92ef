/*
 * Reads a license file stored as UTF-16 text, decodes the whole text with the shared Decoder, and
 * parses the decoded XML with the inner SAX handler, which builds the License object. A License
 * element creates the object, and Customer and ProductLicense elements are attached to whatever
 * license the field holds at that moment, so they depend on a License element having come first.
 * After a successful parse, initProperties flattens the license into a Properties table under
 * jlms.license keys. Subclasses use the license and coder fields directly.
 */
package jlms.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Properties;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jlms.license.License;
import jlms.license.ProductLicense;
import jlms.license.TypeFactory;
import jlms.util.Customer;
import jlms.util.Initializer;
import jlms.util.JLMSDate;
import jlms.util.codec.Decoder;
import jlms.util.exceptions.JlmsException;
import jlms.util.interfaces.ConstantsIF;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the license from a XML file and decodes the content
 * @see ConstantsIF
 */
public class LicenseReader implements ConstantsIF
{
	/**
	 * Obtained once in the constructor and reused for decoding here and for checksum work in
	 * subclasses.
	 */
	protected Decoder coder=null;

	/**
	 * Stays null until a License element is parsed, and is replaced on every parse that meets one.
	 */
	protected License license=null;
	protected Properties properties;

	/**
	 * LicenseReader constructor.
	 */
	public LicenseReader() {
		this.coder=Decoder.getInstance();
		
	}
	/**
	 * Read all data from a license file
	 * 
	 * @param  licenseFile the file which contains the TEMPPO license 
	 * @throws JlmsException 
	 */
	public void readLicense(String licenseFile) throws JlmsException {
		// A missing file raises JlmsException code 4 with the absolute path as its parameter,
		// before any reading starts.
		File f = new File(licenseFile);
		if (!f.exists())
		{
			throw new JlmsException(4,
									new String[]{f.getAbsolutePath()});
		}
		try{
			// the license file is UTF-16 encoded
			FileInputStream fis = new FileInputStream(licenseFile);
			InputStreamReader reader=new InputStreamReader(fis, "UTF-16");
			char[] buffer=new char[1000];
			int length=0;
			StringBuffer encoded=new StringBuffer();
			// Reads in 1000-character chunks until read returns -1, building the full encoded text
			// in memory.
			while ((length=reader.read(buffer)) != -1) 
			{
				encoded.append(new String(buffer, 0, length));
			}
			reader.close();
			// The file holds encoded text, so XML only exists after this call.
			String decoded=coder.decodeTwoWay(encoded.toString());
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setValidating(false);
			// External general and parameter entities are switched off, so the parser does not
			// resolve them.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			XMLReader xmlReader=null;
			SAXParser saxParser;
			saxParser = spf.newSAXParser();
			xmlReader = saxParser.getXMLReader();
       
			XmlLicenseHandler handler=new XmlLicenseHandler();
			xmlReader.setContentHandler(handler);
			xmlReader.parse(new InputSource(new StringReader(decoded)));
		}
		catch(Exception e) {
			// Every failure here, including I/O, decoding, parser setup, and a bad number
			// attribute raised inside the handler, becomes one JlmsException carrying the original
			// message as its parameter.
			JlmsException ex=new JlmsException(Initializer.getInstance().getResource("error.readLicense"), e);
			ex.setParameters(new String[]{e.getMessage()});
            throw ex;
		}
		// Properties are rebuilt only when parsing succeeded; a failure leaves the previous table
		// in place.
		initProperties();
	}
	/**
	* Returns the properties describing the loaded license.
	*/
	public Properties getLicenseProperties() {
		return properties;
	}

	protected void initProperties() {
	   properties = new java.util.Properties();
	   
	   // Empty values still create the keys, so callers find them present.
	   setProperty("jlms.license.customer.code", "");			// no such thing at this moment
	   setProperty("jlms.license.customer.lastname", getLicense().getCustomer().getLastName());
	   setProperty("jlms.license.customer.firstname",  getLicense().getCustomer().getFirstName());
	   setProperty("jlms.license.customer.mail",  getLicense().getCustomer().getMailAddress());
	   setProperty("jlms.license.customer.department",  getLicense().getCustomer().getDepartment());
	   setProperty("jlms.license.customer.project", getLicense().getCustomer().getProjectName());
	   setProperty("jlms.license.server", "");		// no such thing at this moment
	   // This exact MAC value is published as "unlimited" instead of the address itself.
	   if (getLicense().getMacAddress().equals("AS-OS-UQ-YM-XN-ZU"))
			setProperty("jlms.license.macaddress",  "unlimited");
		else
			setProperty("jlms.license.macaddress", getLicense().getMacAddress());  
	   
	   int products = getLicense().getNumberOfProductLicenses();
	   String licenseType = null;
	   
	   for (int i=0; i < products; i++)
	   {
			String key = "jlms.license.products."+getLicense().getProductLicense(i).getProductID();
			// For example, product id X with number 5 yields the key jlms.license.products.X.count
			// with the value "5".
			setProperty(key+".count",	new Integer(getLicense().getProductLicense(i).getNumber()).toString());
			if (getLicense().getProductLicense(i).getExpirationDate().isUnlimited())
				setProperty(key+".expirationdate", "unlimited");
			else 
				setProperty(key+".expirationdate", getLicense().getProductLicense(i).getExpirationDate().getDate());
			licenseType = getLicense().getProductLicense(i).getType().toString();
			// One shared key is overwritten on each pass, so the last product's type remains, and
			// with no products the key is never set.
			setProperty("jlms.license.type", licenseType);
	   }
	}
	private void setProperty(String key, String value)
	{
		// Null keys are skipped; null values become empty strings because Properties rejects null.
		if (key != null)
		{
			if (value == null)
				properties.setProperty(key, "");
			else
				properties.setProperty(key, value);
		}
	}
	/**
	 * Returns the {@link License}.
	 * 
	 * @return {@link License}
	 */
	public License getLicense() {
		return license;
	}
	
	/**
	 * <pre>
	 * Handler for the SAX parser. 
	 * 
	 * Is an innerclass 
	 * to have access to the {@link ProductLicense}s.
	 * </pre>
	 */
	class XmlLicenseHandler extends DefaultHandler {
		
		public XmlLicenseHandler() {
			super();
		}
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			if ("License".equals(qName))
			{
	        	// The outer field is assigned here, and the other branches read that same field
	        	// through license.
	        	LicenseReader.this.license = new License();
	        	license.setMacAddress(attributes.getValue("mac"));
	        	license.setChecksum(attributes.getValue("checksum"));
			}
			else if ("Customer".equals(qName))
			{
	        	Customer c = new Customer("",attributes.getValue("firstname"),
	        						 attributes.getValue("lastname"),
	        						 true,
	        						 "","",
	        						 attributes.getValue("department"),
									 "",
	        						 attributes.getValue("project"),
	        						 attributes.getValue("mail"),
	        						 "",
	        						 true, null);
	        	license.setCustomer(c);
			}
			else if ("ProductLicense".equals(qName))
			{
	        	ProductLicense pl = new ProductLicense();
				pl.setChecksum(attributes.getValue("checksum"));
	        	pl.setProductID(attributes.getValue("id"));
	        	// A missing or non-numeric number attribute throws NumberFormatException, which
	        	// ends the parse.
	        	pl.setNumber(Integer.parseInt(attributes.getValue("number")));
				// All seats start free; granting a request later lowers this count.
				pl.setFree(pl.getNumber());
	        	String date = attributes.getValue("date");
				// A missing or empty date attribute gives an unlimited expiration date.
				if (date == null || date.equals(""))
				{
					pl.setExpirationDate(new JLMSDate());
					pl.getExpirationDate().setUnlimited(true);
				}
				else
				{
					pl.setExpirationDate(new JLMSDate(date));
				}
				// If creating the type fails, the trace is printed and the product is still added,
				// with no type set.
				try {
					pl.setType(TypeFactory.createLicenseType(attributes.getValue("type")));
				}
				catch (Exception e) {
					e.printStackTrace();
				}
	        	license.addProductLicense(pl);
			}
		} // end startElement

	} //end class XMLLicenseHandler
}
