/*
 * Checks that FileMonitor reports a changed modification time and a deletion to its listeners, and
 * that a listener can remove itself from inside its own callback. Events go into a blocking queue,
 * so the test waits for them with poll instead of fixed sleeps.
 */
package at.siemens.nll.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class FileMonitorTest {

    @Test
    public void changesAndDeletionAreReported() throws Exception {
        File file = File.createTempFile("monitored", ".ini");
        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        FileChangeListener listener = new FileChangeListener() {
            public void fileChanged(File changed) {
                events.add("changed " + changed.getName());
            }

            public void fileDeleted(File deleted) {
                events.add("deleted " + deleted.getName());
            }
        };
        // a listener that removes itself when notified
        FileChangeListener once = new FileChangeListener() {
            public void fileChanged(File changed) {
                FileMonitor.getInstance().removeFileChangeListener(this, changed);
            }

            public void fileDeleted(File deleted) {
            }
        };
        // once is registered first and removes itself while being notified, and delivery to
        // listener must still work.
        FileMonitor.getInstance().addFileChangeListener(once, file, 100);
        FileMonitor.getInstance().addFileChangeListener(listener, file, 100);
        Thread.sleep(300);
        // Nothing has changed yet, so after 300 ms the queue must still be empty.
        assertTrue(events.isEmpty());

        // Moving the time forward by 5000 ms counts as a change without writing to the file.
        file.setLastModified(file.lastModified() + 5000);
        // poll waits up to 5 seconds and returns null if no event comes, which fails the
        // comparison.
        assertEquals("changed " + file.getName(), events.poll(5, TimeUnit.SECONDS));
        file.delete();
        assertEquals("deleted " + file.getName(), events.poll(5, TimeUnit.SECONDS));
        // The shared monitor outlives this test, so the listener is removed at the end.
        FileMonitor.getInstance().removeFileChangeListener(listener, file);
    }
}
