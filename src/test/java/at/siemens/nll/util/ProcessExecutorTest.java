/*
 * Runs shell commands through ProcessExecutor and checks what it captures: standard output and
 * error, arguments split on spaces with double quotes grouping words, and an early return once a
 * marker appears in the output.
 */
package at.siemens.nll.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class ProcessExecutorTest {

    @Test
    @SuppressWarnings("deprecation")
    public void commandOutputIsRead() throws Exception {
        ProcessExecutor executor = new ProcessExecutor();
        executor.execAndWait(new String[] {"sh", "-c", "echo out; echo err >&2"}).waitFor();
        assertEquals("out\n", executor.getOut());
        // Waits up to 50 × 100 ms = 5 s for the error text, which may still be arriving after
        // waitFor returns.
        for (int i = 0; i < 50 && !executor.getErr().equals("err\n"); i++) {
            Thread.sleep(100);
        }
        assertEquals("err\n", executor.getErr());

        // The double quotes keep "two words" as one argument, and in the next call doubled spaces
        // add no empty arguments; printf adds no newline.
        executor.execAndWait("printf %s|%s \"two words\" one");
        assertEquals("two words|one", executor.getOut());
        executor.execAndWait("printf  %s|%s  \"two words\"  one");
        assertEquals("two words|one", executor.getOut());

        File script = File.createTempFile("ready", ".sh");
        FileWriter writer = new FileWriter(script);
        writer.write("echo ready; sleep 30\n");
        writer.close();
        // Runs relative to the temp directory; the call returns on "ready" while the script still
        // sleeps, so destroy ends it.
        executor.execAndWait("sh " + script.getName(), script.getParentFile(), "ready").destroy();
        assertEquals("ready", executor.getOut());
    }
}
