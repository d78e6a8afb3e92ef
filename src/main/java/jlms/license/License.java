package jlms.license;

import at.siemens.nll.sql.dbm.CDbEntry;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jlms.messageobjects.LicenseRequest;
import jlms.util.Customer;
import jlms.util.codec.Decoder;

/**
 * A customer's license bound to one MAC address and holding its product licenses; compareTo orders
 * licenses by MAC address.
 */
public class License extends CDbEntry implements Serializable, Comparable<License> {

    private static final long serialVersionUID = 2809412327556077358L;

    protected List<ProductLicense> productLicenses;

    protected String checksum;

    private Customer customer;

    private String macAddress;

    public License() {
        super();
        // Empty rather than null, so hashCode, compareTo and the raw-data checks can dereference
        // these before any setter runs.
        this.checksum = "";
        this.macAddress = "";
        productLicenses = new Vector<ProductLicense>();
    }

    public void addProductLicense(ProductLicense aProductLicense) {
        productLicenses.add(aProductLicense);
    }

    public String getChecksum() {
        return checksum;
    }

    public int getNumberOfProductLicenses() {
        return productLicenses.size();
    }

    public ProductLicense getProductLicense(int anIndex) {
        return productLicenses.get(anIndex);
    }

    public void clearProductLicenses() {
        productLicenses.clear();
    }

    public List<ProductLicense> getProductLicenses() {
        // Returns the field itself, so changes made by callers alter this license directly.
        return productLicenses;
    }

    /**
     * Gets the productlicense for a particular license request.
     *
     * @param aLicenseRequest The license request, may not be null.
     * @return the productlicense for a particular license request, may be null.
     */
    public ProductLicense getProductLicense(LicenseRequest aLicenseRequest) {
        // Linear search by product ID; the first match wins, and null comes back when none matches
        // or the list is empty.
        Iterator<ProductLicense> pls = productLicenses.iterator();
        ProductLicense pl = null;
        while (pls.hasNext()) {
            pl = pls.next();

            if (pl.getProductID().equals(aLicenseRequest.getId())) {
                return pl;
            }
        }

        return null;
    }

    public void setChecksum(String aChecksum) {
        checksum = aChecksum;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * Gets the mac address of this License.
     *
     * @return the macAddress.
     */
    public String getMacAddress() {
        return macAddress;
    }

    /**
     * Sets the MAC address.
     *
     * @param aMacAdress The mac address of a server.
     */
    public void setMacAddress(String aMacAdress) {
        macAddress = aMacAdress;
    }

    public String getLockId() {
        // A customer must be set first; only the customer's string form and the MAC address feed
        // the lock ID.
        String _join = Decoder.getInstance().calculateChecksum(getCustomer().toString(), getMacAddress(), "");
        return _join;
    }

    public String toString() {
        // Needs a customer set, since its ID is read here.
        return "id=" + getId() + //
                ", customerID=" + getCustomer().getId() + //
                ", mac=" + getMacAddress() + //
                ", productLicenses=" + productLicenses;
    }

    public boolean equals(Object anObject) {
        if (!(anObject instanceof License)) return false;

        License that = (License) anObject;
        // Two licenses are equal when their hash codes match; the customer plays no part.
        return this.hashCode() == that.hashCode();
    }

    @Override
    public int hashCode() {
        // Sum of DB id, MAC, checksum and list hashes. Changing any of these while the license
        // sits in a hash collection changes its bucket.
        return this.getId() +
                macAddress.hashCode() + //
                checksum.hashCode() + //
                productLicenses.hashCode();
    }


    public int compareTo(License anOther) {
        // Orders by MAC address only, case-sensitively, unlike equalsRawData.
        return this.macAddress.compareTo(anOther.macAddress);
    }

    /**
     * checks license for same raw data
     *
     * @param aLicense license to check against
     * @return true if licenses contain same raw data
     */
    public boolean equalsRawData(License aLicense) {
        // Only the MAC address counts as raw data, compared ignoring case.
        return this.macAddress.equalsIgnoreCase(aLicense.macAddress);
    }


    /**
     * compares raw data case insensitive for string
     *
     * @param theString string to compare with
     * @return true if the mac address contains the string
     */
    public boolean containsString(String theString) {
        // Lowercases both sides; theString must not be null, and an empty string always matches.
        return macAddress.toLowerCase().contains(theString.toLowerCase());
    }

    public String getDifference(License anotherLicense) {
        String _messageDiff = "";
        // Case-sensitive compare; equal addresses yield an empty string.
        if (!this.macAddress.equals(anotherLicense.macAddress)) {
            String macAddress1 = this.macAddress;
            String macAddress2 = anotherLicense.macAddress;
            // this mac address stands for an unlimited license
            if (macAddress1.equals("AS-OS-UQ-YM-XN-ZU")) {
                macAddress1 = "unlimited";
            }
            if (macAddress2.equals("AS-OS-UQ-YM-XN-ZU")) {
                macAddress2 = "unlimited";
            }
            // Example: "AA-01" against "AA-02" gives "macAddress(AA-01 -> AA-02)".
            _messageDiff += "%name%(%oldValue% -> %newValue%)".
                    replace("%name%", "macAddress").
                    replace("%oldValue%", macAddress1).
                    replace("%newValue%", macAddress2);


        }
        return _messageDiff;

    }

}
