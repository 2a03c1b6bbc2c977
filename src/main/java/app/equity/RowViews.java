/*
 * Widgets of one row as the adapter finds them; several are typed Object, so users cast them back
 * to Button, CustButton or TextView.
 */
package app.equity;

import android.widget.TextView;

public final class RowViews {
    public TextView exchange;
    public TextView name;
    public Object priceButton;
    public Object otherButton;
    public Object symbol;
    public Object otherText;
    public Object priceText;
    public Object separator;

    public RowViews(Object listener) {}

    public RowViews(Runnable task) {}
}
