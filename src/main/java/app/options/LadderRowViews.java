package app.options;

import android.widget.TextView;

/**
 * Holds the views of one ladder row, found by LadderListAdapter after inflation: bid and ask price
 * and quantity, last price and quantity, turnover and open interest.
 */
public final class LadderRowViews {
    public TextView bidPriceLabel;
    public TextView bidQtyLabel;
    public TextView askPriceLabel;
    public TextView askQtyLabel;
    public TextView lastLabel;
    public TextView lastQtyLabel;
    public TextView turnoverLabel;
    public TextView openInterestLabel;
}
