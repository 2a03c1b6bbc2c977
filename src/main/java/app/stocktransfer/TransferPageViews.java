package app.stocktransfer;

/** The views of the stock transfer page, kept loosely typed and cast where used. */
public final class TransferPageViews {
    public Object first = null;
    public Object second = null;
    public Object third = null;
    public Object fourth = null;
    public Object fifth = null;
    public Object container = null;
}
