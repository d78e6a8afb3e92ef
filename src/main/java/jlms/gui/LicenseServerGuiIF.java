package jlms.gui;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * The remote interface to the GUI of the license server.
 *
 */
public interface LicenseServerGuiIF extends Remote {

    /**
     * Called over RMI, so each element of aData must be serializable or remote.
     */
    void update(int aFilter, Vector<Object> aData) throws RemoteException;

}
