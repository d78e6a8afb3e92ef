package jlms.licenseserver;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Logger;

import jlms.util.Initializer;

/**
 * The Informer class starts a server on the configured informer port
 * and offers a command line based interface (telnet) to the license server.
 * This makes it easy to see which licenses are used by which server/users.
 *
 */
public class Informer implements Runnable {

    private ServerSocket m_server;
    /**
     * Only a default; start replaces it with the informer.port property, which also defaults to
     * 59999.
     */
    private int m_port = 59999;
    private boolean m_running = true;
    private Logger m_logger = Logger.getLogger("jlms");

    private LicenseServer m_licenseServer;

    /**
     * Creates an Informer for the given license server.
     */
    public Informer(LicenseServer aLicenseServer) {
        m_licenseServer = aLicenseServer;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {
        try {
            start();
            // Nothing in this class clears m_running, so the loop ends only on an IOException,
            // which stops the informer.
            while (m_running) {
                Socket client = m_server.accept();
                // Each connection gets its own thread so that a slow client does not block accept.
                new Thread(new InformerClient(client, m_licenseServer),
                       "Informer Client " + client.getInetAddress()).start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void start() throws IOException {
        // A non-numeric port throws NumberFormatException, which run does not catch.
        m_port = Integer.parseInt(Initializer.getInstance().getProperty("informer.port", "59999"));
        m_server = new LicenseServerSocketFactory().createServerSocket(m_port);
        m_logger.info("License Server Informer started");
    }
}
