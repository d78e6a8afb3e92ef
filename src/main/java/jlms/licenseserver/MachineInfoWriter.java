package jlms.licenseserver;

import java.io.IOException;
import java.io.OutputStream;

/**
 * <pre>
 *
 *	Write the license status for each product in a machine readable format.
 *  The output consists of a single line, here are the details:
 *  - The product entries are separated by a ';'
 *  - Every product starts with a number of free licenses, followed by a ';'
 *  - A second number is provided after the first number, also followed by a ';'
 *    This number shows the currently used number of licenses.
 *  - The rest of the product entry consists of usage information listing the
 *    user names and creation time of the currently running sessions.
 *    Every usage information entry is divided by a ','.
 *  
 *  An example:
 *  0;1;1;demo_user,22.01.2008 09:17:04
 *  This is the output of one product with no free licenses, one used license 
 *  running under the user 'demo_user' and started on the given timestamp.    
 *
 *</pre>
 */
public class MachineInfoWriter
	extends AbstractInfoWriter {

	/**
	 * The separator between product entries. 
	 * It is also used to separate the sum of free and used licenses of the product
	 * from the usage information and as a final separator after the usage information.
	 */
	private static final char SEPARATOR = ';';

	/**
	 * Constructor.
	 * @param stream stream to which the output should be written,
	 * could be <code>System.out</code> for screen output
	 */
	public MachineInfoWriter(OutputStream stream) {
		super(stream);
	}
	
	public void printFreeLicenses(int freeLicenses) {
		m_buffer.append(freeLicenses);
		m_buffer.append(SEPARATOR);
	}
	
	public void printProductInfo(String productInfo) {
		m_buffer.append(productInfo);
		m_buffer.append(SEPARATOR);
	}
	
	public void printUsedLicenses(int usedLicenses) {
		m_buffer.append(usedLicenses);
		m_buffer.append(SEPARATOR);
	}

	/**
	 * User and time are split by ',' and the entry ends with ';'. Values are appended unescaped,
	 * so a ',' or ';' inside them shifts the fields for a reader.
	 */
	public void printUserInfo(String user, String dateTime) {
		m_buffer.append(user);
		m_buffer.append(',');
		m_buffer.append(dateTime);
		m_buffer.append(SEPARATOR);
	}
	
	/**
	 * Expects the buffer to end with a separator written by a print call. Example: free 0, used 1
	 * and one user give "0;1;demo_user,22.01.2008 09:17:04;", which is written as
	 * "0;1;demo_user,22.01.2008 09:17:04" plus NL.
	 */
	public void flush() throws IOException {
		// cut off the last seperator as further output is not useful
		m_buffer.setLength(m_buffer.length() - 1);
		m_buffer.append(NL);
		super.flush();
	}

}
