/*
 * Checks several things on Customer: updating from a directory User, field-by-field difference
 * text and raw-data equality. It also covers case-insensitive search through the customer's fields
 * and the addresses of its attached licenses, ordering by last then first name, and clone and
 * equals.
 */
package jlms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import at.siemens.nll.ldap.User;

import jlms.license.License;

import org.junit.Test;

public class CustomerTest {

    /**
     * Every customer gets the same fields apart from the names, so differences come only from what
     * a test changes.
     */
    private static Customer customer(String lastName, String firstName) {
        return new Customer("ada", firstName, lastName, false, "Engines Ltd", "R", "R&D", "London", "Engine",
                "ada@example.org", "1.0", true, null);
    }

    @Test
    public void updateTakesTheDirectoryEntry() {
        Customer customer = customer("Lovelace", "Ada");
        // All the directory fields are copied in, the project name is kept and the updated flag is
        // set.
        customer.update(new User("aking", "King", "Augusta", "ak@example.org", "Ockham", "Analytical Ltd", "AE", "Computing"));
        assertEquals("aking", customer.getLogin());
        assertEquals("King", customer.getLastName());
        assertEquals("Augusta", customer.getFirstName());
        assertEquals("ak@example.org", customer.getMailAddress());
        assertEquals("Ockham", customer.getLocation());
        assertEquals("Analytical Ltd", customer.getCompany());
        assertEquals("AE", customer.getOrgUnit());
        assertEquals("Computing", customer.getDepartment());
        assertEquals("Engine", customer.getProjectName());
        assertTrue(customer.isUpdated());
    }

    @Test
    public void differencesRawDataSearchOrderAndClone() throws Exception {
        Customer ada = customer("Lovelace", "Ada");
        Customer other = customer("Lovelace", "Ada");
        assertTrue(ada.equalsRawData(other));
        assertEquals("", ada.getDifference(other));
        other.update(new User("ada", "Byron", "Ada", "ada@example.org", "Paris", "Engines Ltd", "R", "R&D"));
        assertFalse(ada.equalsRawData(other));
        // Only the changed fields are listed, last name before location, each as field(old ->
        // new).
        assertEquals("lastname(Lovelace -> Byron), location(London -> Paris)", ada.getDifference(other));

        License license = new License();
        license.setMacAddress("00-1A-2B-3C-4D-5E");
        Vector<License> licenses = new Vector<License>();
        licenses.add(license);
        ada.setLicenses(licenses);
        // Search ignores case and reaches the attached licenses' addresses; Paris is not found
        // because only the other customer moved there.
        assertTrue(ada.containsString("LONDON"));
        assertTrue(ada.containsString("3c-4d"));
        assertFalse(ada.containsString("Paris"));

        assertTrue(customer("M\u00fcller", "A").compareTo(customer("Muller", "B")) < 0);
        // Letter case does not split these names: with first names x and X as well, the result is
        // 0.
        assertEquals(0, customer("Strau\u00df", "x").compareTo(customer("STRAUS", "X")));
        // The last name decides before the first name.
        assertTrue(customer("Adams", "Z").compareTo(customer("Baker", "A")) < 0);

        ada.setId(7);
        ada.setNew(true);
        // The clone is a separate object that keeps the id and the new flag and is equal both by
        // equals and by raw data.
        Customer clone = (Customer) ada.clone();
        assertNotSame(ada, clone);
        assertEquals(ada, clone);
        assertEquals(7, clone.getId());
        assertTrue(clone.isNew());
        assertTrue(clone.equalsRawData(ada));

        // neither swapped names nor another id and flag whose hash sums match are equal
        assertFalse(customer("Lovelace", "Ada").equals(customer("Ada", "Lovelace")));
        Customer eight = customer("Lovelace", "Ada");
        eight.setId(8);
        assertFalse(ada.equals(eight));
    }
}
