/*
 * Exports an Echo object through TimeoutUnicastRemoteObject, binds it in a fresh registry and
 * calls it through the registry stub. A call with no delay succeeds, while a call that sleeps 3000
 * ms fails with a RemoteException whose cause is SocketTimeoutException. Constructing the object
 * is expected to install TimeoutSocketFactory as the global RMI socket factory.
 */
package jlms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMISocketFactory;

import org.junit.Test;

public class TimeoutUnicastRemoteObjectTest {

    public interface Echo extends Remote {
        String echo(String text, long delay) throws RemoteException;
    }

    public static class EchoServer extends TimeoutUnicastRemoteObject implements Echo {
        private static final long serialVersionUID = 1L;

        public EchoServer() throws RemoteException {
            // Port 0 lets RMI choose any free port; the second argument is the timeout that the
            // 3000 ms call below exceeds and a call with no delay stays within.
            super(0, 1000);
        }

        public String echo(String text, long delay) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
            }
            return text;
        }
    }

    @Test
    public void remoteCallsTimeOut() throws Exception {
        EchoServer server = new EchoServer();
        assertTrue(RMISocketFactory.getSocketFactory() instanceof TimeoutSocketFactory);
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        LocateRegistry.createRegistry(port).bind("echo", server);
        Echo echo = (Echo) LocateRegistry.getRegistry("127.0.0.1", port).lookup("echo");
        assertEquals("hello", echo.echo("hello", 0));
        // a second remote object in the same JVM
        assertEquals("again", new EchoServer().echo("again", 0));
        try {
            echo.echo("late", 3000);
            fail("no timeout");
        } catch (RemoteException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof SocketTimeoutException);
        }
    }
}
