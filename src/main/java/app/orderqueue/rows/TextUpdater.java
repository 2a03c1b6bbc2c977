/*
 * Sets one TextView's text, mapping null to empty, and optionally its color. A null target makes
 * it a no-op.
 */
package app.orderqueue.rows;

import android.widget.TextView;

import com.taltelin.mobilecore.uicomponent.wsview.UCIndexPriceChgView;

public class TextUpdater implements Runnable {
    public final int newColor;
    public final String newText;
    public final TextView targetView;

    /**
     * The index view argument is not stored; only the target, text and color are kept for run.
     */
    public TextUpdater(UCIndexPriceChgView view, TextView targetView, String newText, int newColor) {
        this.targetView = targetView;
        this.newText = newText;
        this.newColor = newColor;
    }

    @Override
    public void run() {
        if (this.targetView == null) {
            return;
        }
        this.targetView.setText(this.newText == null ? "" : this.newText);
        int color = this.newColor;
        // Integer.MIN_VALUE means keep the current text color
        if (color != Integer.MIN_VALUE) {
            this.targetView.setTextColor(color);
        }
    }
}
