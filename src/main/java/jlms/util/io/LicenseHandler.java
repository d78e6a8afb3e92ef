package jlms.util.io;

import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import jlms.license.Leasing;
import jlms.license.Maintenance;
import jlms.license.ProductLicense;
import jlms.messageobjects.LicenseRequest;
import jlms.messageobjects.LogMessage;
import jlms.util.Initializer;
import jlms.util.JLMSDate;
import jlms.util.exceptions.JlmsException;
import jlms.util.exceptions.JlmsExceptionHandler;
import jlms.util.interfaces.LogIF;

/**
 * Handels the TEMPPO licenses. If the license file is tampered with 
 * JlmsExceptions are thrown.
 * 
 * @see ConstantsIF
 *
 */
public class LicenseHandler extends LicenseReader
{
	/**
	 * Incoming ports are probed from PORTRANGE_START up to but excluding PORTRANGE_END, so from
	 * 60000 to 60999.
	 */
	public static final int PORTRANGE_START=60000;
	public static final int PORTRANGE_END=61000;
	/**
	 * Outgoing ports are probed the same way, from 62000 to 62999.
	 */
	public static final int PORTRANGE_OUTGOING_START=62000;
	public static final int PORTRANGE_OUTGOING_END=63000;
	/**
	 * Set only after a license file has been read without an exception.
	 */
	protected boolean licenseAvailable=false;
	/**
	 * Stays null when built with a Component, and log() then writes nothing.
	 */
	protected LogIF log=null;
	protected Component parent;
	protected MacAddressReader adrReader = null;
	private Logger logger = Logger.getLogger("jlms.licensehandler");
	
	/**
	 * Reades and checks the license with the LogIF log.
	 * 
	 * @param aLog a valid LogIF
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @throws JlmsException
	 */
	public LicenseHandler(LogIF aLog) throws IOException, FileNotFoundException, JlmsException
	{
		this.log=aLog;
		init();
	}
	/**
	 * Reades and checks the license.
	 * 
	 * @param aParent a valid Component
	 * 
	 * @throws IOException FileNotFoundException
	 * @throws JlmsException 
	 */
	public LicenseHandler(Component aParent) throws IOException, FileNotFoundException, JlmsException
	{
		this.parent=aParent;
		init();
	}
	/**
	 * Initializes the MAC-Addresses-Reader and reads the license 
	 * 
	 * @throws IOException 
	 * @throws FileNotFoundException  
	 * @throws JlmsException
	 */
	private void init() throws IOException, FileNotFoundException, JlmsException {
		// Addresses must be read before readLicense, because checkLicense compares the license MAC
		// against them. Any failure here is rethrown as an IOException.
		adrReader = new MacAddressReader();
		try {
			adrReader.readAddresses();
		} catch (Exception e) {
			System.err.print(e);
			throw new IOException(e.toString());
		}
		readLicense();
		initProperties();
	}
	/**
	 * reads the license data
	 * 
	 * @see LicenseReader#readLicense(String)
	 * @throws IOException 
	 * @throws FileNotFoundException  
	 * @throws JlmsException 
	 */
	public void readLicense() throws IOException, FileNotFoundException, JlmsException
	{
		// Reading a license resets every free count to the licensed number. A reload is therefore
		// refused while any unexpired license is handed out.
		if (allLicensesFree())
		{
			String path = Initializer.getInstance().getProperty("licensepath");
			if (path != null) {
				// The configured directory is joined with a backslash separator.
				path=path+"\\license.dat";
				logger.log(Level.FINEST,"Read license @ "+path);
			} else {
				path="license.dat";
				logger.log(Level.FINEST,"Read license @ "+path);
			}
			try {
				// If this location fails with a JlmsException, the home directory is tried once. A
				// second failure propagates to the caller.
				super.readLicense(path);
			} catch (JlmsException jlmse) {
					//try to find license.dat in parent directory of "location of CProperties"
					path=getHome()+System.getProperty("file.separator")+"license.dat";
					logger.log(Level.FINEST,"Read license @ "+path);
					super.readLicense(path);
			}
			setLicenseAvailable(true);
			processLicense();
		}
		else
		{
			throw new RuntimeException(Initializer.getInstance().getResource("error.requestedLicensesAtExit"));
		}
	}
	/**
	 * finds out location of CProperties and set location of license to
	 * its parent directory
	 * 
	 * @return String hold absolute path 
	 */
	private String getHome() {
		// Returns "" when the class resource is neither a file nor a jar URL, or when the lookup
		// fails.
		String ret = "";
		try {
			URL url=getClass().getClassLoader().getResource("temppo/properties/CProperties.class");
			if (url == null) {
				return ret;
			} else if (url.getProtocol().equals("file")) {
				File dir = new File(url.getFile());
				// Example: .../classes/temppo/properties/CProperties.class is cut to .../classes,
				// and the parent of that directory is returned.
				ret = new File(dir.getAbsolutePath().substring(0,dir.getAbsolutePath().length()-"/temppo/properties/CProperties.class".length())).getParent();
			}
			else if (url.getProtocol().equals("jar")) {
				JarURLConnection jconn = (JarURLConnection) url.openConnection();
				File tmp = new File(jconn.getJarFile().getName());
				// Example: /opt/app/lib/x.jar yields /opt/app.
				ret = tmp.getParentFile().getParent();
			}
		}
		catch (Exception e) {
			JlmsExceptionHandler.getInstance().raiseException(e);
		}
		return ret;
	}
	/**
	 * Processes the License the system if license is valid, the check
	 * will be written to log
	 * 
	 * @throws JlmsException
	 */
	protected void processLicense() throws JlmsException {
		if (license!=null)
		{
			// checkLicense throws on any failure, so the OK entry is logged only for a passing
			// license.
			checkLicense();            
			log(new LogMessage(
				Initializer.getInstance().getResource("log.readLicense.action"),
				Initializer.getInstance().getResource("log.readLicense.result.OK")));
		}
	}
	protected void setLicenseAvailable(boolean aLicenseAvailable) {
		this.licenseAvailable=aLicenseAvailable;
	}
	public boolean isLicenseAvailable() {
		return licenseAvailable;
	}
	
