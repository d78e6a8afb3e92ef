/*
 * Supplies RMI with plain client sockets and with server sockets held inside the LicenseHandler
 * port range. A requested port inside the range is bound directly. Any other port, including 0 for
 * an anonymous export, is replaced by the first port in the range that can be bound.
 */
package jlms.licenseserver;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

import jlms.util.io.LicenseHandler;

/**
 * <pre>
 *
 *	Creates server sockets on the port range from 60.000 till 61.000.
 *
 *</pre>
 */
public class LicenseServerSocketFactory
    extends RMISocketFactory
{

    /**
     * @see java.rmi.server.RMISocketFactory#createSocket(java.lang.String,
     *      int)
     */
    public Socket createSocket(String host, int port) throws IOException {
        return new Socket(host, port);
    }

    /**
     * @see java.rmi.server.RMISocketFactory#createServerSocket(int)
     */
    public ServerSocket createServerSocket(int port) throws IOException {
    	IOException lastException = null;
    	if (port < LicenseHandler.PORTRANGE_START || port > LicenseHandler.PORTRANGE_END) {
    		for (int i=LicenseHandler.PORTRANGE_START;i<=LicenseHandler.PORTRANGE_END;i++) {
    			try {
    				return new ServerSocket(i);
    			} catch (IOException e) {
    				lastException = e;
    			}
    		}
    	} else {
    		return new ServerSocket(port);
    	}
    	// Reached only when no port in the range could be bound; the IOException from the last
    	// attempt is rethrown.
    	assert lastException != null;
        throw lastException;
    }

}
