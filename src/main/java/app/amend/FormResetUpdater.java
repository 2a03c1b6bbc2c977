/*
 * Applies one of three view updates to MelbeLioFragment2's order panel, chosen by the action code,
 * and null-checks every view before it touches it.
 */
package app.amend;

import android.view.View;
import android.widget.ProgressBar;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustImageButton;
import android.graphics.Color;

public class FormResetUpdater
implements Runnable {
    public final int action;
    public final MelbeLioFragment2 screen;

    public FormResetUpdater(MelbeLioFragment2 screen, int action) {
        this.action = action;
        this.screen = screen;
    }

    @Override
    public void run() {
        switch (action) {
            // The default label is written first but still runs only when neither 0 nor 1 matches.
            // The quantity input and its back and refresh buttons are enabled only while the
            // screen's qtyEditedFlag is true when run executes.
            default: {
                CustEditText qtyEdit = screen.viewHolder8.qtyInput;
                if (qtyEdit != null) {
                    qtyEdit.setEnabled(screen.qtyEditedFlag);
                }
                CustImageButton backButton = screen.viewHolder8.backButton;
                if (backButton != null) {
                    backButton.setEnabled(screen.qtyEditedFlag);
                }
                CustImageButton refreshButton = screen.viewHolder8.refreshButton;
                if (refreshButton != null) {
                    refreshButton.setEnabled(screen.qtyEditedFlag);
                }
                break;
            }
            case 1: {
                CustEditText priceEdit = screen.viewHolder8.priceInput;
                if (priceEdit != null) {
                    // Copies the screen's priceLabel into the price input's caption, reading the
                    // label at run time rather than when the updater was built.
                    priceEdit.setCapText(screen.priceLabel);
                }
                break;
            }
            // Ends the loading look: it clears the divider to transparent and removes the progress
            // bar from layout (GONE). LoadingStateUpdater code 0 sets the opposite state on the
            // same two views.
            case 0: {
                View dividerView = screen.viewHolder8.dividerView;
                if (dividerView != null) {
                    dividerView.setBackgroundColor(Color.TRANSPARENT);
                }
                ProgressBar loadingBar = screen.viewHolder8.loadingBar;
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
