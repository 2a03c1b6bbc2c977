/*
 * Empties a row's two text views, then passes the divider and every label to the owner's showView,
 * all within one runnable.
 */
package app.brivitor;

import android.view.View;
import android.widget.TextView;

public class ClearTextRunnable
    implements Runnable {
    public final PairDataView owner;
    public final TextView primaryText;
    public final TextView secondaryText;
    public final View divider;
    public final TextView label3;
    public final TextView label4;
    public final TextView label5;

    public ClearTextRunnable(PairDataView owner, TextView primaryText, TextView secondaryText, View divider, TextView label3, TextView label4, TextView label5) {
        this.owner = owner;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.divider = divider;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
    }

    @Override
    public void run() {
        // Only the two text views are null-checked before they are cleared. The divider and the
        // other labels go to showView as they are.
        if(this.primaryText != null) {
            this.primaryText.setText("");
        }

        if(this.secondaryText != null) {
            this.secondaryText.setText("");
        }

        // The six showView calls run in a fixed order: divider, the three numbered labels
        // interleaved with the primary text, then the secondary text last.
        PairDataView.showView(this.owner, this.divider);
        PairDataView.showView(this.owner, this.label3);
        PairDataView.showView(this.owner, this.label4);
        PairDataView.showView(this.owner, this.primaryText);
        PairDataView.showView(this.owner, this.label5);
        PairDataView.showView(this.owner, this.secondaryText);
    }
}
