/*
 * Serves one connected informer socket: it greets the peer, then reads commands line by line. lih
 * yields a human-readable report and lim a machine-readable one, both filled by the license
 * server, and any other line is echoed back as unknown. The session ends at end of stream or on
 * any exception, and the finally block then closes the socket.
 */
package jlms.licenseserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.logging.Logger;

/**
 * This is a client for the informer.
 *
 */
public class InformerClient implements Runnable {

    /**
     * Commands are matched case-insensitively, so LIM and Lih are accepted too.
     */
    public static final String CMD_INFO_MACHINE = "lim";
    public static final String CMD_INFO_HUMAN = "lih";

    private Socket m_socket;
    private BufferedReader m_reader;
    private Logger m_logger = Logger.getLogger("jlms");
    private LicenseServer m_licenseServer;

    /**
     * Creates an InformerClient with the given socket
     * @param aSocket The socket aquired by the calling Informer.
     */
    public InformerClient(Socket aSocket, LicenseServer aLicenseServer) {
        m_socket = aSocket;
        m_licenseServer = aLicenseServer;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {
        try {
            start();
            String line;
            while (true) {
                line = m_reader.readLine();
                // readLine returns null once the peer closes its side, which ends the session
                // normally.
                if (line == null) {
                    break;
                }

                logCmd(line);
                if (line.equalsIgnoreCase(CMD_INFO_HUMAN)) {
                    // Each command gets a fresh writer over the socket stream, so no buffered text
                    // carries over from an earlier report.
                    m_licenseServer.writeLicenseInfo(new HumanInfoWriter(m_socket.getOutputStream()));
                }
                else if (line.equalsIgnoreCase(CMD_INFO_MACHINE)) {
                    m_licenseServer.writeLicenseInfo(new MachineInfoWriter(m_socket.getOutputStream()));
                }
                else {
                    m_socket.getOutputStream().write(("Unknown command: '" + line + "'\n").getBytes());
                }
            }
        } catch (Exception e) {
            // Any failure, including I/O errors while writing a report, is logged at info level
            // and ends the session.
            m_logger.info("Informer: Client " + m_socket.getInetAddress() + " disconnected due to: " + e.getMessage());
        } finally {
            try {
                m_socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /**
     * Must run before the read loop, because it creates the reader that the loop uses.
     */
    private void start() throws IOException {
        m_reader = new BufferedReader(new InputStreamReader(m_socket.getInputStream()));

        m_socket.getOutputStream().write("Welcome to JLMS Informer\n".getBytes());

        m_logger.info("Informer: Client " + m_socket.getInetAddress() + " connected.");
    }

    /**
     * @return The socket associated with this InformerClient.
     */
    public Socket getSocket() {
        return m_socket;
    }

    /**
     * Logged at fine level only, so it appears only when fine logging is enabled.
     */
    private void logCmd(String aCmd) {
        m_logger.fine("received comamnd '" + aCmd + "' from " + m_socket.getInetAddress());
    }
}
