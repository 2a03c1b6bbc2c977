/*
 * Writes one order-queue cell's text when run and, for text that passes the emptiness check,
 * recolours it. The style depends on the queue view. Futures-nominal views colour the text against
 * the stored value. Other views use a value style or a sub style, chosen by the static highlight
 * flag.
 */
package app.orderqueue.rows;

import android.widget.TextView;

import app.fields.PriceColorizer;
import app.fields.StyleType;

import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;

public class OrderQueueTextUpdate implements Runnable {
    public final TextView textView;
    public final String text;
    public final UCOrderQueueView queueView;
    public final double value;
    public final boolean useStyle;

    public OrderQueueTextUpdate(UCOrderQueueView view, TextView textView, String text, double value, boolean useStyle) {
        this.textView = textView;
        this.text = text;
        queueView = view;
        this.value = value;
        this.useStyle = useStyle;
    }

    @Override
    public void run() {
        // A null text is shown as an empty string; textView itself must not be null.
        textView.setText(text == null ? "" : text);
        // Styling only runs when SharedHelpers.isEmpty reports the text as not matching its test, so a cell that
        // fails it keeps its old style.
        if (!android.support.v4.media.SharedHelpers.isEmpty(text)) {
            StyleType type;
            TextView view;
            Double styleValue;
            if (queueView.isFuturesNominal) {
                type = StyleType.StylePrevUpDown;
                view = textView;
                styleValue = value;
            } else {
                // Outside futures-nominal mode no numeric value is passed, so the colouring cannot
                // depend on value; ValSub is picked while UCOrderQueueView.sFlagHighlightMode is
                // set.
                type = (UCOrderQueueView.sFlagHighlightMode) ? StyleType.ValSub : StyleType.StyleVal;
                view = textView;
                styleValue = null;
            }
            PriceColorizer.applyTextStyle(type, view, styleValue, useStyle);
        }
    }
}
