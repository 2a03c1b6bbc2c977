/*
 * Handles a dialog button press in one of two ways, chosen by mode. For the delegate, a positive
 * answer triggers a reconnect. For the settings fragment, a positive answer reports a logout
 * action to its listener.
 */
package app.ids;

import android.content.DialogInterface;

import com.taltelin.mobilecore.AppDelegate;

import app.settings.SettingsFragment;
import app.workspace.ProfileAction;

public class DialogClickListener2
implements DialogInterface.OnClickListener {
public final int mode;
public final Object target;
public DialogClickListener2(Object target, int mode) {
this.mode = mode;
this.target = target; }

@Override
public void onClick(DialogInterface dialog, int which) {
switch (mode) {
    case 0: 
        if (which == DialogInterface.BUTTON_POSITIVE) {
        AppDelegate w = ((AppDelegate) target);

        // reconnect only when one of the connections is not up
        if (!w.isInfoConnected() || !w.isTradeReady()) {
        // Resets the retry counter before refreshing connections with the true flag. If both
        // connections are already up, nothing happens.
        w.configRetryCount = 0;
        AppDelegate.refreshConnections(w, true);
        break; }
    }
    break;

    default: 
        SettingsFragment tdf;
        tdf = (SettingsFragment) target;

        // Other buttons do nothing, and neither does a positive press when the fragment has no
        // listener.
        if (which == DialogInterface.BUTTON_POSITIVE) {
        if (tdf.listener != null) {
        tdf.listener.onActionSelected(tdf, ProfileAction.Logout);
}
    }
    break; }
}



}
