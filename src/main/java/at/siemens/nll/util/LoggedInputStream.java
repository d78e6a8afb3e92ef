/*
 * Wraps an input stream and copies each byte returned by the single-byte read into a log file. The
 * log file is either given directly or picked from a cycle of numbered files. Close shuts both
 * streams, and the remaining methods pass straight to the wrapped stream.
 */
package at.siemens.nll.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This InputStream logs all data it reads to a local File
 *
 */
public class LoggedInputStream extends InputStream
{
    private FileOutputStream m_fileStream;
    protected InputStream m_stream;
    
    public LoggedInputStream(File file, InputStream is) throws FileNotFoundException
    {
        m_fileStream = new FileOutputStream(file);
        m_stream = is;
    }
    
    public LoggedInputStream(String path, String prefix, String extension,
            int cycleSize, InputStream is) throws FileNotFoundException
    {
        m_fileStream = generateOutputStream(path, prefix, extension, cycleSize);
        m_stream = is;
    }
    
    private FileOutputStream generateOutputStream(String path, 
            String prefix,
            String extension,
            int cycleLength) throws FileNotFoundException
    {
        File file = null;
        long lastModified = 0;
        
        // Scans prefix_0 up to prefix_(cycleLength-1) and stops at the first missing file, or at
        // the first file older than the one before it. With cycle 3 and times 5, 9, 3 it picks _2;
        // with times 5, 3 it picks _1.
        if (cycleLength >= 0)
        {
            for (int i = 0; i < cycleLength; i++)
            {
                // Parts are joined with a backslash: path logs, prefix in and extension .bin give
                // logs\in_0.bin.
                file = new File(path + "\\" + prefix + "_" + i + extension);
                if (file.exists() == false)
                {
                    break;
                }
                else if (lastModified == 0 || file.lastModified() >= lastModified)
                {
                    lastModified = file.lastModified();
                    file = null;
                }
                else
                {
                    break;
                }
            }
            // Reached when every numbered file exists with non-decreasing times, or when
            // cycleLength is 0. Numbering then restarts at _0.
            if (file == null)
            {
                file = new File(path + "\\" + prefix + "_0" + extension);
            }
        }
        else
        {
            // A negative cycleLength turns numbering off.
            file = new File(path + "\\" + prefix + extension);
        }
        // FileOutputStream truncates the chosen file, so its old contents are lost.
        return new FileOutputStream(file);
    }
    
    public int read() throws IOException
    {
        int b = m_stream.read();
        if (b != -1) {
            // End of stream (-1) is not written to the log.
            write((byte)(b & 0xFF));
        }
        return b;
    }
    
    public void close() throws IOException
    {
        m_fileStream.close();
        m_stream.close();
    }
    
    protected void write(byte b) throws IOException
    {
        m_fileStream.write(b);
    }
    
    public int available() throws IOException
    {
        return m_stream.available();
    }

    public boolean equals(Object obj)
    {
        return m_stream.equals(obj);
    }

    public int hashCode()
    {
        return m_stream.hashCode();
    }

    public void mark(int readlimit)
    {
        m_stream.mark(readlimit);
    }

    public boolean markSupported()
    {
        return m_stream.markSupported();
    }

    public void reset() throws IOException
    {
        // Bytes read again after a reset are logged a second time.
        m_stream.reset();
    }

    public long skip(long n) throws IOException
    {
        // Skipped bytes never reach the log file.
        return m_stream.skip(n);
    }

    public String toString()
    {
        return m_stream.toString();
    }

    
}
