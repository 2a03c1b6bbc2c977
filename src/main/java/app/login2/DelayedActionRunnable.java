/*
 * Runnable posted for a DerivativesLoginFragment. Action 0 sets the registration dialog's title to
 * the contact label and calls updateTitle. Any other action clears paused and reports the fragment
 * visible to its listener.
 */
package app.login2;

import app.fields.AppUtils;
import app.ids.StringResIds;
import app.workspace.MainListener;

public class DelayedActionRunnable implements Runnable {

    public final int action;

    public final DerivativesLoginFragment owner;

    public DelayedActionRunnable(DerivativesLoginFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:

                owner.regDialog.title = AppUtils.getStringRes(StringResIds.LBL_CONTACT);
                owner.regDialog.updateTitle();
                break;

            default:
                DerivativesLoginFragment owner = this.owner;
                Object container = owner.helper.container;

                owner.paused = false;
                MainListener listener = owner.listener;
                // Without a listener only paused is cleared.
                if (listener != null) {
                    listener.onVisibility(owner, true);
                }
                break;
        }


    }
}
