/*
 * Starts one LicenseServer for the whole class, bound in a real RMI registry and with an Informer
 * socket, and drives it through the looked-up stub. The tests assert on seat counts, return codes,
 * log text and GUI callbacks. The server, stub, ports and log are static and shared, so every test
 * frees the seats it takes. Each free-count assertion relies on the earlier tests having left P1
 * with 1 free seat and P2 with 2. Client and Gui are minimal remote callbacks.
 */
package jlms.licenseserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jlms.gui.LicenseServerGuiIF;
import jlms.licenseclient.LicenseClientIF;
import jlms.messageobjects.LicenseRequest;
import jlms.messageobjects.LogMessage;
import jlms.util.ActionPerformer;
import jlms.util.Log;
import jlms.util.ServerState;
import jlms.util.ThreadedTimer;
import jlms.util.io.LicenseHandler;
import jlms.util.io.TestLicenses;

import at.siemens.nll.util.VersionInfo;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The server over real RMI and the informer's socket, started as start() does once the license has
 * been read and checked. The tests run in name order, so the stop test comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LicenseServerTest {

    private static LicenseServer server;
    private static LicenseServerIF remote;
    private static int registryPort;
    private static int informerPort;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LicenseServer(LicenseHandler.findFreePort());
        // The system picks a free port, which is released again so that the ini can name it as
        // jlms.port for the registry.
        ServerSocket socket = new ServerSocket(0);
        registryPort = socket.getLocalPort();
        socket.close();
        informerPort = LicenseHandler.findFreePort();
        // The ini must exist before readIniFile, which takes the ports and the allowed users from
        // it; only these three users may take seats.
        writeIni("jlms.users=alice;bob;carol");

        // Sets up the state, the static log that logged() scans, the ini, the version, the license
        // handler, the table data and the view before run, which binds the server so that the
        // lookup below finds it.
        server.setServerState(ServerState.getInstance());
        LicenseServer.log = new Log();
        server.readIniFile();
        server.versionInfo = new VersionInfo("jlms/licenseserver/version.properties");
        server.licenseHandler = TestLicenses.handler(TestLicenses.LICENSE, LicenseServer.log);
        server.setTableData();
        server.updateView(10);
        server.run();
        // The Informer gets its own thread so it can serve the socket while the tests go on.
        new Thread(new Informer(server), "Informer").start();

        remote = (LicenseServerIF) Naming.lookup(serviceName());
    }

    /**
     * The stop test looks up this same name to show that it was unbound.
     */
    private static String serviceName() throws Exception {
        return "//" + InetAddress.getLocalHost().getHostAddress() + ":" + registryPort + "/LicenseServer";
    }

    private static void writeIni(String users) throws Exception {
        TestLicenses.initialize("jlms.port=" + registryPort, "jlms.checkDelay=60", "jlms.loggingOnlyInFile=true",
                "jlms.informer.port=" + informerPort, users);
    }

    static LicenseRequest request(String id, String user, String client) {
        LicenseRequest request = new LicenseRequest();
        request.setId(id);
        request.setUserName(user);
        request.setClientName(client);
        return request;
    }

    /**
     * Products are taken by position in the license: index 0 is P1 and index 1 is P2.
     */
    private static int free(int product) {
        return server.licenseHandler.getLicense().getProductLicense(product).getFree();
    }

    private static boolean logged(String text) {
        for (LogMessage message : LicenseServer.log.getAllMessages()) {
            if (message.toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always answers alive; the server can call it back over RMI until it is unexported, as the
     * lost-client test does.
     */
    static class Client extends UnicastRemoteObject implements LicenseClientIF {
        private static final long serialVersionUID = 1L;

        Client() throws RemoteException {
        }

        public boolean isStillAlive() {
            return true;
        }

        public void reconnect(LicenseServerIF server) {
        }

        public boolean requestLicense(String productId, Date expirationDate) {
            return false;
        }

        public boolean freeLicense(String productId) {
            return false;
        }

        public Properties getLicenseProperties() {
            return null;
        }
    }

    static class Gui extends UnicastRemoteObject implements LicenseServerGuiIF {
        private static final long serialVersionUID = 1L;
        /**
         * Both lists grow together, so index i of each belongs to the same update.
         */
        final List<Integer> filters = new Vector<Integer>();
        final List<Vector<Object>> data = new Vector<Vector<Object>>();

        Gui() throws RemoteException {
        }

        public void update(int filter, Vector<Object> aData) {
            filters.add(filter);
            data.add(aData);
        }
    }

    @Test
    public void startBindsTheServerAndLogsIt() throws Exception {
        // The lookup yields the LicenseServer_Stub class.
        assertTrue(remote instanceof LicenseServer_Stub);
        assertTrue(server.isRunning());
        assertTrue(logged("Start license server 1.0 Build 01"));
        assertTrue(logged("License server started at"));
    }

    @Test
    public void requestGrantsRefusesAndCountsSessions() throws Exception {
        Client alice = new Client();
        Client bob = new Client();
        // A grant returns 1 and takes P1's only seat. Another user then gets 2, while the same
        // user and client asking again gets 1 without a new seat, which is why P1 is freed twice
        // below.
        assertEquals(1, remote.requestLicense(alice, request("P1", "alice", "c1")));
        assertEquals(0, free(0));
        assertEquals(2, remote.requestLicense(bob, request("P1", "bob", "c2")));
        assertEquals(1, remote.requestLicense(alice, request("P1", "alice", "c1")));
        assertEquals(0, free(0));
        // P0 has no seats and P9 is not in the license; both requests return 4.
        assertEquals(4, remote.requestLicense(bob, request("P0", "bob", "c2")));
        assertEquals(4, remote.requestLicense(bob, request("P9", "bob", "c2")));
        // A user missing from jlms.users gets 6, and P2 keeps both seats.
        assertEquals(6, remote.requestLicense(bob, request("P2", "mallory", "c2")));
        assertEquals(2, free(1));
        remote.freeLicense(alice, request("P1", "alice", "c1"));
        remote.freeLicense(alice, request("P1", "alice", "c1"));
        assertEquals(1, free(0));
    }

    @Test
    public void freeGivesTheSeatBackWithTheLastSession() throws Exception {
        Client carol = new Client();
        // Two requests from one user and client open two sessions on a single P2 seat; the first
        // free closes a session and keeps the seat, the second gives it back.
        remote.requestLicense(carol, request("P2", "carol", "c3"));
        remote.requestLicense(carol, request("P2", "carol", "c3"));
        assertEquals(1, free(1));
        assertTrue(remote.freeLicense(carol, request("P2", "carol", "c3")));
        assertEquals(1, free(1));
        assertTrue(logged("Session closed"));
        assertTrue(remote.freeLicense(carol, request("P2", "carol", "c3")));
        assertEquals(2, free(1));
        // Once the client holds nothing, the server reports it as not alive.
        assertFalse(remote.isStillAlive(carol));
    }

    @Test
    public void lostClientIsFreed() throws Exception {
        Client bob = new Client();
        assertEquals(1, remote.requestLicense(bob, request("P2", "bob", "c2")));
        assertTrue(remote.isStillAlive(bob));
        server.checkClientConnections();
        assertEquals(1, free(1));

        // Unexporting makes the server's calls to this client fail. The timer runs
        // checkClientConnections every 100 ms through ActionPerformer, and the loop waits up to
        // 100 × 100 ms = 10 s for the seat to come back.
        UnicastRemoteObject.unexportObject(bob, true);
        ThreadedTimer timer = new ThreadedTimer(100, new ActionPerformer(server, "checkClientConnections"));
        timer.start();
        for (int i = 0; i < 100 && free(1) != 2; i++) {
            Thread.sleep(100);
        }
        timer.stop();
        assertEquals(2, free(1));
        assertTrue(logged("Connection to license client lost"));
        assertFalse(remote.isStillAlive(new Client()));

        // an action performer with a parameter calls the method that takes it
        StringBuilder called = new StringBuilder();
        new ActionPerformer(called, "append", "checked").actionPerformed(null);
        assertEquals("checked", called.toString());
    }

    @Test
    public void adminViewReceivesUpdates() throws Exception {
        Gui gui = new Gui();
        remote.addGUI(gui);
        // Adding a GUI sends three updates with filters 12, 11 and 13 in that order; the first
        // carries the host name and the text unlimited.
        assertEquals(Arrays.asList(12, 11, 13), gui.filters);
        assertEquals(InetAddress.getLocalHost().getHostName(), gui.data.get(0).get(0));
        assertEquals("unlimited", gui.data.get(0).get(1));
        assertTrue(gui.data.get(1).size() > 1);

        Client alice = new Client();
        remote.requestLicense(alice, request("P2", "alice", "c1"));
        // A grant pushes two more updates, 13 then 11. Index 3 is that 13 update: its first
        // element holds one row per product with P2 second, and that row's column 3 holds 1 while
        // column 4 lists sessions starting with user@client.
        assertEquals(Arrays.asList(12, 11, 13, 13, 11), gui.filters);
        Vector<?> rows = (Vector<?>) gui.data.get(3).get(0);
        Vector<?> p2 = (Vector<?>) rows.get(1);
        assertEquals("P2", p2.get(0));
        assertEquals(1, p2.get(3));
        assertTrue(((Vector<?>) p2.get(4)).get(0).toString().startsWith("alice@c1 "));

        remote.removeGUI(gui);
        remote.freeLicense(alice, request("P2", "alice", "c1"));
        // After removeGUI the free sends no further update, so the count stays at 5.
        assertEquals(5, gui.filters.size());
    }

    @Test
    public void licensePropertiesOverRmi() throws Exception {
        Properties properties = remote.getLicenseProperties();
        // The customer, address and product fields of TestLicenses.LICENSE come back as flat
        // jlms.license.* keys, and P1's unlimited expiration is written as unlimited.
        assertEquals("Lovelace", properties.getProperty("jlms.license.customer.lastname"));
        assertEquals("R&D", properties.getProperty("jlms.license.customer.department"));
        assertEquals("unlimited", properties.getProperty("jlms.license.macaddress"));
        assertEquals("2", properties.getProperty("jlms.license.products.P2.count"));
        assertEquals("31.12.2099", properties.getProperty("jlms.license.products.P2.expirationdate"));
        assertEquals("unlimited", properties.getProperty("jlms.license.products.P1.expirationdate"));
    }

    @Test
    public void informerTellsTheUsage() throws Exception {
        Client alice = new Client();
        remote.requestLicense(alice, request("P2", "alice", "c1"));
        Socket socket = new Socket("127.0.0.1", informerPort);
        // The read timeout makes a missing reply fail after 10 s instead of blocking the test.
        socket.setSoTimeout(10000);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        OutputStream out = socket.getOutputStream();
        assertEquals("Welcome to JLMS Informer", in.readLine());

        // lih prints one block per product: a header, the used and free counts, and one line per
        // session padded to its date and time. The ten lines cover the P1 and P2 blocks and the
        // start of P0's.
        out.write("lih\n".getBytes());
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            lines.add(in.readLine());
        }
        assertEquals("P1 license server information", lines.get(0));
        assertEquals("  Number of used licenses: 0", lines.get(1));
        assertEquals("  Number of free licenses: 1", lines.get(2));
        assertEquals("P2 license server information", lines.get(3));
        assertEquals("  Number of used licenses: 1", lines.get(4));
        assertEquals("  Number of free licenses: 1", lines.get(5));
        assertTrue(lines.get(6).matches("    alice@c1 {13}\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("P0 license server information", lines.get(7));

        // LIM gives one line per product as id;used;free, followed by user@client,date-time for
        // each session.
        out.write("LIM\n".getBytes());
        assertEquals("P1;0;1", in.readLine());
        assertTrue(in.readLine().matches("P2;1;1;alice@c1,\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("P0;0;0", in.readLine());

        out.write("who\n".getBytes());
        assertEquals("Unknown command: 'who'", in.readLine());
        // the informer closes its side when the client is done
        socket.shutdownOutput();
        assertEquals(null, in.readLine());
        socket.close();
        remote.freeLicense(alice, request("P2", "alice", "c1"));
    }

    @Test
    public void editedIniRereadsTheUsers() throws Exception {
        Client dave = new Client();
        assertEquals(6, remote.requestLicense(dave, request("P2", "dave", "c4")));
        writeIni("jlms.users=alice;bob;carol;Dave");
        // The rewritten ini lists the refused user with a capital first letter and is dated 5 s
        // ahead. The request is retried every 500 ms for up to 15 s until the reread takes effect,
        // and the grant shows that user names match regardless of case.
        new File("jlmsserver.ini").setLastModified(System.currentTimeMillis() + 5000);
        long end = System.currentTimeMillis() + 15000;
        int code = 6;
        while (code == 6 && System.currentTimeMillis() < end) {
            Thread.sleep(500);
            code = remote.requestLicense(dave, request("P2", "dave", "c4"));
        }
        assertEquals(1, code);
        remote.freeLicense(dave, request("P2", "dave", "c4"));
    }

    @Test
    public void stopOnlyWhenAllLicensesAreFree() throws Exception {
        Client alice = new Client();
        remote.requestLicense(alice, request("P1", "alice", "c1"));
        // stop returns false while P1 is held and leaves the server running.
        assertFalse(server.stop());
        assertTrue(server.isRunning());
        remote.freeLicense(alice, request("P1", "alice", "c1"));

        // Once the seat is free, stop succeeds, logs and unbinds the name, so the lookup must
        // throw NotBoundException.
        assertTrue(server.stop());
        assertFalse(server.isRunning());
        assertTrue(logged("License server stopped"));
        try {
            Naming.lookup(serviceName());
            fail("still bound");
        } catch (NotBoundException expected) {
        }
    }
}
