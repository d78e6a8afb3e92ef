/*
 * Holds one product's entitlement within a license: its type, owning license id, product id,
 * count, free count, expiration date and checksum. Equality and hashing combine product,
 * expiration, counts, checksum and type but leave out the database id. equalsRawData and
 * getDifference compare only product, expiration, number and type, and getDifference renders the
 * differing fields as readable text. hashCode dereferences expirationDate, and equalsRawData and
 * getDifference also dereference type, so these need non-null values before those calls.
 */
package jlms.license;

import at.siemens.nll.sql.dbm.CDbEntry;

import java.io.Serializable;

import jlms.util.JLMSDate;

public class ProductLicense extends CDbEntry implements Serializable {


    private static final long serialVersionUID = -5993621969724014441L;

    protected LicenseType type;

    /**
     * Starts at -1 until set and is left out of hashCode and equality.
     */
    protected int licenseID;

    protected String productID;

    protected int number;

    /**
     * Counted in hashCode but ignored by equalsRawData and getDifference.
     */
    protected int free;

    protected JLMSDate expirationDate;

    protected String checksum;

    public ProductLicense() {
        super();
        // Type and expiration date start as null and must be set before hashing or comparing.
        this.type = null;
        this.licenseID = -1;
        this.productID = "";
        this.number = 0;
        this.free = 0;
        this.expirationDate = null;
        this.checksum = "";
    }

    public String getChecksum() {
        return checksum;
    }

    public JLMSDate getExpirationDate() {
        return expirationDate;
    }

    public int getFree() {
        return free;
    }

    public int getLicenseID() {
        return licenseID;
    }

    public String getProductID() {
        return productID;
    }

    public int getNumber() {
        return number;
    }

    public LicenseType getType() {
        return type;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setExpirationDate(JLMSDate expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public void setLicenseID(int id) {
        licenseID = id;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setType(LicenseType type) {
        this.type = type;
    }

    public String toString() {
        return "licenseID=" + licenseID + ", " +
                "productID=" + productID + ", " +
                "expirationDate=" + expirationDate + ", " +
                "count=" + number + ", " +
                "free=" + free + ", " +
                "type=" + type;
    }

    public boolean equals(Object anObject) {
        if (!(anObject instanceof ProductLicense)) return false;

        ProductLicense that = (ProductLicense) anObject;
        // Equality is hash-code equality, so two entries whose summed field hashes happen to match
        // compare equal.
        return this.hashCode() == that.hashCode();
    }

    /**
     * Sums the field hashes, and int overflow wraps silently. Example: number 5 with free 2 adds
     * 7, exactly as number 2 with free 5 does, so those two entries hash and compare alike.
     */
    @Override
    public int hashCode() {
        //since the DbId is not important here, it is not used for the hashcode
        int hashCode = productID.hashCode() +
                expirationDate.hashCode() +
                number +
                free +
                checksum.hashCode();
        // A null type contributes nothing instead of failing.
        if (type != null) {
            hashCode += type.hashCode();
        }

        return hashCode;
    }

    /**
     * checks product license for same raw data
     *
     * @param aProductLicense product license to check against
     * @return true if product licenses contain same raw data
     */
    public boolean equalsRawData(ProductLicense aProductLicense) {
        // Types are compared by their toString, that is by name, and the free count and checksum
        // play no part here.
        return productID.equals(aProductLicense.productID) &&
                expirationDate.equals(aProductLicense.expirationDate) &&
                number == aProductLicense.number &&
                type.toString().equals(aProductLicense.type.toString());
    }

    /**
     * Builds a comma-separated list of name(old -> new) entries, one for each differing field, and
     * returns an empty string when none differ. Example: number 3 against 5 and type Leasing
     * against Maintenance give "number(3 -> 5), type(Leasing -> Maintenance)".
     */
    public String getDifference(ProductLicense anotherProductLicense) {
        // Tracks whether an entry was already written, so a separator goes only between entries.
        boolean _firstValue = true;
        String _separatorText = ", ";
        String _messageDiff = "";
        if (!productID.equals(anotherProductLicense.productID)) {
            if (_firstValue == false) {
                _messageDiff += _separatorText;
            }
            _messageDiff += "%name%(%oldValue% -> %newValue%)".
                    replace("%name%", "productID").
                    replace("%oldValue%", productID).
                    replace("%newValue%", anotherProductLicense.productID);
            _firstValue = false;
        }
        // Dates are compared through their getDate strings, and a side whose date is unlimited is
        // shown as the word unlimited rather than its raw value.
        if (!expirationDate.getDate().equals(anotherProductLicense.expirationDate.getDate())) {
            if (_firstValue == false) {
                _messageDiff += _separatorText;
            }
            String oldExpriationDate = expirationDate.getDate();
            String newExpriationDate = anotherProductLicense.expirationDate.getDate();
            if (this.expirationDate.isUnlimited()) {
                oldExpriationDate = "unlimited";
            }
            if (anotherProductLicense.expirationDate.isUnlimited()) {
                newExpriationDate = "unlimited";
            }

            _messageDiff += "%name%(%oldValue% -> %newValue%)".
                    replace("%name%", "expirationDate").
                    replace("%oldValue%", oldExpriationDate).
                    replace("%newValue%", newExpriationDate);
            _firstValue = false;
        }
        if (!(number == anotherProductLicense.number)) {
            if (_firstValue == false) {
                _messageDiff += _separatorText;
            }
            // Integer values are turned into text so they can be put into the template.
            _messageDiff += "%name%(%oldValue% -> %newValue%)".
                    replace("%name%", "number").
                    replace("%oldValue%", (new Integer(number)).toString()).
                    replace("%newValue%", (new Integer(anotherProductLicense.number)).toString());
            _firstValue = false;
        }
        // Types are compared by name, matching equalsRawData.
        if (!(type.toString().equals(anotherProductLicense.type.toString()))) {
            if (_firstValue == false) {
                _messageDiff += _separatorText;
            }
            _messageDiff += "%name%(%oldValue% -> %newValue%)".
                    replace("%name%", "type").
                    replace("%oldValue%", type.toString()).
                    replace("%newValue%", anotherProductLicense.type.toString());
            _firstValue = false;
        }
        return _messageDiff;
    }
}
