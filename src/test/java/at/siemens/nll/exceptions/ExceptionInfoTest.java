/*
 * Checks the error reports written by ExceptionInfo.save: a folder holding report.html, copies of
 * the attachments and a screenshot, plus a zip of that folder beside it. The second test goes
 * through an ExceptionHandler whose chooser and target folder are overridden, so saving needs no
 * user choice.
 */
package at.siemens.nll.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import at.siemens.nll.swing.FileChooser;

import org.junit.Test;

public class ExceptionInfoTest {

    private static File tempDir() throws Exception {
        return Files.createTempDirectory("report").toFile();
    }

    @Test
    public void saveWritesReportAttachmentsAndZip() throws Exception {
        File dir = tempDir();
        // The attachment lives in a different temp folder from the report, so finding it in the
        // report shows that save copies it.
        File attachment = new File(tempDir(), "trace.log");
        FileWriter writer = new FileWriter(attachment);
        writer.write("line one\n");
        writer.close();

        ExceptionInfo info = new ExceptionInfo();
        info.addInfoEntry("User:", "alice");
        info.addInfoEntry("Host:", "vm1");
        info.addAttachment(attachment);
        // The message and the SQL contain <, & and >, which the html must show escaped.
        info.setMessage("a<b & c");
        info.setSql("select * from t where a > 1");
        info.setStackTrace("java.lang.Exception\n\tat X.y(X.java:1)");
        info.setScreenShot(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB));
        // save returns the report's own folder inside dir, and the zip is named after that folder.
        File report = info.save(dir, "Error Report");

        String html = new String(Files.readAllBytes(new File(report, "report.html").toPath()));
        assertTrue(html.contains("<title>Error Report</title>"));
        // Each info entry becomes a table row with a label cell and a value cell, each in a pre
        // block.
        assertTrue(html.contains("<pre>User:</pre></td><td valign=top><pre>alice</pre>"));
        assertTrue(html.contains("<pre>Host:</pre></td><td valign=top><pre>vm1</pre>"));
        assertTrue(html.contains("a&lt;b &amp; c"));
        assertTrue(html.contains("where a &gt; 1"));
        // Attachments are linked by bare file name, which resolves because the copy sits next to
        // report.html.
        assertTrue(html.contains("<a href=\"trace.log\">trace.log</a>"));
        assertEquals("line one\n", new String(Files.readAllBytes(new File(report, "trace.log").toPath())));
        assertTrue(new File(report, "screenshot.jpg").length() > 0);

        // The zip lies in dir next to the report folder, and its entry names start with that
        // folder's name.
        ZipFile zip = new ZipFile(new File(dir, report.getName() + ".zip"));
        List<String> names = new ArrayList<String>();
        for (java.util.zip.ZipEntry entry : Collections.list(zip.entries())) {
            names.add(entry.getName());
        }
        String name = report.getName();
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList(name + "/report.html", name + "/trace.log", name + "/screenshot.jpg")));
        // Compares the entry's uncompressed size with the report text read from disk.
        assertEquals(html.length(), zip.getEntry(name + "/report.html").getSize());
        zip.close();
    }

    @Test
    public void handlerSavesTheThrowable() throws Exception {
        final File dir = tempDir();
        // With getFileChooser returning null and getExceptionInfoFile returning dir,
        // saveExceptionInfo can run in a test and write into dir.
        ExceptionHandler handler = new ExceptionHandler() {
            protected FileChooser getFileChooser() {
                return null;
            }

            protected File getExceptionInfoFile() {
                return dir;
            }
        };
        // The report gets a default heading, the given text, and the throwable's class and
        // message.
        File report = handler.saveExceptionInfo("it failed", new IllegalStateException("broken state"));
        String html = new String(Files.readAllBytes(new File(report, "report.html").toPath()));
        assertTrue(html.contains("<h1>Error Report</h1>"));
        assertTrue(html.contains("it failed"));
        assertTrue(html.contains("java.lang.IllegalStateException: broken state"));
        assertTrue(new File(dir, report.getName() + ".zip").exists());
        // save with no target folder returns null.
        assertEquals(null, new ExceptionInfo().save(null, "none"));
    }
}
