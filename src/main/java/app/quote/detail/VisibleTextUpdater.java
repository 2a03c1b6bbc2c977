package app.quote.detail;

import android.widget.TextView;

/**
 * Runnable that sets the text and visibility of lblValMarket in one step; it does nothing when that view
 * is null, so it can run before the views are bound.
 */
public class VisibleTextUpdater implements Runnable {
    public final HKQuoteFragment panel;
    public final String text;
    public final boolean visible;

    @Override
    public void run() {
        if (this.panel.views.lblValMarket != null) {
            this.panel.views.lblValMarket.setText(this.text);
            // Integer 0 is View.VISIBLE and 8 is View.GONE, so a hidden cell takes no layout
            // space.
            this.panel.views.lblValMarket.setVisibility(this.visible ? 0 : 8);
        }
    }

    public VisibleTextUpdater(HKQuoteFragment quoteDetailBridge, String text, boolean visible) {
        this.panel = quoteDetailBridge;
        this.text = text;
        this.visible = visible;
    }
}
