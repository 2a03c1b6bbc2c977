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
        // The second argument selects which action the runnable performs for this listener.
        androidx.emoji2.text.v_2 action = new androidx.emoji2.text.v_2(this, 2);
        // Integer.MIN_VALUE is passed as the scheduling argument, the same value every account
        // click listener here uses.
        AppUtils.runInBackground(action, Integer.MIN_VALUE);
    }
}
