/*
 * Checks each input validator against one accepted and one refused value: a mobile number
 * differing only in its second digit, an address with no domain, and a dotted version name that is
 * not numeric.
 */
package utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input checks. */
public class ConstantsTest {

    @Test
    public void inputChecksAcceptAndRefuse() {
        assertTrue(Constants.isMobile("13812345678"));
        assertFalse(Constants.isMobile("12812345678"));
        assertTrue(Constants.isEmail("box.user@mail.example.com"));
        assertFalse(Constants.isEmail("box.user@"));
        assertTrue(Constants.isNumeric("2017113896"));
        assertFalse(Constants.isNumeric("3.2.0"));
    }
}
