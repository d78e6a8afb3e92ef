/*
 * Checks that the pool hands out one FileChooser per category and that askForOverwrite questions
 * only existing files. The approved list records each approveSelection that fired the approve
 * action.
 */
package at.siemens.nll.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.awt.HeadlessException;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

import jlms.util.JlmsFileChooserPool;

import org.junit.Test;

public class FileChooserPoolTest {

    @Test
    public void oneChooserPerCategory() {
        // getInstance gives one shared pool, and a category gives the same chooser each time.
        FileChooserPool pool = JlmsFileChooserPool.getInstance();
        FileChooser exceptions = pool.getFileChooser(FileChooserPool.EXCEPTIONS);
        assertSame(exceptions, pool.getFileChooser(FileChooserPool.EXCEPTIONS));
        assertNotSame(exceptions, pool.getFileChooser(FileChooserPool.DEFAULT));
        assertSame(pool, JlmsFileChooserPool.getInstance());
        // A null category gives no chooser.
        assertNull(pool.getFileChooser(null));
    }

    @Test
    public void askForOverwriteAsksOnlyForExistingFiles() throws Exception {
        FileChooser chooser = new FileChooser();
        final List<String> approved = new ArrayList<String>();
        chooser.addActionListener(e -> approved.add(e.getActionCommand()));
        File existing = File.createTempFile("existing", ".txt");

        chooser.setSelectedFile(existing);
        // Without askForOverwrite, an existing file is approved at once.
        chooser.approveSelection();
        assertEquals(1, approved.size());

        chooser.setAskForOverwrite(true);
        // Even with askForOverwrite on, a file that does not exist is approved without a question.
        chooser.setSelectedFile(new File(existing.getParentFile(), "new-" + existing.getName()));
        chooser.approveSelection();
        assertEquals(2, approved.size());

        chooser.setSelectedFile(existing);
        try {
            // For an existing file the yes/no dialog opens, and in a headless run that throws
            // HeadlessException before any approval.
            chooser.approveSelection();
            fail("no question asked");
        } catch (HeadlessException question) {
            // the yes/no question needs a screen; nothing was approved
        }
        // The action command of an approval is APPROVE_SELECTION.
        assertEquals(JFileChooser.APPROVE_SELECTION, approved.get(0));
        assertEquals(2, approved.size());
    }
}
