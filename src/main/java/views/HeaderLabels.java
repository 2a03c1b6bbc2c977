package views;

import android.widget.TextView;

/**
 * Labels of the underlying list's header cell, found by the adapter after inflation.
 */
public class HeaderLabels {
    public TextView contractLabel;
    public TextView exercisePriceLabel;

    /** The argument is not used. */
    public HeaderLabels(Object unused) {}
}
