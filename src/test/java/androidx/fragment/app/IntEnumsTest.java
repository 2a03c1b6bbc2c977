package androidx.fragment.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Enum values kept as ints: a constant is its ordinal plus one, and 0 stands for null. */
public class IntEnumsTest {

    @Test
    public void constantsAreOrdinalsPlusOne() {
        assertEquals(0, IntEnums.ordinal(1));
        assertEquals(4, IntEnums.ordinal(5));
        assertTrue(IntEnums.is(4, 4));
        assertFalse(IntEnums.is(4, 1));
        assertArrayEquals(new int[] {1, 2, 3}, IntEnums.values(3));
    }

    @Test(expected = NullPointerException.class)
    public void zeroIsNull() {
        IntEnums.ordinal(0);
    }
}
