package androidx.fragment.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Enum values kept as ints: a constant is its ordinal plus one, and 0 stands for null. */
public class e2_2Test {

    @Test
    public void constantsAreOrdinalsPlusOne() {
        assertEquals(0, e2_2.b(1));
        assertEquals(4, e2_2.b(5));
        assertTrue(e2_2.a(4, 4));
        assertFalse(e2_2.a(4, 1));
        assertArrayEquals(new int[] {1, 2, 3}, e2_2.c(3));
    }

    @Test(expected = NullPointerException.class)
    public void zeroIsNull() {
        e2_2.b(0);
    }
}
