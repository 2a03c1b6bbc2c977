package app.ui;

import android.widget.TextView;

/**
 * The value labels of the basic quote view (UCQuoteBasicView).
 */
public class QuoteViewHolder {
    public TextView priceView = null;
    public TextView netChgView = null;
    public TextView pctChgView = null;
    public TextView openView = null;
    public TextView highView = null;
    public TextView lowView = null;
    public TextView prevCloseView = null;
    public TextView volumeView = null;
    public TextView turnoverLabel = null;
    public TextView turnoverView = null;

    /** The argument is not stored. */
    public QuoteViewHolder(Object unused) {
    }
}
