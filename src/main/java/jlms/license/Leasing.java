/*
 * A concrete license type whose fixed name is Leasing, which its toString returns and which
 * decides its equality.
 */
package jlms.license;

/**
 * leasing licence
 *
 */
public class Leasing extends LicenseType {


    private static final long serialVersionUID = -3567855496563280456L;

    /**
     * default constructor
     */
    public Leasing() {
        super();
        name = "Leasing";
    }


    @Override
    public String toString() {
        return name;
    }

}
