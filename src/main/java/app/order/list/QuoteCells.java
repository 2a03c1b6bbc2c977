/*
 * Plain holder with public mutable fields and no methods: the code that builds a quote row assigns
 * the cells its columns include, and the code that refreshes the row reads them back, so every
 * read must allow for null.
 */
package app.order.list;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.orderqueue.rows.StockNameView;

/**
 * The cell views of one watchlist quote row (QuotePanel); each stays null unless the row's column
 * layout has its key.
 */
public final class QuoteCells {
    public TextView symbolText;
    public TextView nameText;
    /**
     * The name can sit in a plain TextView or in a StockNameView; the two fields are independent,
     * so either, both or neither may be set.
     */
    public StockNameView nameView;
    public TextView expiryText;
    public TextView labelText;
    public TextView nominalText;
    public TextView prevCloseText;
    public TextView netChgText;
    public TextView pctChgText;
    public TextView openText;
    public TextView highText;
    public TextView lowText;
    public TextView volumeText;
    public TextView valueText;
    public TextView bidPriceText;
    public TextView askPriceText;
    public TextView bidQtyText;
    public TextView askQtyText;
    public TextView openInterestText;
    public TextView buyVolText;
    public TextView sellVolText;
    public TextView peText;
    public TextView epsText;
    public TextView premiumText;
    public TextView oiPctChgText;
    public TextView fundFlowText;
    public ImageView indexTypeIcon;
    public ImageButton checkButton;
    public ImageButton upButton;
    public ImageButton downButton;
}
