/*
 * Collects the details of one error (message, SQL text, stack trace, screenshot, name/value
 * entries and attachment files) and turns them into a report on disk. The setters and the two add
 * methods only fill fields. save reads them all at once, writes report.html plus any screenshot
 * and attachment copies into a new subdirectory, then zips that subdirectory beside it.
 * ExceptionHandler.createExceptionInfo fills the message, stack trace and screenshot before save
 * is called.
 */
package at.siemens.nll.exceptions;

import at.siemens.nll.util.Util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

public class ExceptionInfo
{
    private String message;
    private String sql;
    private String stackTrace;
    private BufferedImage screenShot;
    /**
     * Entries are written in the order they were added, after the date row, and duplicate names
     * are kept as separate rows.
     */
    private List<InfoEntry> infoEntries = new ArrayList<InfoEntry>();
    private List<File> attachments = new ArrayList<File>();
    
    public void addInfoEntry(String name, String value)
    {
        infoEntries.add(new InfoEntry(this, name, value));
    }
    
    public void addAttachment(File file)
    {
        attachments.add(file);
    }

    /**
     * @return the message
     */
    public String getMessage()
    {
        return message;
    }
    /**
     * @param message the message to set
     */
    public void setMessage(String message)
    {
        this.message = message;
    }
    /**
     * @return the sql
     */
    public String getSql()
    {
        return sql;
    }
    /**
     * @param sql the sql to set
     */
    public void setSql(String sql)
    {
        this.sql = sql;
    }
    /**
     * @return the stackTrace
     */
    public String getStackTrace()
    {
        return stackTrace;
    }
    /**
     * @param stackTrace the stackTrace to set
     */
    public void setStackTrace(String stackTrace)
    {
        this.stackTrace = stackTrace;
    }
    /**
     * @return the screenShot
     */
    public BufferedImage getScreenShot()
    {
        return screenShot;
    }
    /**
     * @param screenShot the screenShot to set
     */
    public void setScreenShot(BufferedImage screenShot)
    {
        this.screenShot = screenShot;
    }

    /**
     * Returns null without touching the disk when dir is null, as when the file chooser is
     * cancelled. Otherwise it returns the report subdirectory even if an IOException stopped
     * writing part way, so the caller may get a directory holding a partial report and no zip.
     */
    public File save(File dir, String title)
    {
        if(dir != null)
        {
            File subdir = null;
            
            try
            {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyddMMHHmmss");
                // The name carries the current time down to the second, so two saves within the
                // same second reuse the same subdirectory.
                subdir = new File(dir, "errorReport" + sdf.format(new Date()));
                subdir.mkdirs();
                
                // write report
                File html = new File(subdir, "report.html");
                FileWriter fw = new FileWriter(html);
                fw.write("<html><head><title>" + title + "</title></head><body>\n<table border=0>");
                fw.write("\n<tr><td colspan=2><h1>" + title + "</h1></td></tr>");
                fw.write("\n<tr><td width=150>&nbsp;</td><td>&nbsp;</td></tr>");
                
                fw.write(createHTMLRow(new String[] {"Date:", DateFormat.getDateTimeInstance().format(new Date())}));

                for(InfoEntry entry: infoEntries)
                {
                    fw.write(createHTMLRow(new String[] {entry.name, entry.value}));
                }

                fw.write(createHTMLRow(new String[] {"&nbsp;", "&nbsp;"}));
                
                // A null message or stack trace passes through escapeHTML as null and is written
                // into the cell as the text null.
                fw.write(createHTMLRow(new String[] {"Message:", escapeHTML(message)}));
                
                if(sql != null)
                {
                    fw.write(createHTMLRow(new String[] {"SQL Statement:", escapeHTML(sql)}));
                }
                
                fw.write(createHTMLRow(new String[] {"Stack Trace:", escapeHTML(stackTrace)}));
                
                if(screenShot != null)
                {
                    // The image is saved next to report.html so the relative link and img source
                    // below resolve inside both the folder and the zip.
                    File imagefile = new File(subdir, "screenshot.jpg");
                    ImageIO.write(screenShot, "JPG", imagefile);
                    fw.write(createHTMLRow(new String[] {"Screenshot:", "<a href=\"" + imagefile.getName() + "\"><img width=\"600\" src=\"" + imagefile.getName() + "\"></a>"}));
                }
                
                if(attachments.size() > 0)
                {
                    StringBuffer links = new StringBuffer();
                    
                    for(File attachment: attachments)
                    {
                        links.append("<a href=\"" + attachment.getName() + "\">" + attachment.getName() + "</a><br>");
                        
                        // Each attachment is copied into the subdirectory under its own name,
                        // matching the relative link built just above.
                        Util.copyFile(attachment, new File(subdir, attachment.getName()));
                    }
                    
                    fw.write(createHTMLRow(new String[] {"Attachments:", links.toString()}));
                }
                
                fw.write("\n</table></body></html>");

                fw.flush();
                fw.close();

                // This runs only after the writer is closed, so the archive holds the finished
                // report. The zip is placed in dir, named after the subdirectory with .zip added.
                Util.zipDir(subdir, new File(dir, subdir.getName() + ".zip"));
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            return subdir;
        }
        
        return null;
    }
    
    // plain text must not be interpreted as markup in the report
    private String escapeHTML(String text)
    {
        if(text == null)
        {
            return null;
        }
        // & is replaced first. Doing it later would turn the &lt; and &gt; just produced into
        // &amp;lt; and &amp;gt;. Example: a<b & c gives a&lt;b &amp; c.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
    
    /**
     * Each column is wrapped in a pre cell so line breaks in stack traces survive. Values are
     * appended as given, so callers escape plain text first, while the screenshot and attachment
     * rows pass ready-made markup.
     */
    private String createHTMLRow(String[] cols)
    {
        StringBuffer row = new StringBuffer();
        
        row.append("\n<tr>");
        
        for(int i = 0; i < cols.length; i++)
        {
            row.append("<td valign=top><pre>");
            row.append(cols[i]);
            row.append("</pre></td>");            
        }

        row.append("</tr>");

        return row.toString();
    }
}
