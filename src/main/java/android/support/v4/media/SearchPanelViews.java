package android.support.v4.media;

/**
 * Holds views of a screen part, found once by the owner; each is kept as Object and cast where
 * used.
 */
public final class SearchPanelViews {

    public Object view1;
    public Object view2;
    public Object view3;
    public Object view4;
    public Object view5;
    public Object view6;
    public Object view7;
    public Object view8;

    public SearchPanelViews() {}

    /** The argument is not used. */
    public SearchPanelViews(Object unused) {}
}
