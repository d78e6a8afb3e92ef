/*
 * Records one client/user pair that holds a license. The constructor copies the client and user
 * names from the request and stamps the creation time, both as milliseconds and as a preformatted
 * string. A session counter, adjusted through addSession and removeSession, tracks how many
 * sessions share this usage and appears in toString.
 */
package jlms.licenseserver;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import jlms.licenseclient.LicenseClientIF;
import jlms.messageobjects.LicenseRequest;

public class LicenseUsage implements Serializable {
    private static final long serialVersionUID = -8593665354979875782L;

    private long m_created;

    private String m_createdFormatted;

    private String m_clientName;

    private String m_userName;

    /**
     * Starts at 0 and is not raised by the constructor, so a new usage reports 0 sessions until
     * addSession is called.
     */
    int sessionCount = 0;
    
    private static final SimpleDateFormat DATE_FORMATTER;

    static {
        DATE_FORMATTER = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    }

    /**
     * Constructor.
     */
    public LicenseUsage(LicenseClientIF client, LicenseRequest request) {
        m_clientName = request.getClientName();
        m_userName = request.getUserName();

        m_created = System.currentTimeMillis();
        // SimpleDateFormat is not thread-safe, so the single shared instance is locked while
        // formatting.
        synchronized (DATE_FORMATTER) {
            m_createdFormatted = DATE_FORMATTER.format(new Date(m_created));
        }
    }

    public String getClientName() {
        return m_clientName;
    }

    public long getCreated() {
        return m_created;
    }

    public String getCreatedFormatted() {
        return m_createdFormatted;
    }

    public String getUserName() {
        return m_userName;
    }

    public void addSession() {
        sessionCount++;
    }

    public void removeSession() {
        sessionCount--;
        // Floors the count at 0, so extra removals cannot drive it negative; for example, removing
        // twice from 1 leaves 0.
        if (sessionCount < 0)
            sessionCount = 0;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    /**
     * Equality and hash code use only client name and user name. Creation time and session count
     * are ignored.
     */
    public boolean equals(Object obj) {
        if (obj instanceof LicenseUsage) {
            LicenseUsage lu = (LicenseUsage) obj;
            // Assumes both names are non-null; a null client name in either object makes this
            // throw NullPointerException.
            return (lu.m_clientName.equals(m_clientName) && lu.m_userName.equals(m_userName));
        }
        return false;
    }

    public int hashCode() {
        return m_clientName.hashCode() * 31 + m_userName.hashCode();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(m_userName + "@" + m_clientName + " " + m_createdFormatted + " ("
            + sessionCount);

        // Only counts above one take the plural, so 0 and 1 both end with "session)", while 2 ends
        // the text with "(2 sessions)".
        if (sessionCount > 1)
            sb.append(" sessions)");
        else
            sb.append(" session)");

        return sb.toString();
    }
}
