/*
 * Runnable that copies a header string and two button labels, fixed when it is built, onto the
 * owner fragment's view holder when run. Each view is touched only if the holder has it. The first
 * button also takes the visibility given to the constructor, while the second is always made
 * visible.
 */
package app.changepassword;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class LabelUpdater implements Runnable {
    public final int primaryButtonVisibility;
    public final QuoteMeterAlertFragment owner;
    public final String headerText;
    public final String primaryButtonText, secondaryButtonText;

    @Override
    public void run() {
        // Each view is updated only when present, so a holder without that view is skipped rather
        // than throwing.
        if (owner.viewHolder.titleText != null) owner.viewHolder.titleText.setText(headerText);
        if (owner.viewHolder.backButton != null) {
            ((Button) owner.viewHolder.backButton).setText(primaryButtonText);
            ((Button) owner.viewHolder.backButton).setVisibility(primaryButtonVisibility);
        }
        if (owner.viewHolder.webView != null) {
            ((Button) owner.viewHolder.webView).setText(secondaryButtonText);
            ((Button) owner.viewHolder.webView).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Values are captured here and read later in run, so the labels shown are the ones current
     * when the task was created, not when it runs.
     */
    public LabelUpdater(QuoteMeterAlertFragment quoteMeterAlertFragment, String headerText, String primaryButtonText, int primaryButtonVisibility, String secondaryButtonText, int secondaryButtonVisibility) {
        this.owner = quoteMeterAlertFragment;
        this.headerText = headerText;
        this.primaryButtonText = primaryButtonText;
        this.primaryButtonVisibility = primaryButtonVisibility;
        this.secondaryButtonText = secondaryButtonText;
    }
}
