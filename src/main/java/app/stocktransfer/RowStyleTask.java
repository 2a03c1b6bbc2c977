/*
 * Runnable that restyles one TicketConfirmRow's views. Both labels get the same pixel text size
 * and the title gets the passed style, while the value always gets StyleVal and the row container
 * gets the background colour. TicketConfirmRow.applyFontSize builds it and posts it to the UI
 * thread.
 */
package app.stocktransfer;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import app.fields.PriceColorizer;
import app.fields.StyleType;

/**
 * async style update, apply title/value style, text size and background color
 */
public final class RowStyleTask implements Runnable {

    public final TicketConfirmRow row;
    public final float textSize;
    public final StyleType valueStyle;
    public final int backgroundColor;

    public RowStyleTask(TicketConfirmRow row, float textSize, StyleType valueStyle, int backgroundColor) {
        this.row = row;
        this.textSize = textSize;
        this.valueStyle = valueStyle;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void run() {
        TicketConfirmRow row = this.row;
        float textSize = this.textSize;
        StyleType valueStyle = this.valueStyle;
        int backgroundColor = this.backgroundColor;
        // title size and color
        final TextView titleView = row.views.titleView;
        if (titleView != null) {
            // COMPLEX_UNIT_PX is used because the size comes from Resources.getDimension, which
            // already returns pixels.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        PriceColorizer.resetStyle(valueStyle, row.views.titleView);
        // value size and color
        final TextView valueView = row.views.valueView;
        if (valueView != null) {
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // The value style is fixed here whatever valueStyle holds, so highlighted and plain rows
        // differ only in title style, size and background.
        PriceColorizer.resetStyle(StyleType.StyleVal, row.views.valueView);
        // background color
        final ViewGroup container = row.views.container;
        if (container != null) {
            container.setBackgroundColor(backgroundColor);
        }
    }
}
