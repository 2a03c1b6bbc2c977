/*
 * Runnable that retitles a DerivativesLoginFragment's registration dialog and then calls
 * updateTitle. Action 0 uses the forgot-password label; any other action uses the disclaimer
 * label.
 */
package app.login2;

import app.fields.AppUtils;
import app.ids.StringResIds;

public class LabelUpdateRunnable implements Runnable {

    public final int action;

    public final DerivativesLoginFragment owner;

    public LabelUpdateRunnable(DerivativesLoginFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:

                owner.regDialog.title = AppUtils.getStringRes(StringResIds.BTN_FORGOT_PW);
                owner.regDialog.updateTitle();
                break;

            default:
                owner.regDialog.title = AppUtils.getStringRes(StringResIds.LBL_DISCLAIMER);
                owner.regDialog.updateTitle();
                break;
        }


    }
}
