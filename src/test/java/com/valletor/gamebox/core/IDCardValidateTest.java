/*
 * Checks IDCardValidate, which returns an empty string for a valid 18-character number and a
 * non-empty message otherwise.
 */
package com.valletor.gamebox.core;

import com.valletor.gamebox.util.IDCardValidate;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class IDCardValidateTest {

    @Test
    public void acceptsValidNumbers() throws Exception {
        assertEquals("", IDCardValidate.IDCardValidate("11010519491231002X"));
        // The same number with a lowercase check letter is accepted too.
        assertEquals("", IDCardValidate.IDCardValidate("11010519491231002x"));
        assertEquals("", IDCardValidate.IDCardValidate("440301199003071230"));
    }

    @Test
    public void rejectsBadCheckDigitDateAndLength() throws Exception {
        // Differs from the first valid number only in its last character, so only the check digit
        // is wrong.
        assertNotEquals("", IDCardValidate.IDCardValidate("110105194912310021"));
        // The date part gives February 30.
        assertNotEquals("", IDCardValidate.IDCardValidate("110105194902300021"));
        // Sixteen characters is too short.
        assertNotEquals("", IDCardValidate.IDCardValidate("1101051949123100"));
    }
}
