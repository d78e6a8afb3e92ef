/*
 * Runs an RMI license server that hands out product licenses to remote clients, takes them back,
 * and pushes its state to any attached admin GUIs. start reads the ini file, loads and file-locks
 * the license, builds the per-product table rows, and binds the server in a registry. It then
 * starts a periodic client check and an Informer thread. requestLicense and freeLicense are
 * synchronized on the server and keep three stores in step: the handler's free counts, the
 * ServerState client records, and the licencesInUse session counts that also back the table rows.
 * Each change calls updateView, which pushes data, log or table updates to every GUI through its
 * Updater.
 */
package jlms.licenseserver;

import at.siemens.nll.util.FileChangeListener;
import at.siemens.nll.util.FileMonitor;
import at.siemens.nll.util.VersionInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import jlms.gui.LicenseServerGuiIF;
import jlms.license.License;
import jlms.license.ProductLicense;
import jlms.licenseclient.LicenseClientIF;
import jlms.messageobjects.LicenseRequest;
import jlms.messageobjects.LogMessage;
import jlms.util.ActionPerformer;
import jlms.util.Initializer;
import jlms.util.JLMSDate;
import jlms.util.Log;
import jlms.util.ServerState;
import jlms.util.ThreadedTimer;
import jlms.util.exceptions.JlmsExceptionHandler;
import jlms.util.exceptions.LicenseNotFoundException;
import jlms.util.interfaces.ConstantsIF;
import jlms.util.interfaces.LogIF;
import jlms.util.io.LicenseHandler;

public class LicenseServer extends UnicastRemoteObject implements LicenseServerIF,ConstantsIF 
{
	private static final long serialVersionUID = 9042678215731163549L;
	/**
	 * Created in start; static so that main and the static logException can reach it.
	 */
	protected static LogIF log = null;
	protected String serviceName = "";
	protected boolean running = false;
	/**
	 * One row per product license, built by setTableData: product id, total count, expiry date or
	 * "unlimited", count in use, and the live LicenseUsage list for that product.
	 */
	protected Vector<Vector<Object>> rows = null;
	protected ServerState serverState = null;
	protected ThreadedTimer threadedTimer = null;
	/**
	 * When true, the next checkClientConnections pass asks each live client to reconnect and
	 * re-request its licenses; that pass then resets the flag to false.
	 */
	protected boolean clientsWaiting = false;
	/**
	 * Seconds between client checks, taken from the ini file or from LICENSE_SERVER_CHECK_DELAY.
	 */
	protected int checkDelay = 0;
	public static boolean loggingOnlyInFile = false;
	/**
	 * Created lazily by addGUI; maps each registered admin GUI to the Updater that feeds it.
	 */
	protected Map<LicenseServerGuiIF, Updater> lsGUIs = null;
	protected Map<String, String> productMap = null;
	/**
	 * Product id to the holders of that product; lookups use indexOf and contains, so LicenseUsage
	 * equality decides whether two requests come from the same holder.
	 */
	protected Map<String, List<LicenseUsage>> licencesInUse = new HashMap<String, List<LicenseUsage>>();
	protected JLMSDate started = null;
	protected LicenseHandler licenseHandler = null;
	/**
	 * Registry port; readIniFile may replace it, and run and bindServer use it. The object's own
	 * export port is passed separately to the constructor.
	 */
	protected static int port = REGISTRY_DEFAULT_PORT;
	/**
	 * Trimmed, lower-cased user names allowed to request licenses; null means every user is
	 * allowed.
	 */
	protected List<String> userList;
	protected VersionInfo versionInfo;
	
	
    /**
     * main passes a port from LicenseHandler.findFreePort, so remote calls arrive on a port other
     * than the registry port.
     */
    public LicenseServer (int port) throws RemoteException {
		super(port);
	}

