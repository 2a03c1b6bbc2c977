/*
 * Handles a tap in one of ProfileFragment's account dialogs. A type of 0 hands a TaskRunnable with
 * code 3 to AppUtils.runInBackground. Any other type asks the fragment to open the derivatives
 * change-password screen.
 */
package app.settings2;

import android.view.View;

import app.fields.AppUtils;
import app.model4.ScreenType2;

import app.g2ff.TaskRunnable;

public class DerivativesPasswordClickListener implements View.OnClickListener {
    /**
     * Fixed at construction. ProfileFragment passes 0 for the stock-options logout button and 1
     * for the derivatives change-password button.
     */
    public final int type;
    public final ProfileFragment fragment;

    public DerivativesPasswordClickListener(ProfileFragment frag, int typ) {
        this.type = typ;
        this.fragment = frag;
    }

    @Override
    public void onClick(View view) {
        switch (this.type) {
            case 0:
                TaskRunnable action = new TaskRunnable(this, 3);
                AppUtils.runInBackground(action, Integer.MIN_VALUE);
                return;
            default:
                this.fragment.sendEvent(ScreenType2.DerivativesChangePassword, null);
                return;
        }
    }
}
