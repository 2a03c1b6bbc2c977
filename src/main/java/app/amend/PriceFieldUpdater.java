/*
 * Writes a price into MelbeLioFragment2's price input and sets the text and visibility of its
 * last-price label, skipping whichever view is null.
 */
package app.amend;

import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;

import app.fields.AppUtils;
import app.ids.StringResIds;

public class PriceFieldUpdater
implements Runnable {
    public final String text;
    public final String label;
    public final MelbeLioFragment2 screen;
    public final int labelVisibility;
    public final boolean clearPlaceholder;

    public PriceFieldUpdater(MelbeLioFragment2 screen, boolean clearPlaceholder, String text, String label, int labelVisibility) {
        this.screen = screen;
        this.clearPlaceholder = clearPlaceholder;
        this.text = text;
        this.label = label;
        this.labelVisibility = labelVisibility;
    }

    @Override
    public void run() {
        CustEditText priceEdit = screen.viewHolder8.priceInput;
        if (priceEdit != null) {
            // clearPlaceholder true leaves an empty hint, and false restores the price label
            // string.
            priceEdit.setPlaceHolder(clearPlaceholder ? "" : AppUtils.getStringRes(StringResIds.LBL_PRICE));
            screen.viewHolder8.priceInput.setText(text);
        }
        // The label text is written even when labelVisibility is about to hide it.
        TextView pricePromptLabel = screen.viewHolder8.lastPriceLabel;
        if (pricePromptLabel != null) {
            pricePromptLabel.setText(label);
            // labelVisibility goes straight to setVisibility, so it must be one of View's
            // visibility constants.
            screen.viewHolder8.lastPriceLabel.setVisibility(labelVisibility);
        }
    }
}
