package app.settings2;

import android.view.View;

import app.fields.AppUtils;

/**
 * Logout action for the derivatives account menu shown when the broker is AFEDEMO. It only
 * schedules background work and keeps the fragment so that work can reach it.
 */
public class PendingActionClickListener implements View.OnClickListener {
    public final ProfileFragment fragment;

    public PendingActionClickListener(ProfileFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onClick(View view) {
        // Logs the derivatives (G2FF) session out in the background and marks it Disconnected, as
        // DerivativesLoginFragment.onConnected marks it logged out (closeG2FF sets no status).
        Runnable action = () -> this.fragment.appDelegate.networkManager.reconnectG2ff(false);
        // Integer.MIN_VALUE is passed as the scheduling argument, the same value every account
        // click listener here uses.
        AppUtils.runInBackground(action, Integer.MIN_VALUE);
    }
}
