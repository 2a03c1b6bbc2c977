package androidx.biometric;

/**
 * Holds views of a screen part, found once by the owner; each is kept as Object and cast where
 * used.
 */
public final class QuoteCellViews {

    public Object nameText;
    public Object priceText;
    public Object columnText;
    public Object separator;

    public QuoteCellViews() {}

    /** The argument is not used. */
    public QuoteCellViews(Object unused) {}
}
