package jlms.licenseserver;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base class for the info writers.
 *
 */
public abstract class AbstractInfoWriter implements InfoWriter {

    /** The line-separator of this platform. */
    protected static final String NL = System.getProperty("line.separator");

    /** The buffer for appending strings. */
    protected StringBuffer m_buffer;

    /** The OutputStream for this class. */
    protected OutputStream m_stream;

    /**
     * Create an AbstractInfoWriter.
     * @param aStream The stream for this class.
     */
    public AbstractInfoWriter(OutputStream aStream) {
        // Output collects in m_buffer until flush; nothing reaches the stream before then.
        m_stream = aStream;
        m_buffer = new StringBuffer();
    }

    /**
     * @see jlms.licenseserver.InfoWriter#flush()
     */
    public void flush() throws IOException {
        // Uses the platform default charset. The buffer is reset only after a successful write, so
        // a failed write keeps the text.
        m_stream.write(m_buffer.toString().getBytes());
        m_buffer.setLength(0);
    }
}
