/*
 * Exercises the license model. For License and ProductLicense it checks difference text, raw-data
 * equality, substring search, ordering and product lookup. It also checks how TypeFactory maps
 * type names to license type objects, and JLMSDate expiry and comparison.
 */
package jlms.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import jlms.messageobjects.LicenseRequest;
import jlms.util.JLMSDate;

import org.junit.Test;

public class LicenseTest {

    private static ProductLicense product(String id, int number, String date, String type) {
        ProductLicense product = new ProductLicense();
        product.setProductID(id);
        product.setNumber(number);
        product.setExpirationDate(new JLMSDate(date));
        product.setType(TypeFactory.createLicenseType(type));
        return product;
    }

    @Test
    public void licenseDifferencesRawDataSearchAndOrder() {
        License a = new License();
        a.setMacAddress("00-1A-2B-3C-4D-5E");
        License b = new License();
        b.setMacAddress("AS-OS-UQ-YM-XN-ZU");
        // A difference is written as field(old -> new); b's address appears as unlimited, and
        // comparing a license with itself gives an empty string.
        assertEquals("macAddress(00-1A-2B-3C-4D-5E -> unlimited)", a.getDifference(b));
        assertEquals("", a.getDifference(a));
        License lower = new License();
        lower.setMacAddress("00-1a-2b-3c-4d-5e");
        // Raw-data comparison ignores the letter case of the address.
        assertTrue(a.equalsRawData(lower));
        assertFalse(a.equalsRawData(b));
        assertTrue(a.compareTo(b) < 0);
        // Search is a case-insensitive substring match, so "2b-3C" finds "2B-3C".
        assertTrue(a.containsString("2b-3C"));
        assertFalse(a.containsString("ZU"));

        ProductLicense p1 = product("P1", 5, "01.01.2030", "Leasing");
        a.addProductLicense(p1);
        LicenseRequest request = new LicenseRequest();
        request.setId("P1");
        // Lookup by the request's id returns the stored instance itself, and null for an id that
        // is not present.
        assertSame(p1, a.getProductLicense(request));
        request.setId("P2");
        assertNull(a.getProductLicense(request));
    }

    @Test
    public void productLicenseDifferencesAndRawData() {
        ProductLicense old = product("P1", 5, "01.01.2030", "Leasing");
        ProductLicense changed = product("P1", 8, "01.01.2030", "Maintenance");
        changed.setFree(3);
        // The free count differs too but is left out; changed fields are listed comma-separated,
        // number before type.
        assertEquals("number(5 -> 8), type(Leasing -> Maintenance)", old.getDifference(changed));
        ProductLicense unlimited = product("P1", 5, "01.01.2030", "Leasing");
        unlimited.getExpirationDate().setUnlimited(true);
        assertEquals("expirationDate(01.01.2030 -> unlimited)", old.getDifference(unlimited));
        ProductLicense same = product("P1", 5, "01.01.2030", "Leasing");
        same.setFree(2);
        // Raw data ignore the free count while equals does not, so these two differ only under
        // equals.
        assertTrue(old.equalsRawData(same));
        assertFalse(old.equals(same));
        assertFalse(old.equalsRawData(changed));
    }

    @Test
    public void typesAndDates() {
        assertTrue(TypeFactory.createLicenseType("Leasing") instanceof Leasing);
        assertTrue(TypeFactory.createLicenseType("Maintenance") instanceof Maintenance);
        // An unknown name and null both yield NoType.
        assertTrue(TypeFactory.createLicenseType("Gift") instanceof NoType);
        assertTrue(TypeFactory.createLicenseType(null) instanceof NoType);
        // Objects made by the factory equal fresh ones, so types compare by value.
        assertEquals(new Leasing(), TypeFactory.createLicenseType("Leasing"));

        assertTrue(new JLMSDate("01.01.2000").isExpired());
        assertFalse(new JLMSDate().isExpired());
        JLMSDate unlimited = new JLMSDate("01.01.2000");
        unlimited.setUnlimited(true);
        // Marking the date unlimited stops it from counting as expired although its day lies in
        // the past.
        assertFalse(unlimited.isExpired());
        assertTrue(new JLMSDate("01.01.2000").before(new JLMSDate("02.01.2000")));
        // before is inclusive: a date counts as before an equal date.
        assertTrue(new JLMSDate("01.01.2000").before(new JLMSDate("01.01.2000")));
        assertFalse(new JLMSDate("02.01.2000").before(new JLMSDate("01.01.2000")));
    }
}
