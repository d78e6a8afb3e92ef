/*
 * Checks that LoggedInputStream copies what is read into a log file. Given a folder, prefix,
 * suffix and count, it rotates over numbered files.
 */
package at.siemens.nll.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;

public class LoggedInputStreamTest {

    private static String read(InputStream in) throws Exception {
        byte[] buffer = new byte[100];
        int length = in.read(buffer);
        in.close();
        // Only the bytes actually read become text. For these short inputs one read of up to 100
        // bytes gets everything.
        return new String(buffer, 0, length);
    }

    private static String content(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void whatIsReadIsCopiedToTheFile() throws Exception {
        File file = File.createTempFile("logged", ".log");
        // Reading through the stream writes the same bytes to file.
        assertEquals("payload", read(new LoggedInputStream(file, new ByteArrayInputStream("payload".getBytes()))));
        assertEquals("payload", content(file));
    }

    @Test
    public void namesRotate() throws Exception {
        // the path and the name are joined with a backslash
        File first = new File(".\\in_0.log");
        File second = new File(".\\in_1.log");
        first.delete();
        second.delete();
        // With count 2 the names are in_0.log and in_1.log, and missing files are used first:
        // in_0, then in_1.
        read(new LoggedInputStream(".", "in", ".log", 2, new ByteArrayInputStream("one".getBytes())));
        read(new LoggedInputStream(".", "in", ".log", 2, new ByteArrayInputStream("two".getBytes())));
        assertEquals("one", content(first));
        assertEquals("two", content(second));
        // Once both exist, the next write goes to the file with the older modification time. in_1
        // is set 10 s older than in_0, so it receives three.
        second.setLastModified(first.lastModified() - 10000);
        read(new LoggedInputStream(".", "in", ".log", 2, new ByteArrayInputStream("three".getBytes())));
        assertEquals("three", content(second));
        // Now in_0 is the older file, so four goes there.
        read(new LoggedInputStream(".", "in", ".log", 2, new ByteArrayInputStream("four".getBytes())));
        assertEquals("four", content(first));
    }
}
