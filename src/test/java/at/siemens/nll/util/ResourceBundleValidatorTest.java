/*
 * Drives ResourceBundleValidator with a logger that appends every message to a list, then asserts
 * on the exact logged text. One test writes a bundle and a small source tree to a temp directory
 * and expects the keys that appear in no file matching a regex to be reported. The others compare
 * a base bundle with its locale variants and expect empty values and missing keys to be reported
 * per file, followed by a summary line.
 */
package at.siemens.nll.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ResourceBundleValidatorTest {

    private final List<String> messages = new ArrayList<String>();
    /**
     * JUnit creates a new test instance for each test method, so every test gets a fresh validator
     * and an empty message list.
     */
    private final ResourceBundleValidator validator = new ResourceBundleValidator(new Logger() {
        public void log(String msg) {
            messages.add(msg);
        }
    });

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    /**
     * Returns the last matching message rather than the first, or null when none matches.
     */
    private String lastMessageStartingWith(String prefix) {
        String found = null;
        for (String message : messages) {
            if (message.startsWith(prefix)) {
                found = message;
            }
        }
        return found;
    }

    @Test
    public void validateFindsUnusedKeys() throws Exception {
        File root = Files.createTempDirectory("sources").toFile();
        write(new File(root, "bundle.properties"), "used.key=Used\nunused.key=Unused\nother.key=Other\n");
        write(new File(root, "a/b/Main.java"), "class Main { String s = get(\"used.key\"); }\n");
        // notes.txt contains other.key but fails the .*\.java filter, so only the Java file is
        // searched and other.key is still reported; the messages number the unused keys out of all
        // 3 keys, in key order.
        write(new File(root, "a/notes.txt"), "other.key\n");
        validator.validate(new File(root, "bundle.properties").getPath(), root.getPath(), ".*\\.java");
        assertTrue(messages.toString(), messages.contains("1/3: other.key never used!"));
        assertTrue(messages.contains("2/3: unused.key never used!"));
        assertTrue(messages.contains("Validation finished. 2 unused keys found!"));
    }

    @Test
    public void inconsistenciesBetweenBundles() throws Exception {
        File dir = Files.createTempDirectory("bundles").toFile();
        write(new File(dir, "msg.properties"), "a=A\nb=B\n");
        // Key a is empty in the de variant and is reported as NO_VAL with that file name. b has
        // the same value B in both files, which is the one equality. other.properties lacks the
        // msg prefix and is skipped, which leaves 2 keys.
        write(new File(dir, "msg_de.properties"), "a=\nb=B\n");
        write(new File(dir, "other.properties"), "c=C\n");
        assertTrue(validator.findInconsistencies(dir.getPath(), "msg"));
        String noValue = lastMessageStartingWith("NO_VAL: a ");
        assertTrue(messages.toString(), noValue != null && noValue.endsWith(": msg_de.properties"));
        assertFalse(messages.toString().contains("NO_DEF"));
        assertTrue(messages.contains("Checking inconsistencies finished: 1 inconsistencies and 1 equalities found in 2 keys"));
    }

    @Test
    public void keyMissingFromOneOfThreeBundles() throws Exception {
        File dir = Files.createTempDirectory("bundles").toFile();
        write(new File(dir, "app.properties"), "alpha=A\nbeta=B\nzeta=Z\n");
        // zeta is defined in the base and fr bundles but not in de, so NO_DEF names
        // app_de.properties; the summary is the last message logged.
        write(new File(dir, "app_de.properties"), "alpha=A-de\nbeta=B-de\n");
        write(new File(dir, "app_fr.properties"), "alpha=A-fr\nbeta=B-fr\nzeta=Z-fr\n");
        assertTrue(validator.findInconsistencies(dir.getPath(), "app"));
        String noDefinition = lastMessageStartingWith("NO_DEF");
        assertTrue(messages.toString(), noDefinition != null && noDefinition.contains(" zeta ")
                && noDefinition.endsWith(": app_de.properties"));
        assertTrue(messages.toString(), messages.get(messages.size() - 1).startsWith("Checking inconsistencies finished: 1 inconsistencies"));
    }
}
