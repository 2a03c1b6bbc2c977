package app.layout;

/**
 * The labels of a stock name view (code, name, market), found once by the view; each is kept as
 * Object and cast where used.
 */
public final class StockNameHolder {

    public Object codeLabel;
    public Object nameLabel;
    public Object marketLabel;

    /** The argument is not used. */
    public StockNameHolder(int unused) {
    }
}
