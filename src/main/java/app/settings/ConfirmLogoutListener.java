/*
 * A dialog button handler. On the positive button it blanks the login id of a ClearCacheFragment,
 * sets its broker code to None and refreshes its cache helper, the same as that fragment's own
 * dialog.
 */
package app.settings;

import android.content.DialogInterface;

import app.model4.BrokerCode;
import app.touch.ClickDispatcher;

public class ConfirmLogoutListener implements DialogInterface.OnClickListener
{
    public final ClickDispatcher owner;

    public ConfirmLogoutListener(ClickDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // owner.target must be a ClearCacheFragment, or this cast throws ClassCastException.
            ClearCacheFragment fragment = (ClearCacheFragment) this.owner.target;
            String user = "";
            fragment.userSession.loginUserId = user;
            ((ClearCacheFragment) this.owner.target).userSession.brokerCode = BrokerCode.None;
            ((ClearCacheFragment) this.owner.target).cacheHelper.refresh();
        }
    }
}
