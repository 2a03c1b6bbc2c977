package app.quote.detail;

import android.widget.TextView;

/**
 * Runnable that sets the text and visibility of cellP2 in one step; it does nothing when that view
 * is null, so it can run before the views are bound.
 */
public class VisibleTextUpdater implements Runnable {
    public final HKQuoteFragment panel;
    public final String text;
    public final boolean visible;

    @Override
    public void run() {
        if (this.panel.views.cellP2 != null) {
            this.panel.views.cellP2.setText(this.text);
            // Integer 0 is View.VISIBLE and 8 is View.GONE, so a hidden cell takes no layout
            // space.
            this.panel.views.cellP2.setVisibility(this.visible ? 0 : 8);
        }
    }

    public VisibleTextUpdater(HKQuoteFragment quoteDetailBridge, String text, boolean visible) {
        this.panel = quoteDetailBridge;
        this.text = text;
        this.visible = visible;
    }
}
