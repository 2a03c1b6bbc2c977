/*
 * Applies precomputed hint state to ChangePasswordFragment's three password fields.
 * updateHintColors builds it and posts it to the UI thread, because it changes widgets. A field
 * whose flag is set gets a red hint and the error background; otherwise it gets the normal colour
 * and background. Each field also receives its hint text.
 */
package app.login2;

import android.graphics.Color;
import android.widget.EditText;

public class HintColorUpdater implements Runnable {

    /**
     * Error flag for the current-password field.
     */
    public final boolean error1;

    /**
     * Theme hint colour used when a field is not in error.
     */
    public final int normalColor;

    /**
     * Drawable resource ids for the error and normal backgrounds.
     */
    public final int errorBackground;

    public final int normalBackground;

    public final String hint1;

    /**
     * Error flags for the new-password and confirm-password fields.
     */
    public final boolean error2, error3;

    public final String hint2, hint3;

    public final ChangePasswordFragment owner;

    public HintColorUpdater(ChangePasswordFragment owner, boolean error1, int normalColor, int errorBackground, int normalBackground, String hint1, boolean error2, String hint2, boolean error3, String hint3) {
        this.error1 = error1;
        this.normalColor = normalColor;
        this.errorBackground = errorBackground;
        this.normalBackground = normalBackground;
        this.hint1 = hint1;
        this.error2 = error2;
        this.hint2 = hint2;
        this.error3 = error3;
        this.hint3 = hint3;
        this.owner = owner;
    }

    @Override
    public void run() {

        // Views are read when run, not when built, so the null checks cover fields that were never
        // found.
        final EditText curPwdView = owner.views.currentPwdField;

        if (curPwdView != null) {
            curPwdView.setHintTextColor(error1 ? Color.RED : normalColor);
            curPwdView.setBackgroundResource(error1 ? errorBackground : normalBackground);
            curPwdView.setHint(hint1);
        }

        final EditText newPwdView = owner.views.newPwdField;

        if (newPwdView != null) {
            newPwdView.setHintTextColor(error2 ? Color.RED : normalColor);
            newPwdView.setBackgroundResource(error2 ? errorBackground : normalBackground);
            newPwdView.setHint(hint2);
        }

        final EditText confirmPwdView = owner.views.confirmPwdField;

        if (confirmPwdView != null) {
            // Gives the same result as the other two fields, with the condition written the other
            // way round.
            confirmPwdView.setHintTextColor(!error3 ? normalColor : Color.RED);
            confirmPwdView.setBackgroundResource(error3 ? errorBackground : normalBackground);
            confirmPwdView.setHint(hint3);
        }
    }

}
