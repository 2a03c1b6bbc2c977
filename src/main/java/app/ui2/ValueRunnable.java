/*
 * Runnable that, when run, styles a view through PriceColorizer, using the captured flag itself as
 * the value and false as the final argument; a null view or a None style skips it.
 */
package app.ui2;

import android.view.View;

import app.fields.PriceColorizer;
import app.fields.StyleType;

public class ValueRunnable implements Runnable {
    public final TableViewController owner;
    public final View view;
    public final StyleType style;
    public final boolean flag;

    public ValueRunnable(TableViewController owner, View view, StyleType style, boolean flag) {
        this.owner = owner;
        this.view = view;
        this.style = style;
        this.flag = flag;
    }

    @Override
    public void run() {
    if (view != null && style != StyleType.None) {
      PriceColorizer.applyTextStyle(style,  view, flag, false);
    }
    }
}
