/*
 * Reports resource bundle keys in two ways. validate loads one properties file, searches a file
 * tree for each key and logs the keys that no file contains. findInconsistencies loads every file
 * in a directory whose name starts with a prefix and cross-checks their keys for missing
 * definitions, empty values and values identical to another bundle. Both write through the Logger
 * given to the constructor. findInconsistencies adds to counter fields kept on the instance and
 * empties the loaded Properties as it goes, and main picks the mode from the argument count.
 */
package at.siemens.nll.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class ResourceBundleValidator {
    private Logger m_logger;

    /**
     * Accepts only directories, so findFiles descends into every subdirectory whether or not its
     * name matches the file pattern.
     */
    private DirFilter dirFilter = new DirFilter();

    /**
     * Prefixes for the lines written by log; each is followed by the key padded to KEY_LENGTH.
     */
    private static final String NO_VALUE = "NO_VAL: ";
    private static final String NO_DEFINITION = "NO_DEF: ";
    private static final String EQUAL = "EQUAL : ";

    /**
     * Only controls whether EQUAL lines are logged; m_equalCount grows either way.
     */
    private boolean logEqual = false;

    // Counters
    private int m_keyCount;
    /**
     * m_incoCount and m_equalCount, like m_keyCount, are only ever incremented, so their totals
     * span every findInconsistencies call on the same instance.
     */
    private int m_incoCount;
    private int m_equalCount;

    // Keys are padded to this width in the log
    private static final int KEY_LENGTH = 55;

    public ResourceBundleValidator() {
        this(new DefaultLogger());
    }

    public ResourceBundleValidator(Logger logger) {
        m_logger = logger;
    }

    /**
     * Loads the bundle, gathers the files to search and greps each key in sorted order, stopping
     * at the first file with a hit; the final log line counts the keys with no hit. The stream is
     * closed even if loading fails, and a missing bundle file throws before anything is logged.
     */
    public void validate(String resourceBundle, String rootFile,
            final String filePattern) throws FileNotFoundException, IOException {
        int count = 0;
        Properties p = new Properties();
        File bundleFile = new File(resourceBundle);
        FileInputStream fis = new FileInputStream(bundleFile);

        try {
            p.load(fis);
        } finally {
            fis.close();
        }

        FilenameFilter filter = null;
        if (filePattern != null) {
            // String.matches needs the whole name to match the regex, so ".*\.java" accepts
            // "Main.java" but "java" accepts only a file named exactly java; with no pattern,
            // findFiles lists every entry.
            filter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.matches(filePattern);
                }
            };
        }

        // Now create list of files to operate on...
        File root = new File(rootFile);
        File[] files = null;

        // A directory is searched recursively; anything else, including a path that does not
        // exist, becomes a one-element list and is not checked against the pattern.
        if (root.isDirectory()) {
            files = findFiles(root, filter);
        } else {
            files = new File[] { root };
        }

        if (files != null) {
            Vector v = new Vector(p.keySet());
            // Sorting makes the log list keys alphabetically and fixes the index shown in each
            // message.
            Collections.sort(v);

            m_logger.log("Validating " + bundleFile.getName() + ". Examining "
                    + v.size() + " keys in " + files.length + " files.");

            // Search every key in all source file and write all
            // unfound keys to the log.
            Iterator iter = v.iterator();
            int index = 0;

            while (iter.hasNext()) {
                boolean found = false;
                index++;

                String key = iter.next().toString();
                for (int i = 0; i < files.length; i++) {
                    // A non-null result from Grep.grep counts as a use, and the break skips the
                    // remaining files for this key.
                    String[] matches = Grep.grep(key, files[i]);
                    if (matches != null) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    // index is 1-based, so with 40 keys the third key, if unused, logs as "3/40:
                    // key never used!".
                    m_logger.log(index + "/" + v.size() + ": " + key
                            + " never used!");
                    count++;
                }
            }
        }
        m_logger.log("Validation finished. " + count + " unused keys found!");
    }

    /**
     * Searches for ResourceBundles that starts with <code>resourceBundle</code>
     * and compares the keys found. If any key is in one bundle not present or
     * translated in another bundle an appropriate warning will be written to
     * the log.
     * 
     * @param dir
     * @param resourceBundle
     * @return <code><b>true</b></code> if any mismatches were found
     * @throws FileNotFoundException
     * @throws IOException
     */
    public boolean findInconsistencies(String dir, String resourceBundle)
            throws FileNotFoundException, IOException {
        File home = new File(dir);
        String[] files = home.list();

        if (files != null) {
            HashMap bundles = new HashMap();

            m_logger.log("Searching for inconsistencies" + " in "
                    + resourceBundle + " bundles");

            for (int i = 0; i < files.length; i++) {
                FileInputStream fis = null;
                Properties p = null;

                // Plain prefix test on the names directly in dir, not in its subdirectories:
                // prefix "messages" takes both "messages.properties" and "messages_de.properties",
                // and each bundle is stored under its file name.
                if (files[i].startsWith(resourceBundle)) {
                    m_logger.log("Loading bundle " + files[i]);
                    fis = new FileInputStream(new File(home, files[i]));
                    p = new Properties();
                    try {
                        p.load(fis);
                    } finally {
                        fis.close();
                    }
                    bundles.put(files[i], p);
                }
            }

            // Comparison needs at least two bundles; with one or none only a note is logged and
            // false is returned.
            if (bundles.size() > 1) {
                Vector bundleKeys = new Vector(bundles.keySet());

                // extract each bundle as reference and compare it with the others
                for (int i = 0; i < bundleKeys.size(); i++) {
                    String referenceName = bundleKeys.get(i).toString();
                    Properties reference = (Properties) bundles
                            .get(referenceName);
                    Vector tmp = new Vector(reference.keySet());

                    Collections.sort(tmp);

                    Iterator keyIterator = tmp.iterator();

                    // Iterate over all keys to find differences
                    while (keyIterator.hasNext()) {
                        m_keyCount++;

                        String currKey = keyIterator.next().toString();
                        String currVal = reference.getProperty(currKey);
                        boolean found = false;

                        // checkup
                        verifyKey(currKey, null, referenceName, null, reference);
                        // The self-check above passes no reference value, so on the reference
                        // bundle it can only report an empty value. Removing each key from the
                        // reference and, below, from every other bundle means a key is examined
                        // once: with A{x,y} and B{x}, taking A as reference checks x and y against
                        // B and logs NO_DEF for y, leaving B empty when its turn comes.
                        reference.remove(currKey);

                        // now check whether other bundles contain
                        // these key and if it is really translated.
                        for (int j = 0; j < bundleKeys.size(); j++) {
                            Properties currBundle = (Properties) bundles
                                    .get(bundleKeys.get(j));

                            // Identity comparison skips the reference bundle itself.
                            if (currBundle != reference) {
                                verifyKey(currKey, currVal, bundleKeys.get(j)
                                        .toString(), referenceName, currBundle);
                                currBundle.remove(currKey);
                                found = true;
                            }
                        }

                        if (!found) {
                            m_logger.log("NO_DEF for " + currKey
                                    + "(" + referenceName + ")");
                            m_incoCount++;
                        }
                    }
                }
                m_logger
                        .log("Checking inconsistencies finished: "
                                + m_incoCount + " inconsistencies and "
                                + m_equalCount + " equalities found in "
                                + m_keyCount + " keys");

                // Only missing definitions and empty values make the result true; equal values are
                // counted but do not.
                return (m_incoCount > 0);
            } else if (bundles.size() == 1) {
                m_logger.log("Only 1 bundle found, nothing to compare.");
            } else {
                m_logger.log("No bundle with prefix " + resourceBundle
                        + " found, nothing to compare.");
            }
        }
        return false;
    }

    /**
     * Logs NO_DEF when bundle lacks the key and NO_VAL when its value is empty, and counts an
     * equality when a non-null refVal matches the value exactly, case included.
     */
    private void verifyKey(String key, String refVal, String bundleName,
            String refBundleName, Properties bundle) {
        if (bundle.containsKey(key)) {
            String val = bundle.getProperty(key);
            if (val == null || val.equals("")) { // key has no value
                log(NO_VALUE, key, bundleName);
                m_incoCount++;
            } else {
                if (refVal != null && val.equals(refVal)) {
                    if (isLogEqual()) {
                        log(EQUAL, key, bundleName + ", " + refBundleName);
                    }
                    m_equalCount++;
                }
            }
        } else {
            log(NO_DEFINITION, key, bundleName);
            m_incoCount++;
        }
    }

    private void log(String title, String key, String message) {
        // Pads the key with spaces up to 55 characters so messages line up; a 10-character key
        // gets 45 spaces and longer keys are left as they are.
        while (key.length() < KEY_LENGTH) {
            key += " ";
        }
        m_logger.log(title + key + ": " + message);
    }

    /**
     * Collects the filtered entries of root, then appends the result of recursing into each
     * subdirectory, so a directory's own matches come before those found deeper.
     */
    private File[] findFiles(File root, FilenameFilter filter) {
        File[] tmp;
        Vector files = new Vector();

        if (root.isDirectory()) {
            if (filter != null) {
                tmp = root.listFiles(filter);
            } else {
                tmp = root.listFiles();
            }
            // an unreadable directory lists as null and adds nothing
            if (tmp != null) {
                files.addAll(Arrays.asList(tmp));
            }

            File[] dirs = root.listFiles(dirFilter);
            if (dirs != null) {
                for (int i = 0; i < dirs.length; i++) {
                    files.addAll(Arrays.asList(findFiles(dirs[i], filter)));
                }
            }
        }
        return (File[]) files.toArray(new File[0]);
    }

    public static void main(String[] argv) {
        ResourceBundleValidator v = new ResourceBundleValidator();

        try {
            // Three arguments run validate (bundle, root, file-name regex) and two run
            // findInconsistencies (directory, prefix); any other count does nothing, and any
            // exception is printed.
            if (argv.length == 3) {
                // validate a resource bundle whether it is in use
                v.validate(argv[0], // resource bundle
                        argv[1], // root file or directory to search
                        argv[2]); // Pattern to be matched by file name
            } else if (argv.length == 2) {
                // search for missing entries in all resource
                // bundles that start with the given prefix
                v.findInconsistencies(argv[0], argv[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class DirFilter implements FileFilter {
        @Override
        public boolean accept(File f) {
            return f.isDirectory();
        }
    }

    /**
     * @return the logEqual
     */
    public boolean isLogEqual() {
        return logEqual;
    }

    /**
     * @param logEqual
     *            the logEqual to set
     */
    public void setLogEqual(boolean logEqual) {
        this.logEqual = logEqual;
    }
}
