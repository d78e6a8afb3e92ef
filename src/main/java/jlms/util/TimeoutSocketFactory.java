/*
 * Creates RMI client sockets that stop waiting after one timeout. Server sockets are plain ones.
 */
package jlms.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

/**
 * RMI socket factory whose sockets connect and read with a timeout.
 */
public class TimeoutSocketFactory extends RMISocketFactory {

    /** The timeout in milliseconds. */
    private int timeout;

    public TimeoutSocketFactory(int timeout) {
        this.timeout = timeout;
    }

    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = new Socket();
        // The timeout bounds the connect. Line-level setSoTimeout then bounds each blocking read,
        // which throws SocketTimeoutException when the time runs out. A timeout of zero means
        // waiting forever in both places.
        socket.connect(new InetSocketAddress(host, port), timeout);
        socket.setSoTimeout(timeout);
        return socket;
    }

    public ServerSocket createServerSocket(int port) throws IOException {
        // Server sockets get no timeout, so accept waits without limit.
        return new ServerSocket(port);
    }
}
