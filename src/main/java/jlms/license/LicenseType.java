/*
 * Abstract base for license kinds; each subclass sets the name, which alone drives hashing and
 * equality.
 */
package jlms.license;

import java.io.Serializable;

/**
 * class to store license types
 *
 */
public abstract class LicenseType implements Serializable {

    private static final long serialVersionUID = 2591109228479354517L;

    protected String name;

    /**
     * default constructor
     */
    public LicenseType() {
        super();
        name = "";
    }


    public boolean equals(Object anObject) {
        if (!(anObject instanceof LicenseType)) {
            return false;
        }

        LicenseType that = (LicenseType) anObject;
        // Two types are equal when their name hash codes match, whatever their concrete class.
        return this.hashCode() == that.hashCode();
    }

    public int hashCode() {
        return name.hashCode();
    }
}
