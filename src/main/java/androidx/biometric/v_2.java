package androidx.biometric;

/**
 * Holds views of a screen part, found once by the owner; each is kept as Object and cast where
 * used.
 */
public final class v_2 {

    public Object a;
    public Object b;
    public Object c;
    public Object d;

    public v_2() {}

    /** The argument is not used. */
    public v_2(Object unused) {}
}
