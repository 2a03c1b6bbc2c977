/*
 * Handles a tap in one of ProfileFragment's account dialogs. A type of 0 hands a DispatchRunnable
 * with code 3 to AppUtils.runInBackground. Any other type asks the fragment to open the equity
 * change-password screen.
 */
package app.settings2;

import android.view.View;

import app.fields.AppUtils;
import app.layout.DispatchRunnable;
import app.model4.ScreenType2;

public class EquityPasswordClickListener implements View.OnClickListener {
    /**
     * ProfileFragment passes 1 for the equity change-password button and 0 for the derivatives
     * logout confirmation.
     */
    public final int type;
    public final ProfileFragment fragment;

    public EquityPasswordClickListener(ProfileFragment frag, int typ) {
        this.type = typ;
        this.fragment = frag;
    }

    @Override
    public void onClick(View view) {
        switch (this.type) {
            case 0:
                AppUtils.runInBackground(new DispatchRunnable(this, 3), Integer.MIN_VALUE);
                return;
            default:
                this.fragment.sendEvent(ScreenType2.EquityChangePassword, null);
                return;
        }
    }
}
