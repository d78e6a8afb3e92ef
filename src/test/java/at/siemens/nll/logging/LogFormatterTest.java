/*
 * Checks LogFormatter's layout. Each record starts with an empty line and is written as padded
 * columns of logger, level, time, message and first parameter, and a thrown exception's trace
 * follows on further lines.
 */
package at.siemens.nll.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;

public class LogFormatterTest {

    @Test
    public void recordLayout() {
        LogRecord record = new LogRecord(Level.INFO, "Start license server");
        record.setLoggerName("jlms");
        record.setParameters(new Object[] {"License server bound"});
        // The limit -1 keeps trailing empty strings, so every separator shows up in the array.
        String[] lines = new LogFormatter().format(record).split(System.getProperty("line.separator"), -1);
        // The record begins with a line separator, so the first element is empty.
        assertEquals("", lines[0]);
        // The logger column is 22 wide (jlms plus 18 spaces), the level column 8 (INFO plus 4),
        // and the message column 70 (20 characters plus 50) before the parameter.
        assertTrue(lines[1], lines[1].matches("jlms {18} \\| INFO {4}\\| \\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d \\| "
                + "Start license server {50} \\| License server bound"));

        record = new LogRecord(Level.SEVERE, "failed");
        record.setLoggerName("jlms");
        record.setThrown(new IllegalStateException("broken"));
        lines = new LogFormatter().format(record).split(System.getProperty("line.separator"));
        assertTrue(lines[1], lines[1].trim().endsWith("| failed"));
        assertTrue(lines[2], lines[2].matches("jlms {18} \\| SEVERE  \\| .{19} \\| java.lang.IllegalStateException: broken"));
        // Trace lines are indented by 57 spaces before the tab: 22 for the logger, 3 for " | ", 8
        // for the level, 2 for "| ", 19 for the time and 3 for " | ".
        assertTrue(lines[3], lines[3].matches(" {57}\tat .*"));
    }
}
