/*
 * Checks ImageMap: loading a class-path folder of images, finding them by name, composing names
 * joined by &, and loading a path on first use. It also checks Util.listSystemResources on a
 * folder and inside the junit jar.
 */
package at.siemens.nll.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;

import org.junit.Test;

public class ImageMapTest {

    @Test
    public void loadImagesOfAClassPathFolderAndComposeThem() throws Exception {
        ImageMap map = new ImageMap();
        map.loadImages("testimg");
        // Images of testimg are named by file without folder or extension, so testimg/red.gif
        // becomes red.
        assertEquals(16, map.getImage("red").getIconWidth());
        assertEquals(24, map.getImage("blue").getIconHeight());
        // findImages matches a regular expression against the names, and only blue starts with b.
        assertEquals(1, map.findImages("b.*").size());

        ImageIcon composite = map.getImage("red&blue");
        // The composite is 16 wide, red's width against blue's 8, and 24 high, blue's height.
        assertEquals(16, composite.getIconWidth());
        assertEquals(24, composite.getIconHeight());
        // Composites are kept, so asking again returns the same object.
        assertSame(composite, map.getImage("red&blue"));
        // A missing part gives an icon of width -1 rather than null.
        assertEquals(-1, map.getImage("red&none").getIconWidth());
    }

    @Test
    public void imagesAreLoadedLazily() {
        ImageMap map = new ImageMap();
        assertTrue(map.findImages(".*").isEmpty());
        // Asking by full path loads that one image on demand, after which it is the only entry.
        assertEquals(8, map.getImage("testimg/blue").getIconWidth());
        assertEquals(1, map.findImages(".*").size());
        // A path with no image gives null.
        assertNull(map.getImage("testimg/none"));
    }

    @Test
    public void resourcesAreListedFromFoldersAndJars() throws Exception {
        assertEquals(Arrays.asList("testimg/blue.gif", "testimg/red.gif"),
                Arrays.asList(sorted(Util.listSystemResources("testimg"))));
        List<String> junit = Arrays.asList(Util.listSystemResources("org/junit"));
        assertTrue(junit.contains("org/junit/Test.class"));
        // Only entries directly in org/junit are listed, not those in sub-folders.
        assertFalse(junit.contains("org/junit/runner/Runner.class"));
    }

    private static String[] sorted(String[] names) {
        Arrays.sort(names);
        return names;
    }
}
