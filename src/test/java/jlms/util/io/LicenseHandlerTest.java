/*
 * Tests MacAddressReader against the JDK's NetworkInterface list and checks that a missing
 * license.dat makes LicenseHandler throw a JlmsException with a set code and message. It also
 * follows the request and free logic for expired Leasing, expired Maintenance and valid products.
 * Finally it checks that allLicensesFree treats expired products in use as free.
 */
package jlms.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jlms.messageobjects.LicenseRequest;
import jlms.util.JLMSDate;
import jlms.util.Log;
import jlms.util.exceptions.JlmsException;

import org.junit.Before;
import org.junit.Test;

public class LicenseHandlerTest {

    @Before
    public void initialize() throws Exception {
        // Runs before each test, so every test starts from an ini that only sets file logging.
        TestLicenses.initialize("jlms.loggingOnlyInFile=true");
    }

    @Test
    public void macAddressesOfThisMachineAreRead() throws Exception {
        List<String> expected = new ArrayList<String>();
        for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] mac = network.getHardwareAddress();
            // Only 6-byte non-loopback hardware addresses are expected, written as uppercase hex
            // pairs joined by dashes; containsAll lets the reader report more.
            if (mac != null && mac.length == 6 && !network.isLoopback()) {
                expected.add(String.format("%02X-%02X-%02X-%02X-%02X-%02X", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]));
            }
        }
        MacAddressReader reader = new MacAddressReader();
        reader.readAddresses();
        List<String> read = new ArrayList<String>();
        for (int i = 0; i < reader.getAdapterCount(); i++) {
            read.add(reader.getAdapterAddress(i));
        }
        // Keeps the test from passing trivially on a machine with no such adapter.
        assertFalse(expected.isEmpty());
        assertTrue(read.toString(), read.containsAll(expected));
        // An index past the last adapter gives null rather than an exception.
        assertEquals(null, reader.getAdapterAddress(read.size()));
    }

    @Test
    public void missingLicenseFileIsRefused() throws Exception {
        try {
            new LicenseHandler(new Log());
            fail("a start without license.dat");
        } catch (JlmsException e) {
            assertEquals(JlmsException.NO_LICENSE_FILE, e.getCode());
            assertEquals("The license file /license.dat was not found.", e.getMessage());
        }
    }

    private static LicenseRequest request(String id, JLMSDate buildDate) {
        LicenseRequest request = new LicenseRequest();
        request.setId(id);
        request.setUserName("alice");
        request.setClientName("c1");
        request.setBuildDate(buildDate);
        return request;
    }

    @Test
    public void expiredLicensesAndAllLicensesFree() throws Exception {
        // E1 and E2 have already expired and V1 has not; each product has one seat.
        LicenseHandler handler = TestLicenses.handler("<License mac=\"00-11-22-33-44-55\" checksum=\"1\">"
                + "<Customer firstname=\"Ada\" lastname=\"Lovelace\"/>"
                + "<ProductLicense id=\"E1\" number=\"1\" date=\"01.01.2000\" type=\"Leasing\" checksum=\"1\"/>"
                + "<ProductLicense id=\"E2\" number=\"1\" date=\"01.01.2000\" type=\"Maintenance\" checksum=\"1\"/>"
                + "<ProductLicense id=\"V1\" number=\"1\" date=\"31.12.2099\" type=\"Leasing\" checksum=\"1\"/>"
                + "</License>", new Log());
        assertEquals("00-11-22-33-44-55", handler.getLicenseProperties().getProperty("jlms.license.macaddress"));
        // An expired Leasing product is refused with 3 even for software built before it expired.
        assertEquals(3, handler.requestLicense(request("E1", new JLMSDate("01.01.1999"))));
        // For an expired Maintenance product the requester's build date decides: a build after the
        // expiry gets 5, a build before it gets 1.
        assertEquals(5, handler.requestLicense(request("E2", new JLMSDate("01.06.2001"))));
        assertEquals(1, handler.requestLicense(request("E2", new JLMSDate("01.01.1999"))));
        assertTrue("expired licenses in use are ignored", handler.allLicensesFree());
        assertEquals(1, handler.requestLicense(request("V1", null)));
        // At this level a repeated request from the same user and client is refused with 2 once
        // V1's single seat is taken.
        assertEquals(2, handler.requestLicense(request("V1", null)));
        assertFalse(handler.allLicensesFree());
        assertTrue(handler.freeLicense(request("V1", null)));
        assertTrue(handler.allLicensesFree());
        // A second free still returns true, but the free count stays at V1's one seat; index 2 is
        // V1.
        assertTrue(handler.freeLicense(request("V1", null)));
        assertEquals(1, handler.getLicense().getProductLicense(2).getFree());
    }
}
