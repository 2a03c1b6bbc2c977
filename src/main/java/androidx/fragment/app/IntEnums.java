package androidx.fragment.app;

/**
 * Helpers for enum values kept as ints: a constant is its ordinal plus one, and 0 stands for
 * null, so using 0 throws NullPointerException.
 */
public final class IntEnums {

    private IntEnums() {}

    /** Whether the non-null value {@code value} is the constant {@code other}. */
    public static boolean is(int value, int other) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value == other;
    }

    /** The ordinal of the non-null value {@code value}. */
    public static int ordinal(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }

    /** The values of an enum of count constants: 1 to count. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
