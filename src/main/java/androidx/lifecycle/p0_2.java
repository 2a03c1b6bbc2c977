package androidx.lifecycle;

/**
 * Holds views of a screen part, found once by the owner; each is kept as Object and cast where
 * used.
 */
public final class p0_2 {

    public Object b;
    public Object c;

    public p0_2() {}

    /** The argument is not used. */
    public p0_2(Object unused) {}
}
