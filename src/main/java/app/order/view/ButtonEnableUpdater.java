/*
 * Posts one enabled state to each of three button pairs in the owner's view cache. Each flag
 * drives both the primary and the secondary button of its pair. Buttons that are not bound yet are
 * null and are skipped. It changes views, so it has to run on the UI thread.
 */
package app.order.view;

import android.widget.Button;

public class ButtonEnableUpdater implements Runnable {
    public final EquityTicketFragment owner;
    public final boolean enabledFirst;
    public final boolean enabledSecond;
    public final boolean enabledThird;

    public ButtonEnableUpdater(EquityTicketFragment owner, boolean enabledFirst, boolean enabledSecond, boolean enabledThird) {
        this.owner = owner;
        this.enabledFirst = enabledFirst;
        this.enabledSecond = enabledSecond;
        this.enabledThird = enabledThird;
    }

    @Override
    public void run() {
        // The first flag sets both first buttons, the second flag both second buttons and the
        // third flag both third buttons, so the two buttons in a pair can never differ.
        Button firstPrimary = owner.views.firstPrimary;
        if (firstPrimary != null) {
            firstPrimary.setEnabled(enabledFirst);
        }
        Button firstSecondary = owner.views.firstSecondary;
        if (firstSecondary != null) {
            firstSecondary.setEnabled(enabledFirst);
        }
        Button secondPrimary = owner.views.secondPrimary;
        if (secondPrimary != null) {
            secondPrimary.setEnabled(enabledSecond);
        }
        Button secondSecondary = owner.views.secondSecondary;
        if (secondSecondary != null) {
            secondSecondary.setEnabled(enabledSecond);
        }
        Button thirdPrimary = owner.views.thirdPrimary;
        if (thirdPrimary != null) {
            thirdPrimary.setEnabled(enabledThird);
        }
        Button thirdSecondary = owner.views.thirdSecondary;
        if (thirdSecondary != null) {
            thirdSecondary.setEnabled(enabledThird);
        }
    }
}
