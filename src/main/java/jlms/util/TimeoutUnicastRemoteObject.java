package jlms.util;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;

    /**
     * This class is just a wrapper around {@link UnicastRemoteObject}
     * to set a TimeoutSocketFactory as RMISocketFactory.
     * 
     */
public class TimeoutUnicastRemoteObject extends UnicastRemoteObject {

    private static final long serialVersionUID = -3475892604320436967L;
    
    /** The timeout in milliseconds. */
    private int timeout = 20000;

    /**
     * Creates and exports a new UnicastRemoteObject object using an
     * anonymous port, using the given timout.
     * @param timeout timeout in milliseconds
     * @throws RemoteException if failed to export object
     * @see UnicastRemoteObject
     */
    public TimeoutUnicastRemoteObject(int timeout) throws RemoteException {
        this.timeout = timeout;
        init();
    }

    /**
     * Creates and exports a new UnicastRemoteObject object using the
     * particular supplied port, using the given timout, and with the
     * specified client and server socket factories
     * @param port the port number on which the remote object receives calls 
     *        (if port is zero, an anonymous port is chosen)
     * @param csf the client-side <code>RMISocketFactory</code> used to make
	 * 		    connections to the remote object (may be null)
     * @param ssf the server-side <code>RMISocketFactory</code> used to accept
	 * 		    connections to the remote object (may be null)
     * @param timeout timeout in milliseconds
     * @throws RemoteException if failed to export object
     */
    public TimeoutUnicastRemoteObject(int port,
            RMIClientSocketFactory csf,
            RMIServerSocketFactory ssf,
            int timeout) throws RemoteException {
        super(port, csf, ssf);
        this.timeout = timeout;
        init();
    }

    /**
     * Creates and exports a new UnicastRemoteObject object using the
     * particular supplied port, using the given timout, and default
     * client and server socket factories
     * @param port the port number on which the remote object receives
     * 	      calls (if port is zero, an anonymous port is chosen)
     * @param timeout timeout in milliseconds
     * @throws RemoteException if failed to export object
     */
    public TimeoutUnicastRemoteObject(int port, int timeout)
            throws RemoteException {
        super(port);
        this.timeout = timeout;
        init();
    }

    /**
     * Sets the global RMISocketFactory to a TimeoutSocketFactory
     * with the given timeout. It can be set once per JVM, so a later object keeps the
     * TimeoutSocketFactory of the first.
     * @throws RemoteException if the socket factory cannot be set
     */
    private void init() throws RemoteException {
        try {
        	if (!(RMISocketFactory.getSocketFactory() instanceof TimeoutSocketFactory))
        		RMISocketFactory.setSocketFactory(new TimeoutSocketFactory(this.timeout));
        } catch (IOException e) {
            throw new RemoteException("Error setting RMISocketFactory", e);
        } 
    }
}
