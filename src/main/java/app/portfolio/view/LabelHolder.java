package app.portfolio.view;

import android.widget.TextView;

/** The captions of the trade book's header row (TradeBookAdapter fills them). */
public final class LabelHolder {
    public TextView nameView = null;
    public TextView qtyView = null;
    public TextView timeView = null;

    /** The argument is not kept; the adapter fills the captions after inflating the header. */
    public LabelHolder(Object owner) {
    }
}
