/*
 * A concrete license type named Maintenance; toString returns that name, and equality with other
 * types follows from it.
 */
package jlms.license;

/**
 * maintenance licence
 *
 */
public class Maintenance extends LicenseType {


    private static final long serialVersionUID = -1231172419345032738L;

    /**
     * default constructor
     */
    public Maintenance() {
        super();
        name = "Maintenance";
    }


    @Override
    public String toString() {
        return name;
    }

}
