package jlms.licenseserver;

import java.io.IOException;

/**
 * An info writer.
 * Every derived class implements a special format (machine readable, human readable).
 *
 */
public interface InfoWriter {

    /**
     * Write all the output to the stream.
     * @throws IOException if the write fails.
     */
    public void flush() throws IOException;

    /**
     * Prints the product information.
     * @param aProductName The product name.
     */
    public void printProductInfo(String aProductName);

    /**
     * Prints the number of allocated licenses.
     * @param aLicenses The nubmer of allocated licenses.
     */
    public void printUsedLicenses(int aLicenses);

    /**
     * Prints the number of free licenses.
     * @param aFreeLicenses The nubmer of free licenses.
     */
    public void printFreeLicenses(int aFreeLicenses);

    /**
     * Prints one allocated user.
     * @param aUser The user name of the client.
     * @param anAllocatedDate The date when this license was allocated.
     */
    public void printUserInfo(String aUser, String anAllocatedDate);
}
