/*
 * Sets a V2 price-change view's title text and, unless the style is None, styles it with the given
 * value and flag.
 */
package app.orderqueue.rows;

import app.fields.PriceColorizer;
import app.fields.StyleType;

import com.taltelin.mobilecore.uicomponent.wsview.UCPriceChgViewV2;

public class PriceChgV2TextUpdate implements Runnable {
    public final UCPriceChgViewV2 view;
    public final String text;
    public final StyleType style;
    public final double value;
    public final boolean bold;

    public PriceChgV2TextUpdate(UCPriceChgViewV2 view, String text, StyleType type, double value, boolean bold) {
        this.view = view;
        this.text = text;
        this.style = type;
        this.value = value;
        this.bold = bold;
    }

    @Override
    public void run() {
        // A view whose holder has not been created yet is skipped entirely.
        if (view.viewHolder == null) {
            return;
        }
        if (view.viewHolder.titleText != null) {
            view.viewHolder.titleText.setText(text);
        }
        // StyleType.None leaves the title's existing colours untouched while its text is still
        // replaced.
        if (style != StyleType.None) {
            PriceColorizer.applyTextStyle(style, view.viewHolder.titleText, value, bold);
        }
    }
}
