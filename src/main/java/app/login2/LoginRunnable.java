/*
 * Retitles LoginFragment2's browser overlay: mode 0 sets the register-device label, any other mode
 * the disclaimer label, and updateTitle then refreshes it.
 */
package app.login2;

import app.fields.AppUtils;
import app.ids.StringResIds;
import app.ui2.BrowserFragment;

public class LoginRunnable implements Runnable {
    public final int mode;
    public final LoginFragment2 owner;

    public LoginRunnable(LoginFragment2 loginFragment2, int i) {
        this.mode = i;
        this.owner = loginFragment2;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                // checkFragment is used without a null check, so it must exist when this runs.
                BrowserFragment browserFragment = this.owner.checkFragment;
                browserFragment.title = AppUtils.getStringRes(StringResIds.LBL_REG_DEVICE);
                browserFragment.updateTitle();
                return;
            default:
                BrowserFragment browserFragment2 = this.owner.checkFragment;
                browserFragment2.title = AppUtils.getStringRes(StringResIds.LBL_DISCLAIMER);
                browserFragment2.updateTitle();
                return;
        }
    }
}
