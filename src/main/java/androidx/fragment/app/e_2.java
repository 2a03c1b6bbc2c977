package androidx.fragment.app;

/**
 * Holds views of a screen part, found once by the owner; each is kept as Object and cast where
 * used.
 */
public final class e_2 {

    public Object b;
    public Object c;
    public Object d;
    public Object e;

    public e_2() {}

    /** The argument is not used. */
    public e_2(Object unused) {}
}
