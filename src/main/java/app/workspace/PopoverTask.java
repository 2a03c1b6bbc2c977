/*
 * Shows a common popover from a Runnable for one of two owner types, chosen by mode. Mode 0
 * expects a LoginFragment and any other mode expects a OneTimePasswordFragment; if owner does not
 * match, the cast in run throws ClassCastException. Both branches apply the dialog background,
 * position it against anchorView using the left and top offsets and popoverSettings, and then show
 * it under the tag popoverCommon.
 */
package app.workspace;

import android.view.View;

import app.changepassword.OneTimePasswordFragment;
import app.dialog.Alignment;
import app.lang.Language;
import app.model4.ThemeColor;
import app.ui3.AdapterHost;

public class PopoverTask implements Runnable {
    public final int mode;
    public final Object owner;
    public final View anchorView;
    public final int left;
    public final int top;
    public final Alignment popoverSettings;

    /**
     * owner is stored as Object so one task can carry either fragment type; the constructor does
     * not check it against mode.
     */
    public PopoverTask(AdapterHost frag, View anchorView, int left, int top, Alignment options, int mode) {
        this.mode = mode;
        this.owner = frag;
        this.anchorView = anchorView;
        this.left = left;
        this.top = top;
        this.popoverSettings = options;
    }


    @Override
    public void run() {
        switch (mode) {
            case 0: {
                LoginFragment agent = (LoginFragment) owner;
                // Nothing is shown unless the dialog host, the fragment manager and the message
                // dialog all exist.
                if (agent.dialogFragment != null && agent.fragmentManager != null && agent.messageDialog != null) {
                    Language lang = agent.settings.language;
                    ThemeColor theme = agent.settings.theme;
                    ((LoginFragment) owner).messageDialog.applyBackground();

                    agent = (LoginFragment) owner;
                    agent.dialogFragment.showAt(agent.messageDialog, anchorView, left, top, true, popoverSettings);
                    agent = (LoginFragment) owner;
                    agent.dialogFragment.show(agent.fragmentManager, "popoverCommon");
                }
                break;
            }
            default: {
                OneTimePasswordFragment agent = (OneTimePasswordFragment) owner;
                // Same guard for the one-time-password branch: the presenter, its saved state and
                // the activity helper must all be present.
                if (agent.presenter != null && agent.savedState != null && agent.activityHelper != null) {
                    Language lang = agent.appSettings.language;
                    ThemeColor theme = agent.appSettings.theme;
                    ((OneTimePasswordFragment) owner).activityHelper.applyBackground();
                    agent = (OneTimePasswordFragment) owner;
                    agent.presenter.showAt(agent.activityHelper, anchorView, left, top, true, popoverSettings);
                    agent = (OneTimePasswordFragment) owner;
                    agent.presenter.show(agent.savedState, "popoverCommon");
                }
                break;
            }
        }
    }
}
