/*
 * Holds one int resource id constant, set in a static initializer.
 */
package app.res;

public final class AppCompatResourceIds {
    public static final int abc_vector_test;

    static {
        abc_vector_test = 2131230798;
    }
}
