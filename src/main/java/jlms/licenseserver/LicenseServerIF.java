package jlms.licenseserver;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

import jlms.gui.LicenseServerGuiIF;
import jlms.licenseclient.LicenseClientIF;
import jlms.messageobjects.LicenseRequest;

/**
 * <pre>
 *
 *	Interface of the license server.
 *
 *</pre>
 */
public interface LicenseServerIF extends Remote {
	
	/**
	 * Registers a license client at the license server.
	 * @param client callback interface of the client
	 * @param request request from client
	 * @return error code of registration
	 */
	public int requestLicense(LicenseClientIF client, LicenseRequest request) throws RemoteException;
	
	/**
	 * Frees the license previously by this client.
	 * @param client callback interface of the client
	 * @param request request from the client
	 * @return <code>true</code> if license was able to free, otherwise the license is
	 * still in use
	 */
	public boolean freeLicense(LicenseClientIF client, LicenseRequest request) throws RemoteException;
	
	/**
	 * Checks if the given license client is still alive. The check includes a callback to the client.
	 * This method will return <code>false</code> if a callback to the client
	 * cannot be estabilshed.
	 * @param client callback interface of the client
	 * @return <code>true</code> if the license client is still alive
	 */
	public boolean isStillAlive(LicenseClientIF client) throws RemoteException;
	
	/**
	 * Registers the gui of the server at the server.
	 * All license usage informations will be send to the gui.
	 * @param gui callback interface of the gui
	 */
	public void addGUI(LicenseServerGuiIF gui) throws RemoteException;
	
	/**
	 * Removes the gui of the server from the server.
	 * @param gui callback interface of the gui
	 * @see #addGUI(LicenseServerGuiIF)
	 */
	public void removeGUI(LicenseServerGuiIF gui) throws RemoteException;
	
	/**
	 * Returns the licensed properties of the server. The data is stored as {@link Properties}.
	 * @return licensed properties 
	 */
	public Properties getLicenseProperties() throws RemoteException;
	
}
