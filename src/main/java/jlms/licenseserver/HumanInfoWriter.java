package jlms.licenseserver;

import java.io.OutputStream;

/**
 * The human readable info writer.
 *
 */
public class HumanInfoWriter extends AbstractInfoWriter {

    /**
     * Column width of the computer name in printUserInfo.
     */
    private static final int USERINFO_LENGTH = 20;

    /**
     * Create a HumanInfoWriter.
     * @param aStream The stream to write to.
     */
    public HumanInfoWriter(OutputStream aStream) {
        super(aStream);
    }

    /**
     * @see jlms.licenseserver.InfoWriter#printFreeLicenses(int)
     */
    public void printFreeLicenses(int aFreeLicenses) {
        m_buffer.append("  Number of free licenses: ");
        m_buffer.append(aFreeLicenses);
        m_buffer.append(NL);
    }

    /**
     * @see jlms.licenseserver.InfoWriter#printProductInfo(String)
     */
    public void printProductInfo(String aProduct) {
        m_buffer.append(aProduct);
        m_buffer.append(" license server information");
        m_buffer.append(NL);
    }

    /**
     * @see jlms.licenseserver.InfoWriter#printUsedLicenses(int)
     */
    public void printUsedLicenses(int aUsedLicenses) {
        m_buffer.append("  Number of used licenses: ");
        m_buffer.append(aUsedLicenses);
        m_buffer.append(NL);
    }

    /**
     * @see jlms.licenseserver.InfoWriter#printUserInfo(String, String)
     */
    public void printUserInfo(String aComputerName, String anAcquiredDate) {

        m_buffer.append("    ");
        m_buffer.append(aComputerName);

        // add whitespaces to adjust the width of the columns
        for (int i = aComputerName.length(); i < USERINFO_LENGTH; i++) {
            m_buffer.append(" ");
        }
        m_buffer.append(" ");
        m_buffer.append(anAcquiredDate);
        m_buffer.append(NL);
    }
}