	/**
	 * The order matters: readIniFile sets up Initializer, whose resources later log lines use, and
	 * it also sets port and checkDelay. The license handler must exist before lockLicense, because
	 * the lock name comes from the license.
	 */
	protected void start() throws Exception {
		setServerState(ServerState.getInstance());
		log = new Log();
		try {
			readIniFile();

			
			try {
				versionInfo = new VersionInfo("jlms/licenseserver/version.properties");
			} catch (IOException e) {
				log.logException("Exception when reading version info", e);
			}			
			licenseHandler = new LicenseHandler(log);
			lockLicense();

		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
		
		// Creates the licencesInUse lists and the table rows, which run and its first client check
		// rely on.
		setTableData();
		updateView(UPDATE_ALL);
		run();

		// On JVM shutdown, stop unbinds only if all licenses are free, but it releases the lock
		// file in either case.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				LicenseServer.this.stop();
			}
		});		
		
		// The timer period is checkDelay seconds. For example, a checkDelay of 30 gives 30 *
		// ThreadedTimer.SECOND.
		setThreadedTimer(new ThreadedTimer(getCheckDelay() * ThreadedTimer.SECOND, new ActionPerformer(this, "checkClientConnections")));		
		getThreadedTimer().start();
		new Thread(new Informer(this), "Informer").start();
	}
	
    /**
     * Held open for the life of the server, because closing the channel drops the lock.
     */
    private FileChannel licenseLockChannel;
    private FileLock licenseLock;
	// A lock file in the temp directory keeps a second server from using the same license
	private void lockLicense() throws Exception {    	
    	// tryLock returns null when another process already holds a lock on the same file, so a
    	// second server using the same license id stops here.
    	licenseLockChannel = new RandomAccessFile(System.getProperty("java.io.tmpdir") + "\\" + licenseHandler.getLicense().getLockId() + ".lck", "rw").getChannel();
    	licenseLock = licenseLockChannel.tryLock();
    	if (licenseLock == null) throw new Exception("The license is already used by another server!");
	}
	
	/**
	 * Does nothing while no Log exists yet.
	 */
	protected synchronized void log(LogMessage message) {
		if (log != null) {
			log.writeMessage(message);
		}
	}

	protected static synchronized void logException(Exception e, String s) {
		log.logException(s, e);
	}

	protected boolean areClientsWaiting() {
		return clientsWaiting;
	}

	/**
	 * The service name is built from the host's IP address and the registry port, as
	 * "//<address>:<port>/LicenseServer". rebind replaces any earlier binding under that name. Any
	 * failure is logged and reported as false.
	 */
	protected boolean bindServer() {
		try {
			String theHostName = InetAddress.getLocalHost().getHostAddress(); 
			serviceName = "//" + theHostName + ":" + port + "/LicenseServer";
			Naming.rebind(serviceName, this);
			RMISocketFactory.setSocketFactory(new LicenseServerSocketFactory());
			running = true;
			return true;
		} catch (Exception e) {
			logException(e, Initializer.getInstance().getResource("error.bindServer"));
			return false;
		}
	}

	/**
	 * Finds the row whose column 0 equals the request id and rewrites column 3 as total minus
	 * free. For example, 10 licenses with 7 free gives 3. If no row matches, the rows are
	 * untouched, but the view is still refreshed.
	 */
	protected void updateLicenseViewData(LicenseRequest aLicenseRequest) {
		Vector<Object> row = null;
		Enumeration<Vector<Object>> enumeration = rows.elements();
		while (enumeration.hasMoreElements()) {
			row = enumeration.nextElement();
			if (row.get(0).equals(aLicenseRequest.getId())) {
				ProductLicense pl = licenseHandler.getLicense().getProductLicense(aLicenseRequest);
				row.set(3, new Integer(pl.getNumber() - pl.getFree()));
				break;
			}
		}
		updateView(UPDATE_LICENSEVIEW);
	}

	/**
	 * Works on an array snapshot of the client set, so changes that requestLicense and freeLicense
	 * make to ServerState during the loop do not disturb the iteration.
	 */
	public void checkClientConnections() {
		LicenseClientIF theLicenseClient = null;
		Vector<Object> theClientVector = null;
		Set<Object> theLicenseSet = null;
		LicenseRequest theLicenseRequest = null;
		Object[] theLicenseSetAsArray = null;
		Set<LicenseClientIF> theClientSet = getServerState().getClientSet();
		Object[] theClientSetAsArray = theClientSet.toArray();
		for (int i = 0; i < theClientSetAsArray.length; i++) {
			theLicenseClient = (LicenseClientIF) theClientSetAsArray[i];
			try {
				// A remote probe: any exception from it or from the reconnect steps sends this
				// client down the lost-client path.
				theLicenseClient.isStillAlive();
				if (areClientsWaiting()) {
					theLicenseClient.reconnect(this);

					// In a client vector, element 0 is the client name, element 1 is the user
					// name, and element 2 is the set of product ids the client holds.
					theClientVector = getServerState().getClientVectorForClient(theLicenseClient);
					theLicenseSet = (Set<Object>) theClientVector.elementAt(2);
					theLicenseSetAsArray = theLicenseSet.toArray();
					for (int j = 0; j < theLicenseSetAsArray.length; j++) {
						theLicenseRequest = new LicenseRequest();
						theLicenseRequest.setClientName((String)theClientVector.elementAt(0));
						theLicenseRequest.setUserName((String)theClientVector.elementAt(1));
						theLicenseRequest.setId((String) theLicenseSetAsArray[j]);
						requestLicense(theLicenseClient, theLicenseRequest);
					}
				}
			} catch (Exception e) {
				// Lost client: logs the loss once, then releases each product id recorded for it.
				// A failure on one id is logged and does not stop the others.
				theClientVector = getServerState().getClientVectorForClient(theLicenseClient);
				// Null when ServerState has no record for this client, in which case nothing is
				// released.
				if (theClientVector != null) {
					theLicenseSet = (Set<Object>) theClientVector.elementAt(2);
					theLicenseSetAsArray = theLicenseSet.toArray();
					String client = (String)theClientVector.elementAt(0);
					String user = (String)theClientVector.elementAt(1);
					log(new LogMessage(Initializer.getInstance().getResource("error.clientLost"), user + "@" + client));
					updateView(UPDATE_LOGVIEW);
					for (int j = 0; j < theLicenseSetAsArray.length; j++) {
						theLicenseRequest = new LicenseRequest();
						theLicenseRequest.setClientName(client);
						theLicenseRequest.setUserName(user);
						theLicenseRequest.setId((String) theLicenseSetAsArray[j]);
						try {
							if (areClientsWaiting()) {
								requestLicense(theLicenseClient, theLicenseRequest);
							}
							freeLicense(theLicenseClient, theLicenseRequest);
						} catch (Exception exc) {
							logException(exc, Initializer.getInstance().getResource("error.fatal"));
						}
					}
				}
			}
		}
		// Resets the flag only after every client has been visited.
		setClientsWaiting(false);
	}

	/**
	 * Installs an RMI security manager only when none is set yet, and logs that it did.
	 */
	protected void checkSecurityManager() {
		if (System.getSecurityManager() == null) {
			System.setSecurityManager(new RMISecurityManager());
			log(new LogMessage(Initializer.getInstance().getResource("log.securityManager.action"), Initializer.getInstance().getResource("error.securityManager.result.OK")));
			updateView(UPDATE_LOGVIEW);
		}
	}

	/**
	 * While running, the server exits only if stop succeeds, that is, when every license is free.
	 * Otherwise it keeps running.
	 */
	protected void exitApp() {
		if (isRunning()) {
			if (stop()) {
				log(new LogMessage(Initializer.getInstance().getResource("log.exit.action"), Initializer.getInstance().getResource("log.exit.result")));
				System.exit(0);
			}
		} else {
			log(new LogMessage(Initializer.getInstance().getResource("log.exit.action"), Initializer.getInstance().getResource("log.exit.result")));
			System.exit(0);
		}
	}

	@Override
	public synchronized boolean freeLicense(LicenseClientIF aLicenseClient, LicenseRequest aLicenseRequest) throws RemoteException {
		boolean ret = false;
		if (isLastSession(aLicenseClient, aLicenseRequest) && hasLicense(aLicenseClient, aLicenseRequest)) {
			ret = licenseHandler.freeLicense(aLicenseRequest);
		} else {
			log(new LogMessage(aLicenseRequest.getId() + Initializer.getInstance().getResource("log.freeLicense.action") + " " + aLicenseRequest.getUserName() + "@" + aLicenseRequest.getClientName(), 
					Initializer.getInstance().getResource("log.freeLicense.result.OK.session")));
			ret = true;
		}
		getServerState().removeLicenseClient(aLicenseClient, aLicenseRequest);
		updateView(UPDATE_LOGVIEW);
		
		removeLicenseUsage(aLicenseClient, aLicenseRequest);
		return ret;
	}
	
	
	/**
	 * True when the holder's session count is 1, and also when no usage is recorded for it.
	 */
	private boolean isLastSession(LicenseClientIF licenseClient, LicenseRequest licenseRequest){
		if (licencesInUse.containsKey(licenseRequest.getId())) {
			List<LicenseUsage> usages = licencesInUse.get(licenseRequest.getId());
			int index = usages.indexOf(new LicenseUsage(licenseClient, licenseRequest));
			if (index != -1) {
				return usages.get(index).getSessionCount() == 1;
			}
		}
		return true;
	}

	protected int getCheckDelay() {
		return checkDelay;
	}

	/**
	 * The element order is server name, MAC address, start date, customer, version. Without a
	 * license it is two empty strings, the start date and two nulls. With a license but no version
	 * info, the vector has only four elements.
	 */
	protected synchronized Vector<Object> getData() {
		String serverName = "";
		Vector<Object> dataVector = new Vector<Object>();
		try {
			serverName = InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			logException(e, "LicenseServer.getData exception:");
		}
		if (licenseHandler.getLicense() != null) {
			dataVector.addElement(serverName);
			// A license carrying this fixed address value is shown as "unlimited" instead of the
			// address.
			if (licenseHandler.getLicense().getMacAddress().equals("AS-OS-UQ-YM-XN-ZU")) {
				dataVector.addElement("unlimited");
			}
			else {
				dataVector.addElement(licenseHandler.getLicense().getMacAddress());
			}
			dataVector.addElement(started);
			dataVector.addElement(licenseHandler.getLicense().getCustomer());
			if (versionInfo != null) dataVector.addElement(versionInfo.toString());
		} else {
			dataVector.addElement(new String(""));
			dataVector.addElement(new String(""));
			dataVector.addElement(started);
			dataVector.addElement(null);
			dataVector.addElement(null);
		}
		return dataVector;
	}

	/**
	 * Updater sends only this latest message after its first log update.
	 */
	protected synchronized LogMessage getLogMessage() {
		return log.getLastMessage();
	}

	protected synchronized LogMessage[] getLogMessages() {
		return log.getAllMessages();
	}

	protected Map<String, String> getProductMap() {
		return productMap;
	}

	protected ServerState getServerState() {
		return serverState;
	}

	protected ThreadedTimer getThreadedTimer() {
		return threadedTimer;
	}

	protected boolean isLicenseAvailable() {
		return licenseHandler.isLicenseAvailable();
	}

	protected boolean isRunning() {
		return running;
	}

	 @SuppressWarnings( "boxing" )
	public boolean isStillAlive(LicenseClientIF aLicenseClient) {
		return aLicenseClient != null && getServerState().isConnected(aLicenseClient);
	}

	/**
	 * Loads the ini file and falls back on bad values. An unparsable checkDelay becomes
	 * LICENSE_SERVER_CHECK_DELAY, a missing port keeps the current port, and an unparsable one
	 * becomes REGISTRY_DEFAULT_PORT. The file is then watched every 2000 ms, but only the user
	 * list is re-read on change.
	 */
	protected void readIniFile() throws IOException {
		Initializer.initialize("jlmsserver.ini", "jlms.resources.licensehandling");
		
		try {
			setCheckDelay(Integer.parseInt(Initializer.getInstance().getProperty("checkDelay")));
		} catch (Exception e) {
			setCheckDelay(LICENSE_SERVER_CHECK_DELAY);
		}

		try {
			setLoggingOnlyInFile(Boolean.parseBoolean(Initializer.getInstance().getProperty("loggingOnlyInFile")));
		} catch (Exception e) {
			setLoggingOnlyInFile(false);
		}
		
		try {
			port = Integer.parseInt(Initializer.getInstance().getProperty("port", new Integer(port).toString()));
		}
		catch (Exception e) {
			port = REGISTRY_DEFAULT_PORT;				
		}			
		initUserList();
		
		FileMonitor.getInstance().addFileChangeListener(new IniFileListener(),
				new File("jlmsserver.ini"), 2000L );
	}

	/**
	 * Splits on ';', trims each token and lower-cases it. For example, " UserA; userB " gives
	 * ["usera", "userb"], and empty tokens are skipped. Synchronized on the server like
	 * requestLicense, so a request never sees a half-filled list.
	 */
	private synchronized void initUserList() {
		String users = Initializer.getInstance().getProperty("users");
		if (users != null) {
			userList = new Vector<String>();
			StringTokenizer st = new StringTokenizer(users, ";");
			while (st.hasMoreTokens()) {
				userList.add(st.nextToken().trim().toLowerCase());
			}
		} else {
			userList = null;
		}
	}
	
	@SuppressWarnings( "boxing" )
	@Override
	public synchronized int requestLicense(LicenseClientIF aLicenseClient, LicenseRequest aLicenseRequest) throws RemoteException {
		int ret = 0;
		
		if (userList != null) {
			String user = aLicenseRequest.getUserName().trim().toLowerCase();
			if (!userList.contains(user)) {
				log(new LogMessage( aLicenseRequest.getId() + Initializer.getInstance().getResource("log.requestLicense.action") + " " + aLicenseRequest.getUserName() + "@" + aLicenseRequest.getClientName(), 
						Initializer.getInstance().getResource("log.requestLicense.result.notAuthorized")));				
				ret = LIC_NOT_AUTHORIZED;
			}
		}
		
		if (ret == 0) {
			if (!hasLicense(aLicenseClient, aLicenseRequest)) {
				ret = licenseHandler.requestLicense(aLicenseRequest);
			} else {
				log(new LogMessage( aLicenseRequest.getId() + Initializer.getInstance().getResource("log.requestLicense.action") + " " + aLicenseRequest.getUserName() + "@" + aLicenseRequest.getClientName(), 
						Initializer.getInstance().getResource("log.requestLicense.result.OK.session")));
				ret = LIC_OK;
			}
			if (ret == LIC_OK){
				getServerState().addLicenseClient(aLicenseClient, aLicenseRequest);
				addLicenseUsage(aLicenseClient, aLicenseRequest);
			}
		}
		
		updateView(UPDATE_LOGVIEW);
		return ret;
	}
	
	/**
	 * Matches on a LicenseUsage built from the client and the request, so the test follows
	 * LicenseUsage equality.
	 */
	private boolean hasLicense(LicenseClientIF licenseClient,
			LicenseRequest licenseRequest) {
		if (licencesInUse.containsKey(licenseRequest.getId())) {
			return licencesInUse.get(licenseRequest.getId()).contains(new LicenseUsage(licenseClient, licenseRequest));
		}
		return false;
	}

	/**
	 * Reuses the holder's existing usage if indexOf finds one, otherwise appends a new one. The
	 * session count then goes up by one in either case, and the table row is refreshed.
	 */
	protected void addLicenseUsage(LicenseClientIF client, LicenseRequest aLicenseRequest){
		List<LicenseUsage> users = null;
		if (licencesInUse.containsKey(aLicenseRequest.getId())){
			users = licencesInUse.get(aLicenseRequest.getId());				
		} else {
			users = new Vector<LicenseUsage>(1);				
		}
			LicenseUsage lu = new LicenseUsage(client, aLicenseRequest);
		int index = users.indexOf(lu);
		if (index == -1) {
			users.add(lu);
				} else {
			lu = users.get(index);
		}
		lu.addSession();
			updateLicenseViewData(aLicenseRequest);	
	}
	
	/**
	 * Takes one session off the holder and drops the entry once the count reaches zero. An unknown
	 * product id leaves everything, including the view, untouched.
	 */
	protected void removeLicenseUsage(LicenseClientIF client, LicenseRequest aLicenseRequest){
		if (licencesInUse.containsKey(aLicenseRequest.getId())){
			List<LicenseUsage> usages = licencesInUse.get(aLicenseRequest.getId());
			int index = usages.indexOf(new LicenseUsage(client, aLicenseRequest));
			if (index != -1) {
			LicenseUsage lu = usages.get(index); 
				lu.removeSession();
				if (lu.getSessionCount() == 0) {
					usages.remove(index);
				}
			}
			updateLicenseViewData(aLicenseRequest);	
		}
	}

	protected void setLoggingOnlyInFile(boolean aLoggingOnlyInFile) {
		loggingOnlyInFile = aLoggingOnlyInFile;
	}

	protected void setCheckDelay(int aCheckDelay) {
		checkDelay = aCheckDelay;
	}

	protected void setClientsWaiting(boolean aClientsWaiting) {
		clientsWaiting = aClientsWaiting;
	}

	protected void setProductMap(Map<String, String> aProductMap) {
		productMap = aProductMap;
	}

	protected void setServerState(ServerState aServerState) {
		serverState = aServerState;
	}

	/**
	 * Puts the same new list into both licencesInUse and row column 4, so usage changes appear in
	 * the table without rebuilding the rows.
	 */
	@SuppressWarnings( "boxing" )
	protected void setTableData() {
		
		int count = licenseHandler.getLicense().getNumberOfProductLicenses();
		rows = new Vector<Vector<Object>>(count);
		for (int i = 0; i < count; i++) {
			Vector<Object> row = new Vector<Object>(5);
			ProductLicense pl = licenseHandler.getLicense().getProductLicense(i);
			row.addElement(pl.getProductID());
			row.addElement(new Integer(pl.getNumber()));
			if (pl.getExpirationDate().isUnlimited()) {
				row.addElement("unlimited");
			} else {
				row.addElement(pl.getExpirationDate().getDate());
			}
			row.addElement(new Integer(pl.getNumber() - pl.getFree()));
			List<LicenseUsage> used = new Vector<LicenseUsage>();
			licencesInUse.put(pl.getProductID(), used);
			row.addElement(used);
			rows.addElement(row);
		}

		
	}

	protected void setThreadedTimer(ThreadedTimer aThreadedTimer) {
		threadedTimer = aThreadedTimer;
	}

	/**
	 * A failure to create the registry, for instance because one is already running on the port,
	 * is only logged, and binding is still attempted. After a successful bind, it runs one
	 * immediate client check, then records and logs the start time.
	 */
	protected void run() throws LicenseNotFoundException {		
		if (licenseHandler.getLicense() != null) {
			try {
				LocateRegistry.createRegistry(port);
			} catch (RemoteException e) {
				logException(e, Initializer.getInstance().getResource("error.startRegistry"));				
				
			}				
			if (bindServer()) {
				String version = versionInfo != null ? versionInfo.getVersion() + " " + versionInfo.getBuildInfo() : "";
				log(new LogMessage(Initializer.getInstance().getResource("log.start.action") + version, Initializer.getInstance().getResource("log.start.result.OK")));
				updateView(UPDATE_ALL);
				checkClientConnections();
				
				started = new JLMSDate();
				log(new LogMessage(Initializer.getInstance().getResource("info.start"), started.getDate() + " " + started.getTime()));
			}
		} else {
			throw new LicenseNotFoundException(Initializer.getInstance().getResource("error.noLicenses"));
		}
	}

	/**
	 * Unbinds and reports true only when the handler reports every license free. The lock file is
	 * released and its channel closed in both cases, and any error there is ignored.
	 */
	protected boolean stop() {
		boolean ret = false;
		if (licenseHandler.allLicensesFree()) {			
			unbindServer();
			log(new LogMessage(Initializer.getInstance().getResource("log.end.action"), Initializer.getInstance().getResource("log.end.result.OK")));
			updateView(UPDATE_ALL);
			ret = true;
		} else {
			logException(null, Initializer.getInstance().getResource("error.end"));
		}
		try {
			if (licenseLock != null) licenseLock.release();
			licenseLockChannel.close();
		} catch (Exception e) {
		}
		return ret;
	}

	protected void unbindServer() {
		try {
			Naming.unbind(serviceName);
			running = false;
		} catch (Exception e) {
			logException(e, "LicenseServer.unbindServer exception:");
		}
	}
	
	/**
	 * clientHost stays empty when the call does not come through RMI. The new Updater starts in
	 * UPDATE_ALL mode with first set, so the GUI at once receives the data view, the full log
	 * history and the license table.
	 */
	@Override
	public synchronized void addGUI(LicenseServerGuiIF gui) throws RemoteException {
		if (lsGUIs == null) {
			lsGUIs = new HashMap<LicenseServerGuiIF, Updater>(1);
		}
		String clientHost = "";
        try {
            clientHost = getClientHost();
        }
        catch (ServerNotActiveException ex) {
        }
		Updater updater = new Updater(gui, clientHost);
		lsGUIs.put(gui, updater);
		updater.run();
	}
	
	@Override
	public synchronized void removeGUI(LicenseServerGuiIF gui) {
		if (lsGUIs != null) {
			lsGUIs.remove(gui);
		}
	}

	public synchronized Properties getLicenseProperties() throws RemoteException {
		return licenseHandler.getLicenseProperties();
	}	
	
	
	/**
	 * Copies the updaters into an array first, because an Updater that hits a RemoteException
	 * calls removeGUI, which changes lsGUIs during the loop.
	 */
	protected void updateView(int aMode) {
		Updater[] updater;
		if (lsGUIs != null && lsGUIs.values().size() > 0) {
			updater = new Updater[lsGUIs.values().size()];
			lsGUIs.values().toArray(updater);
			for (int i = 0; i < updater.length; i++) {
				updater[i].setMode(aMode);
				updater[i].run();
			}
		}
	}	

	/**
	 * One per registered GUI. updateView sets the mode before each run. The first flag makes the
	 * first log update carry the whole history and every later one only the latest message.
	 */
	private class Updater {
		
		private LicenseServerGuiIF lsGUI = null;
		private int mode = UPDATE_ALL;
		private boolean first = true;
		private String clientHost;
		
		public Updater(LicenseServerGuiIF aGUI, String clientHost) {			
			lsGUI = aGUI;
			this.clientHost = clientHost;
		}
		
		public synchronized void setMode(int aMode) {
			mode = aMode;
		}
		
		public void run() {
			updateView(mode);
		}
		
		/**
		 * UPDATE_ALL recurses into the three single modes. A RemoteException logs the lost view
		 * and unregisters this GUI, so later updates skip it.
		 */
		protected synchronized void updateView(int aMode) {
			
			try {
				switch (aMode) {	
					case UPDATE_ALL:							
						updateView(UPDATE_DATAVIEW);
						updateView(UPDATE_LOGVIEW);
						updateView(UPDATE_LICENSEVIEW);
						break;
					case UPDATE_DATAVIEW:
						if (lsGUI != null) {
							lsGUI.update(UPDATE_DATAVIEW, LicenseServer.this.getData());
						}
						break;
					case UPDATE_LOGVIEW:
						if (lsGUI != null) {
							Vector<Object> dataVector = new Vector<Object>();
							if (first) {
								LogMessage[] messages = LicenseServer.this.getLogMessages();
								for (int i = 0; i < messages.length; i++) {
									dataVector.add(messages[i]);
								}
								first = false;
							} else {								
								dataVector.add(LicenseServer.this.getLogMessage());
							}
							lsGUI.update(UPDATE_LOGVIEW, dataVector);
						}							
						break;
					case UPDATE_LICENSEVIEW:
						if (lsGUI != null) {
							Vector<Object> dataVector = new Vector<Object>();
							// Sends a deep copy, so the GUI gets a snapshot whose usage entries
							// are plain strings rather than the live lists.
							dataVector.addElement(copy(rows));
							lsGUI.update(UPDATE_LICENSEVIEW, dataVector);
						}						
						break;
				}	
			} catch (RemoteException e) {
				LicenseServer.this.log(new LogMessage("Connection to admin view at " + clientHost + " lost", "View removed"));
				LicenseServer.this.removeGUI(lsGUI);				
			}
		}
		
		/**
		 * Recursively copies nested vectors, turns each LicenseUsage into its toString text, and
		 * shares every other element by reference. For example, [id, 10, "unlimited", 3, [usage]]
		 * becomes [id, 10, "unlimited", 3, [usage text]].
		 */
		protected synchronized Vector<Object> copy(Vector<?> source) {
			Vector<Object> copy = new Vector<Object>();
			copy.setSize(source.size());
			for (int i = 0; i < source.size(); i++) {
				Object obj = source.get(i);
				if (obj instanceof Vector) {
					copy.set(i, copy((Vector<?>) obj));
				} else if (obj instanceof LicenseUsage) {
					copy.set(i, obj.toString());
				} else{
					copy.set(i, obj);
				}				
			}
			return copy;
		}		
	}
	
	

	/**
	 * Serializes the license to license.dat in the working directory; an IOException is only
	 * logged.
	 */
	protected void writeToFile(License aLicense) {
		FileOutputStream fileout = null;
		ObjectOutputStream out = null;
		try {
			fileout = new FileOutputStream("license.dat");
			out = new ObjectOutputStream(fileout);
			out.writeObject(aLicense);
			out.flush();
			out.close();
		} catch (IOException e) {
			logException(e, "LicenseServer.writeToFile exception:");
		}
	}
	
	/**
	 * For each product it writes the id, the used and free counts, and one line per holder with
	 * user@client and the creation time, flushing after each product.
	 */
	public synchronized void writeLicenseInfo(InfoWriter writer) throws IOException {
		for (ProductLicense pl : licenseHandler.getLicense().getProductLicenses()) {
			writer.printProductInfo(pl.getProductID());
			writer.printUsedLicenses(pl.getNumber() - pl.getFree());
			writer.printFreeLicenses(pl.getFree());
			if (licencesInUse.containsKey(pl.getProductID())) {
				for (LicenseUsage lu : licencesInUse.get(pl.getProductID())) {
					writer.printUserInfo(lu.getUserName() + "@" + lu.getClientName(), lu.getCreatedFormatted());
				}
			}
			writer.flush();
		}
	}

	/**
	 * Any startup failure ends the process with status -1. It is only logged when the ini file has
	 * turned on file-only logging, and otherwise it is handed to JlmsExceptionHandler.
	 */
	public static void main(String[] args) {
		try {
			Thread.setDefaultUncaughtExceptionHandler(new LicenseServerUncaughtExceptionHandler());
			LicenseServer ls = new LicenseServer(LicenseHandler.findFreePort());
			ls.start();
		} catch (Exception e) {
			if (loggingOnlyInFile)  {
				logException(e, "License.readLicense exception:");
			} else {
				JlmsExceptionHandler.getInstance().raiseException(e);
			}
			System.exit(-1);
		}
	}
	
	/**
	 * Reacts to changes of jlmsserver.ini by reloading its properties and rebuilding the user
	 * list. checkDelay and port keep the values read at startup.
	 */
	private class IniFileListener implements FileChangeListener {

		public void fileChanged(File file) {
			try {
				log(new LogMessage("jlmsserver.ini changed", "re-reading user list"));
				Initializer.getInstance().loadProperties("jlmsserver.ini");
				initUserList();
			} catch (FileNotFoundException e) {
				logException(e, "LicenseServer.IniFileListener exception:");
			} catch (IOException e) {
				logException(e, "LicenseServer.IniFileListener exception:");
			}		
		}

		/**
		 * Only logs the deletion; the user list already loaded stays in force.
		 */
		public void fileDeleted(File file) {
			log(new LogMessage("jlmsserver.ini deleted", ""));
			logException(new Exception("ini file delete!"), "LicenseServer.IniFileListener exception:");		
		}
		
	}

}
