/*
 * Runnable that applies one visibility or enabled state to one of two fragments, chosen by kind.
 * Kind 0 swaps the stock chart's cover image against its "unavailable" label. Any other kind locks
 * the change-password form while a progress bar is shown. run casts target to the fragment type
 * that matches kind, so a mismatched object throws ClassCastException.
 */
package app.view;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;

import app.changepassword.ChangePasswordFragment;
import app.ids.ColorIds;
import app.workspace.WorkspaceFragment;

public final class ButtonVisibilityTask implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean visible;

    public ButtonVisibilityTask(WorkspaceFragment workspace, boolean visible, int kind) {
        this.kind = kind;
        this.target = workspace;
        this.visible = visible;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // 4 is View.INVISIBLE, so hidden views keep their layout space.
        int i = 4;
        switch (kind) {
            case 0:
                StockChartFragment page = (StockChartFragment) this.target;
                boolean visible = this.visible;
                ImageView coverImage = page.viewHolder14.chartImage;
                if (coverImage != null) {
                    // When hiding, the bitmap is replaced with a transparent resource so a stale
                    // chart image cannot show through.
                    if (visible) {
                        coverImage.setImageBitmap(page.chartBitmap);
                    } else {
                        coverImage.setImageResource(ColorIds.transparent);
                    }
                    page.viewHolder14.chartImage.setVisibility(visible ? 0 : i);
                }
                TextView priceLabel = page.viewHolder14.unavailableLabel;
                if (priceLabel != null) {
                    // The label always takes the opposite visibility to the image: visible=true
                    // gives image 0 (VISIBLE) and label 4 (INVISIBLE).
                    priceLabel.setVisibility(visible ? i : 0);
                }
                return;
            default:
                ChangePasswordFragment page2 = (ChangePasswordFragment) this.target;
                boolean visible2 = this.visible;
                Button submitButton = page2.views.okButton;
                if (submitButton != null) {
                    // Here visible means busy: while the progress bar shows, the button and all
                    // three password fields are disabled, and they are re-enabled when it hides.
                    submitButton.setEnabled(!visible2);
                }
                CustEditText oldField = page2.views.oldPasswordField;
                if (oldField != null) {
                    oldField.setEnabled(!visible2);
                }
                CustEditText newField = page2.views.newPasswordField;
                if (newField != null) {
                    newField.setEnabled(!visible2);
                }
                CustEditText confirmField = page2.views.confirmPasswordField;
                if (confirmField != null) {
                    confirmField.setEnabled(!visible2);
                }
                ProgressBar progressBar = page2.views.progressBar;
                if (progressBar != null) {
                    // 0 is VISIBLE and 4 is INVISIBLE, so hiding the bar does not shift the form's
                    // layout.
                    progressBar.setVisibility(visible2 ? 0 : 4);
                    return;
                }
                return;
        }
    }
}
