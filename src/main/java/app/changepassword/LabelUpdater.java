package app.changepassword;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Runnable that pushes a header and two button captions onto a QuoteMeterAlertFragment. It is
 * meant to be posted to the UI thread because it touches views.
 */
public class LabelUpdater implements Runnable {
    public final int primaryButtonVisibility;
    public final QuoteMeterAlertFragment owner;
    public final String headerText;
    public final String primaryButtonText, secondaryButtonText;

    @Override
    public void run() {
        // Each view is null-checked, since the owner's views may not be bound yet. The secondary
        // button is always made visible.
        if (owner.views.headerLabel != null) owner.views.headerLabel.setText(headerText);
        if (owner.views.primaryButton != null) {
            ((Button) owner.views.primaryButton).setText(primaryButtonText);
            ((Button) owner.views.primaryButton).setVisibility(primaryButtonVisibility);
        }
        if (owner.views.secondaryButton != null) {
            ((Button) owner.views.secondaryButton).setText(secondaryButtonText);
            ((Button) owner.views.secondaryButton).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The final int argument is not stored.
     */
    public LabelUpdater(QuoteMeterAlertFragment quoteMeterAlertFragment, String str, String str2, int i, String str3, int i2) {
        this.owner = quoteMeterAlertFragment;
        this.headerText = str;
        this.primaryButtonText = str2;
        this.primaryButtonVisibility = i;
        this.secondaryButtonText = str3;
    }
}
