/*
 * Runnable that, when run, applies a PriceColorizer style to a view from a captured value and
 * flag, and does nothing if the view or value is null or the style is None.
 */
package app.ui2;

import android.view.View;

import app.fields.PriceColorizer;
import app.fields.StyleType;

public class ObjectRunnable implements Runnable {
    public final TableViewController owner;
    public final View view;
    public final StyleType style;
    public final Object value;
    public final boolean flag;

    public ObjectRunnable(TableViewController owner, View view, StyleType style,
                          Object value, boolean flag) {
        this.owner = owner;
        this.view = view;
        this.style = style;
        this.value = value;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (view != null && style != StyleType.None && value != null) {
            PriceColorizer.applyTextStyle(style, view, value, flag);
        }
    }
}
