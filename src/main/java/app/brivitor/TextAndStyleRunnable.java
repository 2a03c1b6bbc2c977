/*
 * Sets text on a view and applies a PriceColorizer style. The mode chooses between an unchecked
 * direct path and a checked, type-tolerant path.
 */
package app.brivitor;

import android.view.View;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;

import app.fields.PriceColorizer;
import app.fields.StyleType;

public class TextAndStyleRunnable
implements Runnable {
public final Object target;
public final Object view;
public final String text;
public final StyleType style;
public final Object value;
public final boolean flag;
public final int mode;

public TextAndStyleRunnable(Object target, View view, String text, StyleType style, Object value, boolean flag, int mode) {
this.mode = mode;
this.target = target;
this.view = view;
this.text = text;
this.style = style;
this.value = value;
this.flag = flag; }

@Override
public void run() {
switch (mode) {
    // Mode 0 assumes a non-null TextView and a Number value, and it applies the style even when
    // the style is None.
    case 0: 
        ((TextView) view).setText(text);
        PriceColorizer.applyTextStyle(style, (TextView) view,(Number) value, flag);
        break;

    default: 
        // Any other mode tolerates a null view and sets text only on a TextView or CustEditText.
        // It skips styling when the style is None and passes the value to the styler uncast.
        View current = (View) view;
        if (current != null) {
        if (current instanceof TextView) {
        ((TextView) current).setText(text); } else {
        if (current instanceof CustEditText) {
        ((CustEditText) current).setText(text); }
}
        StyleType  local = style;

        if (local != StyleType.None) {
        PriceColorizer.applyTextStyle(local, (View) view, value, flag); }
    }
    break; }
}
}
