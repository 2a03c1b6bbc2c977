package app.portfolio;

import android.widget.TextView;

/** The labels of a position row in the portfolio (PositionAdapter fills them). */
public final class PositionCells {
    public TextView longNameView = null;
    public TextView marketView = null;
    public TextView codeView = null;
    public TextView nominalView = null;
    public TextView qtyView = null;
    public TextView settledQtyView = null;
    public TextView coverQtyView = null;
    public TextView avgPriceView = null;
    public TextView marketValueView = null;
    public TextView profitView = null;

    /** The argument is not kept; the adapter fills the labels after inflating the row. */
    public PositionCells(Object owner) {
    }
}
