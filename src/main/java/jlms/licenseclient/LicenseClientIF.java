package jlms.licenseclient;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Properties;

import jlms.licenseserver.LicenseServerIF;

/**
 * The remote license client interface.
 *
 */
public interface LicenseClientIF extends Remote {

    /**
     * Checks if the license client is still alive.
     *
     * @throws RemoteException if the client is not reachable.
     */
    public boolean isStillAlive() throws RemoteException;

    /**
     * Reconnects to an existing license server.
     *
     * @param aLicenseServerIF The reference to the license server.
     */
    public void reconnect(LicenseServerIF aLicenseServerIF) throws RemoteException;

    /**
     * Requests a license for a particular product.
     *
     * @param aProductId The product ID.
     * @param aExpirationDate The expiration data and time.
     * @return <code>true</code> if a license can be acquired, 
     *         <code>false</code> otherwise.
     * @throws RemoteException if some error on the remote side happens.
     */
    public boolean requestLicense(String aProductId, Date aExpirationDate) throws RemoteException;

    /**
     * Frees a license for a particular product.
     *
     * @param aProductId The product ID.
     * @return <code>true</code> if the license could be freed, 
     *         <code>false</code> otherwise.
     * @throws RemoteException if some error on the remote side happens.
     */
    public boolean freeLicense(String aProductId) throws RemoteException;

    /**
     * Gets the license properties.
     *
     * @return the license properties.
     * @throws RemoteException if some error on the remote side happens.
     */
    public Properties getLicenseProperties() throws RemoteException;

}
