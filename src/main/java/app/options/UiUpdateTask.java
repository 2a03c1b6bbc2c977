/*
 * Applies one deferred visibility change when run. Kind 0 shows or hides an OptionsFragment's
 * underlying button according to a Boolean value, and any other kind hides an IndexFragment's VWAP
 * label when its string is reported empty.
 */
package app.options;

import android.widget.Button;
import android.widget.TextView;

import app.index.IndexFragment;

public final class UiUpdateTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public UiUpdateTask(Object target, Object value, int n) {
        this.kind = n;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        int n = this.kind;
        int n2 = 0;
        boolean bl = true;
        switch (n) {
            default: {
                IndexFragment indexFragment = (IndexFragment)this.target;
                String string2 = (String)this.value;
                TextView textView = indexFragment.views.lblVwap;
                if (textView != null) {
                    // android.support.v4.media.SharedHelpers.isEmpty is used as the empty-check gate here: when it
                    // is true the label is GONE (8), otherwise VISIBLE (0).
                    n2 = android.support.v4.media.SharedHelpers.isEmpty(string2) ? 8 : 0;
                    textView.setVisibility(n2);
                }
                return;
            }
            // Case 0 has no body and falls through to the OptionsFragment code after the switch.
            case 0: 
        }
        OptionsFragment optionsFragment = (OptionsFragment)this.target;
        if (!((Boolean)this.value).booleanValue()) {
            bl = false;
        }
        Button button = optionsFragment.viewHolder6.btnUdrly;
        if (button != null) {
            // A false value makes the button INVISIBLE (4), which keeps its space in the layout,
            // whereas the VWAP label above uses GONE (8).
            n2 = bl ? 0 : 4;
            button.setVisibility(n2);
        }
    }
}
