/*
 * Runnable that, when run, writes captured text into a TextView and then applies a PriceColorizer
 * style to the view from the captured value and flag.
 */
package app.ui2;

import android.view.View;
import android.widget.TextView;

import app.fields.PriceColorizer;
import app.fields.StyleType;

public class BriviTorRunnable implements Runnable {
    public final TableViewController owner;
    public final View view;
    public final String text;
    public final StyleType style;
    public final Object value;
    public final Boolean flag;

    public BriviTorRunnable(TableViewController owner, View view, String text, StyleType style,
                            Object value, Boolean flag) {
        this.owner = owner;
        this.view = view;
        this.text = text;
        this.style = style;
        this.value = value;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (view != null) {
            if (view instanceof TextView) {
                // When the helper reports the text empty, the view gets an empty string instead of
                // the raw value.
                String shownText = android.support.v4.media.SharedHelpers.isEmpty(text) ? "" : text;
                ((TextView) view).setText(shownText);
            }
            // Styling needs a style other than None and a non-null value, and it runs for any view
            // type, not only TextViews.
            if (style != StyleType.None && value != null) {
                PriceColorizer.applyTextStyle(style, view, value, flag);
            }
        }
    }
}
