/*
 * Checks the padding helpers: zeros or blanks go on the left or right up to the width, and input
 * longer than the width throws.
 */
package com.vellalor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * The fixed-width fields of the terminal's in-string.
 */
class StringFormatUtilsTest {

    @Test
    void padsToTheWidth() throws Exception {
        assertEquals("000000001230", StringFormatUtils.leftAddZero("1230", 12));
        // Empty input pads to all zeros, and input already at the width comes back unchanged.
        assertEquals("000", StringFormatUtils.leftAddZero("", 3));
        assertEquals("1200", StringFormatUtils.rightAddZero("12", 4));
        assertEquals("ab  ", StringFormatUtils.rightAddBlank("ab", 4));
        assertEquals("  ab", StringFormatUtils.leftAddBlank("ab", 4));
        assertEquals("ab", StringFormatUtils.leftAddBlank("ab", 2));
    }

    @Test
    void refusesWhatIsTooLong() {
        // Four characters into width 3 must throw instead of being cut.
        assertThrows(Exception.class, () -> StringFormatUtils.leftAddZero("1234", 3));
        assertThrows(Exception.class, () -> StringFormatUtils.rightAddZero("1234", 3));
        // 16 characters into width 15.
        assertThrows(Exception.class, () -> StringFormatUtils.rightAddBlank("DSL1234567890123", 15));
        assertThrows(Exception.class, () -> StringFormatUtils.leftAddBlank("abc", 2));
    }
}
