package android.support.v4.media;

/**
 * Holds views of a screen part, found once by the owner; each is kept as Object and cast where
 * used.
 */
public final class d_2 {

    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g;
    public Object h;

    public d_2() {}

    /** The argument is not used. */
    public d_2(Object unused) {}
}
