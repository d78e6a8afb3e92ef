/*
 * Reads a properties resource once through the class loader and exposes its entries as version
 * numbers, a build label and a build date; each getter reads and parses the stored string on every
 * call. The numeric getters use Integer.parseInt, so a missing or non-numeric entry throws
 * NumberFormatException.
 */
package at.siemens.nll.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Loads version information from a Java property file and provides access
 * to the values contained.
 */
public class VersionInfo {
    protected Properties version;
    
    private static final SimpleDateFormat DATEFORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    private static final NumberFormat NUMBERFORMAT = new DecimalFormat("00");
    
    public VersionInfo(String resource) throws IOException {
        version = new Properties();
        // The resource name is resolved from the class path root, e.g. "version.properties" at the
        // top of a jar.
        URL url = getClass().getClassLoader().getResource(resource);
        InputStream is = url.openStream();
        version.load(is);
        is.close();
    }
    
    public String getVersion() {
        return getMajorVersion() + "." + getMinorVersion();
    }
    
    public int getMajorVersion() {
        return Integer.parseInt(version.getProperty("version.major"));
    }
    
    public int getMinorVersion() {
        return Integer.parseInt(version.getProperty("version.minor"));
    }
    
    public int getBuildNumber() {
        return Integer.parseInt(version.getProperty("build.number"));
    }
    
    public int getReleaseCandidateNumber() {
        if (version.containsKey("version.candidate")) {
            return Integer.parseInt(version.getProperty("version.candidate"));
        }
        else {
            // -1 marks a build with no candidate entry.
            return -1;
        }
    }
    
    public String getBuildInfo() {
        int candiate = getReleaseCandidateNumber();
        String ret =  "Build " + NUMBERFORMAT.format(getBuildNumber());
        // Two-digit padding turns build 7, candidate 2 into "Build 07 - RC 02"; a candidate of 0
        // or less adds no RC part.
        if (candiate > 0) {
            ret += " - RC " + NUMBERFORMAT.format(getReleaseCandidateNumber());
        }
        return ret;
    }
    
    public Date getBuildDate() {
        Date ret = null;
        try {
            // HH is the hour of the day, e.g. "05.03.2010 14:30". A parse failure prints the trace
            // and returns null.
            ret = DATEFORMAT.parse(version.getProperty("build.date"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    @Override
    public String toString() {
        // Unlike getBuildInfo, the build number is not padded and the date is the raw property
        // text.
        return getVersion() + ", Build " + getBuildNumber() + "  -  " + version.getProperty("build.date");
    }    
}
