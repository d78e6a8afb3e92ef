package jlms.util.io;

import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import jlms.util.Initializer;
import jlms.util.interfaces.LogIF;

import org.objenesis.ObjenesisStd;
import org.xml.sax.InputSource;

/**
 * Test support behind the licence check: the License is read from plain XML by the reader's own
 * XmlLicenseHandler and placed in a LicenseHandler made without its constructor.
 */
public class TestLicenses {

    /** Customer and products P1 (1 seat), P2 (2 seats) and P0 (no seat), any machine. */
    public static final String LICENSE = "<License mac=\"AS-OS-UQ-YM-XN-ZU\" checksum=\"1\">"
            + "<Customer firstname=\"Ada\" lastname=\"Lovelace\" department=\"R&amp;D\" project=\"Engine\" mail=\"ada@example.org\"/>"
            + "<ProductLicense id=\"P1\" number=\"1\" date=\"\" type=\"Leasing\" checksum=\"1\"/>"
            + "<ProductLicense id=\"P2\" number=\"2\" date=\"31.12.2099\" type=\"Maintenance\" checksum=\"1\"/>"
            + "<ProductLicense id=\"P0\" number=\"0\" date=\"\" type=\"Leasing\" checksum=\"1\"/>"
            + "</License>";

    public static LicenseHandler handler(String xml, LogIF log) throws Exception {
        LicenseHandler handler = new ObjenesisStd().newInstance(LicenseHandler.class);
        handler.log = log;
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)),
                handler.new XmlLicenseHandler());
        handler.setLicenseAvailable(true);
        handler.initProperties();
        return handler;
    }

    /** Writes jlmsserver.ini into the working directory and initializes from it. */
    public static void initialize(String... lines) throws IOException {
        FileWriter writer = new FileWriter("jlmsserver.ini");
        for (String line : lines) {
            writer.write(line + "\n");
        }
        writer.close();
        Initializer.initialize("jlmsserver.ini", "jlms.resources.licensehandling");
    }
}
