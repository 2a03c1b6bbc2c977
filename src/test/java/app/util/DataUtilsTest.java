/*
 * Checks the DataUtils helpers by fixed inputs and their expected results: lenient number parsing
 * with fallbacks, flag letters, dates shifted by an hour offset, and searching and cutting byte
 * arrays.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.model4.OrderSide;

import java.util.Date;

import org.junit.Test;

public class DataUtilsTest {

    @Test
    public void lenientParsingDropsSeparatorsAndFallsBack() {
        assertEquals(1234567L, DataUtils.parseLongLenient("1,234,567", Long.MIN_VALUE, true));
        // With false as the last argument the grouped text is not accepted, so the given fallback
        // comes back.
        assertEquals(Long.MIN_VALUE, DataUtils.parseLongLenient("1,234", Long.MIN_VALUE, false));
        assertEquals(12.5, DataUtils.parseDoubleLenient(" +12.5 ", Double.NaN, true), 0.0);
        assertEquals(-1, DataUtils.parseIntOr("abc", -1));
        assertEquals(7, DataUtils.parseInt("7"));
    }

    @Test
    public void flagsReadTheirOwnLetters() {
        assertTrue(DataUtils.parseBoolean("1", false));
        assertFalse(DataUtils.parseBoolean("0", true));
        assertTrue(DataUtils.parseTrueFalse("T", false));
        // "x" is not a flag letter, so the default, true, comes back.
        assertTrue(DataUtils.parseTrueFalse("x", true));
        assertFalse(DataUtils.parseYesNoOr("N", true));
        assertEquals(OrderSide.Sell, DataUtils.parseSide("S", false));
        assertEquals(OrderSide.None, DataUtils.parseSide("", false));
    }

    @Test
    public void datesUseTheGivenHourOffset() {
        Date date = DataUtils.parseDate("20240105-093000", "yyyyMMdd-HHmmss", 8);
        // 09:30 at GMT+8 is 01:30 GMT
        assertEquals("20240105-013000", DataUtils.formatDate(date, "yyyyMMdd-HHmmss", 0));
        assertNull(DataUtils.parseDate("", "yyyyMMdd", 0));
        // The time of day at GMT+8, 09:30:00, comes back as the digits 93000.
        assertEquals(93000, DataUtils.formatTimeAsInt(date, 8));
    }

    @Test
    public void byteHelpersCutAndSearch() {
        byte[] data = DataUtils.toBytes("12^ab|cd");
        assertEquals(2, DataUtils.indexOf(data, (byte) '^'));
        // The search starts at index 3, after the '^', and finds '|' at 5; a byte never present
        // gives -1.
        assertEquals(5, DataUtils.indexOfFrom(data, (byte) '|', 3));
        assertEquals(-1, DataUtils.indexOfFrom(data, (byte) '#', 0));
        assertEquals("ab", DataUtils.bytesToStringRange(data, 3, 2));
        assertEquals("cd", DataUtils.bytesToString(DataUtils.copyFrom(data, 6)));
        // Five bytes from index 6 run past the eight-byte array, so null comes back.
        assertNull(DataUtils.copyRange(data, 6, 5));
        assertEquals("a,b", DataUtils.stripBraces("{a,b}"));
        // Both trailing "(F)" are removed, leaving "0700".
        assertEquals("0700", DataUtils.trimTrailing("0700(F)(F)", "(F)"));
    }
}
