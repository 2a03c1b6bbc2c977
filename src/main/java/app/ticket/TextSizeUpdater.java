/*
 * Runnable that restyles one confirmation row. It sets the title and value text sizes, resets the
 * title to the given style, colors the value and fills the row background. The value gets
 * StyleDownOnly coloring from quote.buyingPower only when the row's field is BuyingPower and a
 * quote is set; otherwise it is reset to StyleVal.
 */
package app.ticket;

import android.view.ViewGroup;
import android.widget.TextView;

import app.fields.PriceColorizer;
import app.fields.StyleType;
import app.model4.AppDataKey;
import android.util.TypedValue;

public class TextSizeUpdater
implements Runnable {
    public final TicketConfirmRow owner;
    public final float textSize;
    public final StyleType style;
    public final int backgroundColor;

    @Override
    public void run() {
        // COMPLEX_UNIT_PX makes textSize raw pixels rather than sp, so callers must pass a value
        // that is already scaled.
        if (this.owner.rowViews.title != null) {
            ((TextView) this.owner.rowViews.title).setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        }
        PriceColorizer.resetStyle(this.style, (TextView)this.owner.rowViews.title);
        if (this.owner.rowViews.value != null) {
            ((TextView) this.owner.rowViews.value).setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        }
        // The quote null check comes second, so buyingPower is read only when a quote is present.
        if (this.owner.fieldType == AppDataKey.BuyingPower && this.owner.quote != null) {
            PriceColorizer.applyTextStyle(StyleType.StyleDownOnly, (TextView)this.owner.rowViews.value, this.owner.quote.buyingPower, false);
        } else {
            PriceColorizer.resetStyle(StyleType.StyleVal, (TextView)this.owner.rowViews.value);
        }
        // The background color goes on the root row view, so it fills behind both the title and
        // the value.
        if (this.owner.rowViews.root != null) {
            ((ViewGroup) this.owner.rowViews.root).setBackgroundColor(this.backgroundColor);
        }
    }

    public TextSizeUpdater(TicketConfirmRow ticketConfirmRow, float textSize, StyleType styleType, int backgroundColor) {
        this.owner = ticketConfirmRow;
        this.textSize = textSize;
        this.style = styleType;
        this.backgroundColor = backgroundColor;
    }
}