	/**
	 * Checks if every {@link ProductLicense} is usable and if the {@link MacAddressReader}
	 * has an adapters with adress of license.
	 * If license is not usable a JlmsException will be thrown.
	 * @throws JlmsException 
	 */
	protected void checkLicense() throws JlmsException {
		// Failures are reported in a fixed order, each as a JlmsException with its own code:
		// turned-back system clock (2), wrong MAC (0), checksum mismatch (3), then expiry (1).
		boolean manipulated=true;
		String calculated="";
		boolean expired=false;
		JLMSDate date=null;
		
		// check MAC address
		boolean correctMAC=checkMAC();

		// check customer data
		calculated=coder.calculateChecksum("",
			license.getCustomer().getDepartment(),
			license.getMacAddress());
		manipulated=!calculated.equals(license.getChecksum());

		// check product licenses
		Iterator<ProductLicense> it=license.getProductLicenses().iterator();
		ProductLicense productLicense=null;
		while (it.hasNext()){
			productLicense = it.next();
			calculated=coder.calculateChecksum(productLicense.getProductID(),
							 					productLicense.getNumber()+"",
							 					productLicense.getExpirationDate().getDate());
			// The loop stops at the first product whose checksum does not match.
			manipulated=!calculated.equals(productLicense.getChecksum());
			if (manipulated) break;
			date = productLicense.getExpirationDate();
			if ( ! (productLicense.getType() instanceof Maintenance) ) { // expiration does not matter in case of maintenance
				if (date.isExpired()) {
					expired=true;
					break;
				}
			}
		}
		// The clock check runs even when every other check has passed.
		boolean sysTimeChanged=this.isSystemtimeChanged();
		if (sysTimeChanged) {
			throw new JlmsException(2);
		}
		if (correctMAC && manipulated==false && expired==false) {
			log( new LogMessage(
					Initializer.getInstance().getResource("log.checkLicense.action"),
					Initializer.getInstance().getResource("log.checkLicense.result.OK")));
		} else {
			if (correctMAC==false) {
				log( new LogMessage(
						Initializer.getInstance().getResource("log.checkLicense.action"),
						Initializer.getInstance().getResource("log.checkLicense.result.wrongMAC")));
				throw new JlmsException(0, new String[]{license.getMacAddress(), getMacAddressesAsString()});
			}else if (manipulated) {
				log( new LogMessage(
						Initializer.getInstance().getResource("log.checkLicense.action"),
						Initializer.getInstance().getResource("log.checkLicense.result.manipulation")));
				throw new JlmsException(3);
			} else {
				log( new LogMessage(
						Initializer.getInstance().getResource("log.checkLicense.action"),
						Initializer.getInstance().getResource("log.checkLicense.result.expired")));
				throw new JlmsException(1, new String[]{date.getDate()});
			}
		}
	}
	/**
	 * Returns a semicolon separated list of MAC-adresses from MacAddressReader
	 * @return a semicolon separated string of the systems MAC-adresses
	 */
	private String getMacAddressesAsString() {
		// Example: two adapters give "00-11-22-33-44-55; 66-77-88-99-AA-BB". No adapters give "".
		String ret = "";
		for (int i=0; i<adrReader.getAdapterCount(); i++) {
			if (i>0) {
				ret = ret + "; ";
			}
			ret = ret + adrReader.getAdapterAddress(i);
		}
		return ret;
	}
	/**
	 * Checks if one adapter of the {@link MacAddressReader} has the adress given by the license
	 * @return boolean if a correct adress is found
	 */
	protected boolean checkMAC() {
		String theMacAddressFromLicense = license.getMacAddress();
		String theMacAddressFromClient = null;
		// A license carrying this fixed MAC value matches any machine. initProperties reports it
		// as "unlimited".
		if (theMacAddressFromLicense.equals("AS-OS-UQ-YM-XN-ZU"))
			return true;
		for (int i=0; i<adrReader.getAdapterCount(); i++){
			theMacAddressFromClient=adrReader.getAdapterAddress(i);
			if (theMacAddressFromClient!=null) {
				// This is a plain string comparison, so case and separators must match the
				// reader's output exactly.
				if (theMacAddressFromClient.equals(theMacAddressFromLicense)) return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true if all licenses are free.
	 * @return boolean which indicates free licenses.
	 */
	public boolean allLicensesFree()
	{
		// With no license loaded, everything counts as free.
		boolean allFree=true;
		if (license!=null)
		{
			Iterator<ProductLicense> it = license.getProductLicenses().iterator(); 
			ProductLicense eachProductLicense;
			int eachNumber;
			int eachFree;
			while (it.hasNext())
			{
				eachProductLicense=it.next();
				eachNumber=eachProductLicense.getNumber();
				eachFree=eachProductLicense.getFree();
				// A product counts as in use when fewer seats are free than licensed.
				if (eachFree!=eachNumber) {
					// expired licenses are ignored
					if (eachProductLicense.getExpirationDate().isExpired()==false) {
						allFree=false;
					}
				}
			}
		}
		return allFree;
	}
	/**
	 * Returns the first adapter found, or null when there is none.
	 */
	protected String getMacAddress() {
		if (adrReader.getAdapterCount()>0) {
			return adrReader.getAdapterAddress(0);
		} else {
			return null;
		}
	}
	/**
	 * Sets a previously requested license free.
	 * 
	 * @param aLicenseRequest the request which holds all necessary information
	 * 							about the license.
	 * @return boolean always true
	 */
	public boolean freeLicense(LicenseRequest aLicenseRequest)
	{
		ProductLicense productLicense=license.getProductLicense(aLicenseRequest);
		int theFree=productLicense.getFree();
		int theNumber=productLicense.getNumber();
	
		// The free count never rises above the licensed number. Surplus frees are ignored but
		// still return true.
		if (theFree<theNumber) {
			productLicense.setFree(theFree+1);
			// Usage is logged as number minus free, e.g. 5 licensed with 2 free logs "3/5".
			log(new LogMessage(
				aLicenseRequest.getId()+Initializer.getInstance().getResource("log.freeLicense.action")
										+" "+aLicenseRequest.getUserName()+
										"@"+aLicenseRequest.getClientName()+"",
				Initializer.getInstance().getResource("log.freeLicense.result.OK")+
										" ("+(productLicense.getNumber()-productLicense.getFree())+
										"/"+productLicense.getNumber()+" "+
										Initializer.getInstance().getResource("log.usageLicenses")+")"));
		}
		return true;
	}	
	/**
	 * <pre>
	 * Request a license. 
	 * </pre>
	 * @param aLicenseRequest the request
	 * @return response status: 1 granted, 2 not granted, 3 leasing expired,
	 *         4 not available, 5 expiration date before build date
	 */
	public synchronized int requestLicense(LicenseRequest aLicenseRequest)
	{
		// An unknown product, or one licensed with zero or fewer seats, yields 4.
		ProductLicense productLicense=license.getProductLicense(aLicenseRequest);
		if (productLicense!=null && productLicense.getNumber()>0) {
			// An expired non-leasing license is still granted, unless it expired before the
			// client's build date.
			if (productLicense.getExpirationDate().isExpired()) {
				if ( productLicense.getType() instanceof Leasing ) { // leasing lizenz
					log(new LogMessage(
							aLicenseRequest.getId()+Initializer.getInstance().getResource("log.requestLicense.action")
													+" "+aLicenseRequest.getUserName()+
													"@"+aLicenseRequest.getClientName(),
							Initializer.getInstance().getResource("log.requestLicense.result.notOK")));
					return 3;
				} else {
					// check if the expiration date of the license is before the build date
					if (productLicense.getExpirationDate().before(aLicenseRequest.getBuildDate()))	{			
						log(new LogMessage(
								aLicenseRequest.getId()+Initializer.getInstance().getResource("log.requestLicense.action")
														+" "+aLicenseRequest.getUserName()+
														"@"+aLicenseRequest.getClientName(),
								Initializer.getInstance().getResource("log.requestLicense.result.notOK")));
						return 5;
					}
				}
			}
			// The free count is checked and decremented under this method's lock, so concurrent
			// requests cannot both take the last seat.
			int free = productLicense.getFree();
			if (free>0){
				productLicense.setFree(free-1);
				
				log(new LogMessage(
					aLicenseRequest.getId()+Initializer.getInstance().getResource("log.requestLicense.action")
											+" "+aLicenseRequest.getUserName()+
											"@"+aLicenseRequest.getClientName(),
					Initializer.getInstance().getResource("log.requestLicense.result.OK")+
											" ("+(productLicense.getNumber()-productLicense.getFree())+
											"/"+productLicense.getNumber()+" "+
											Initializer.getInstance().getResource("log.usageLicenses")+")"));
				return 1;
			} else {
				log(new LogMessage(
					aLicenseRequest.getId()+Initializer.getInstance().getResource("log.requestLicense.action")
											+" "+aLicenseRequest.getUserName()+
											"@"+aLicenseRequest.getClientName(),
					Initializer.getInstance().getResource("log.requestLicense.result.notOK")+
											" ("+(productLicense.getNumber()-productLicense.getFree())+
											"/"+productLicense.getNumber()+" "+
											Initializer.getInstance().getResource("log.usageLicenses")+")"));
				return 2;
			}
		} else {
			log(new LogMessage(
				aLicenseRequest.getId()+Initializer.getInstance().getResource("log.requestLicense.action")
										+" "+aLicenseRequest.getUserName()+
										"@"+aLicenseRequest.getClientName(),
				Initializer.getInstance().getResource("log.requestLicense.result.notAvailable")));
			return 4;
		}
	}
	protected void log(LogMessage message) {
		if (log!=null) log.writeMessage(message);
	}
	/**
	 * Checks if the systemtime has been turned back since last start, otherwise updates
	 * the modification time of the marker file.
	 * @return boolean which indicates if the systemtime has been turned back
	 */
	public boolean isSystemtimeChanged() {
		// The marker is a file inside the Java installation. A missing marker counts as a changed
		// clock.
		boolean changed = false;
        File file = new File(
			System.getProperty("java.home")+
			"\\lib\\images\\cursors\\cursors.properties");
       
		if (file.exists()) {
			// A modification time later than now means the clock went back since the marker was
			// last touched.
			if (file.lastModified() > System.currentTimeMillis()) {
				changed = true;
			} else {
				// Touching the marker makes the next call compare against this moment.
				file.setLastModified(System.currentTimeMillis());
				changed = false;
			}
		}
		else changed = true;
        
        return changed;
    }
	public static int findFreePort() throws IOException 
	{
		// The socket is closed before returning, so the port is only known to have been free when
		// probed. Returns 0 when no port in the range could be bound.
		for (int i=PORTRANGE_START; i<PORTRANGE_END; i++) {
			ServerSocket server;
			try {
				server = new ServerSocket(i);
				int port = server.getLocalPort();
				server.close();
				return port;
			} catch (IOException e) {
				// do nothing, continue
			}
		}
		return 0;
	}
	public static int findFreeOutgoingPort() throws IOException 
	{
		for (int i=PORTRANGE_OUTGOING_START; i<PORTRANGE_OUTGOING_END; i++) {
			ServerSocket server;
			try {
				server = new ServerSocket(i);
				int port = server.getLocalPort();
				server.close();
				return port;
			} catch (IOException e) {
				// do nothing, continue
			}
		}
		return 0;
	}
}
