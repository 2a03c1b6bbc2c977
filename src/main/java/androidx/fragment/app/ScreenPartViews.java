package androidx.fragment.app;

/**
 * Holds views of a screen part, found once by the owner; each is kept as Object and cast where
 * used.
 */
public final class ScreenPartViews {

    public Object view1;
    public Object view2;
    public Object view3;
    public Object view4;

    public ScreenPartViews() {}

    /** The argument is not used. */
    public ScreenPartViews(Object unused) {}
}
