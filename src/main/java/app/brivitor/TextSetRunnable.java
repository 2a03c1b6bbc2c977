/*
 * Sets a text view's text. Mode 0 additionally applies the owner's caption styling: gravity,
 * themed colour, pixel font size and no font padding.
 */
package app.brivitor;

import android.widget.TextView;

import app.fields.AppUtils;
import android.util.TypedValue;

public class TextSetRunnable
implements Runnable {
public final int mode;
public final PairDataView owner;
public final TextView view;
public final String text;




public TextSetRunnable(PairDataView owner, TextView view, String text, int mode) {
this.mode = mode;
this.owner = owner;
this.view = view;
this.text = text; }

@Override
public void run() {
switch (mode) {
    case 0:
        view.setText(text);
        view.setGravity(19);
        // The colour is resolved through the theme from owner.capColor, and fontSize is applied as
        // raw pixels. Any mode other than 0 changes only the text.
        view.setTextColor(AppUtils.getThemeColor(owner.capColor));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.fontSize);
        view.setIncludeFontPadding(false);
        break;
    default:
        view.setText(text);
        break; }
}
}
