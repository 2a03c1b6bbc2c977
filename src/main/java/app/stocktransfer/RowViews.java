package app.stocktransfer;

import android.view.ViewGroup;
import android.widget.TextView;

import app.charmap.CharMapTable;

/**
 * row view references, container host title and value labels
 */
public final class RowViews {

    public ViewGroup container;
    public TextView titleView;
    public TextView valueView;

    /**
     * The row and char map arguments are not stored; the owning row fills these references after
     * inflating its layout.
     */
    public RowViews(TicketConfirmRow row, CharMapTable charMap) {
        container = null;
        titleView = null;
        valueView = null;
    }
}
