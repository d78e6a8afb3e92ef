/*
 * Checks that ExProperties hands out one shared instance per path, stores typed values as a
 * standard properties file and reloads them over unsaved changes. It also checks that VersionInfo
 * reads a classpath resource into version, build, candidate number, date and display text.
 */
package at.siemens.nll.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Properties;

import org.junit.Test;

public class PropertiesTest {

    @Test
    public void exPropertiesStoreAndLoad() throws Exception {
        File file = File.createTempFile("settings", ".properties");
        // Deleting the temp file makes getInstance start from a missing file, so no keys exist
        // yet.
        file.delete();
        ExProperties properties = ExProperties.getInstance(file.getPath());
        assertSame(properties, ExProperties.getInstance(file.getPath()));
        assertFalse(properties.containsKey("size"));
        properties.setProperty("size", 42);
        properties.setProperty("name", "value");
        properties.store();

        // A plain Properties reader shows the stored file is in the standard format, with the int
        // 42 written as "42".
        Properties stored = new Properties();
        FileInputStream in = new FileInputStream(file);
        stored.load(in);
        in.close();
        assertEquals("42", stored.getProperty("size"));

        properties.setProperty("size", 1);
        // Loading discards the unsaved value 1 and restores the stored 42.
        properties.load();
        assertEquals(42, properties.getIntProperty("size"));
        assertTrue(properties.containsKey("name"));
        assertEquals("none", properties.getProperty("missing", "none"));
    }

    @Test
    public void versionInfoOfTheServer() throws Exception {
        VersionInfo version = new VersionInfo("jlms/licenseserver/version.properties");
        assertEquals("1.0", version.getVersion());
        assertEquals("Build 01", version.getBuildInfo());
        assertEquals(-1, version.getReleaseCandidateNumber());
        assertEquals(new SimpleDateFormat("dd.MM.yyyy HH:mm").parse("17.12.2026 10:00"), version.getBuildDate());
        // The display text shows the build as "Build 1" although getBuildInfo returns "Build 01".
        assertEquals("1.0, Build 1  -  17.12.2026 10:00", version.toString());
    }
}
