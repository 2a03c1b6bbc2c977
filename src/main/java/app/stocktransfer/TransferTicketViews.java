package app.stocktransfer;

/** The views of the stock transfer ticket, kept loosely typed and cast where used. */
public final class TransferTicketViews {
    public Object confirmButton = null;
    public Object refreshButton = null;
    public Object secKeyEdit = null;
    public Object secKeyLabel = null;
    public Object sepView = null;
}
