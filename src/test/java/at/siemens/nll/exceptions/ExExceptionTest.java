/*
 * Checks how exception messages are built: § marks numbered parameters, codes are looked up in the
 * English bundle, and an additional message follows on its own line.
 */
package at.siemens.nll.exceptions;

import static org.junit.Assert.assertEquals;

import jlms.util.exceptions.JlmsException;
import jlms.util.io.TestLicenses;

import org.junit.Test;

public class ExExceptionTest {

    @Test
    public void parametersReplaceTheirMarks() {
        // Both uses of §1 are replaced. The $ and backslash in the values come out literally,
        // which a regex-based replacement would not keep.
        assertEquals("User a$1 on C:\\temp, a$1 again", ExException.getPreparedMessage("User \u00a71 on \u00a72, \u00a71 again",
                new String[] {"a$1", "C:\\temp"}));
        // A null parameter array leaves the marks in place.
        assertEquals("left \u00a71", ExException.getPreparedMessage("left \u00a71", null));
    }

    @Test
    public void codesAreDecodedThroughTheBundle() throws Exception {
        TestLicenses.initialize("jlms.locale=en");
        // Codes 1 and 0 map to bundle texts whose §1 and §2 take the given parameters.
        assertEquals("The license expired on 01.01.2000.", new JlmsException(1, new String[] {"01.01.2000"}).getMessage());
        assertEquals("The license is not valid for this machine. License MAC address: 00-11-22-33-44-55, MAC addresses of this machine: AA-BB-CC-DD-EE-FF",
                new JlmsException(0, new String[] {"00-11-22-33-44-55", "AA-BB-CC-DD-EE-FF"}).getMessage());
        JlmsException plain = new JlmsException("no code");
        plain.setAdditionalMessage("more");
        // Without a code the given text is used, and the additional message is appended after a
        // newline.
        assertEquals("no code\nmore", plain.getMessage());
        plain.setCode(JlmsException.LICENSE_MANIPULATED);
        // Setting a code afterwards swaps in the bundle's text but keeps the additional message.
        assertEquals("The license file has been manipulated.\nmore", plain.getMessage());
    }

    @Test
    public void messageReadsTheSameTwice() throws Exception {
        TestLicenses.initialize("jlms.locale=en");
        JlmsException missing = new JlmsException(JlmsException.NO_LICENSE_FILE, new String[] {"C:\\jlms$1\\license.dat"});
        assertEquals("The license file C:\\jlms$1\\license.dat was not found.", missing.getMessage());
        // A second call must give the same text, so reading the message must not change it.
        assertEquals(missing.getMessage(), missing.getMessage());
    }
}
