/*
 * A Runnable that writes a quote row's name and secondary text into every label the panel has,
 * covering both the plain cells and those inside the stock name view. It then redraws the check
 * icon from panel.checked. Each view is null-checked, so a panel layout lacking a label simply
 * skips it.
 */
package app.order.list;

import android.widget.ImageButton;
import android.widget.TextView;

import app.fields.AppUtils;
import app.ids.ResourceIds;
import app.layout.StockNameHolder;
import app.orderqueue.rows.StockNameView;

public final class TextUpdater
        implements Runnable {

    public final QuotePanel owner;
    public final String text;
    public final int visibility;
    public final String subtext;

    public TextUpdater(QuotePanel owner, String text, int visibility, String subtext) {
        this.owner = owner;
        this.text = text;
        this.visibility = visibility;
        this.subtext = subtext;
    }

    @Override
    public final void run() {
        QuotePanel panel = owner;
        String name = text;
        int vis = visibility;
        String sub = subtext;

        TextView mainLabel = panel.cells.labelText;
        if (mainLabel != null) {
            mainLabel.setText(name);
            // Only the name labels receive the visibility value. The secondary-text labels get
            // their text, and their visibility is left as it is.
            mainLabel.setVisibility(vis);
        }

        TextView subText = panel.cells.symbolText;
        if (subText != null) {
            subText.setText(sub);
        }

        StockNameView stockNameView = panel.cells.nameView;
        if (stockNameView != null) {
            StockNameHolder arrowHost = stockNameView.holder;
            if (arrowHost != null) {
                TextView subTextB = (TextView) arrowHost.codeLabel;
                if (subTextB != null) {
                    subTextB.setText(sub);
                }

                TextView nameB = (TextView) arrowHost.marketLabel;
                if (nameB != null) {
                    nameB.setText(name);
                    ((TextView) arrowHost.marketLabel).setVisibility(vis);
                }
            }
        }

        ImageButton checkButton = panel.cells.checkButton;
        if (checkButton != null) {
            // The icon is chosen from panel.checked as read when run executes, not from a value
            // passed to the constructor.
            int iconResId = AppUtils.getThemeResId(panel.checked ? ResourceIds.DRAW_BTN_CHECKED : ResourceIds.DRAW_BTN_UNCHECKED);
            checkButton.setImageResource(iconResId);
        }
    }
}
