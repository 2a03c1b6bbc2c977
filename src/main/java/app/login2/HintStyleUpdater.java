/*
 * Applies one validation result to the three forgot-password edits on the UI thread.
 * ForgotPwdFragment.updateHints computes the flags, colour, background ids and hint strings and
 * posts an instance, and run copies them onto each edit that exists.
 */
package app.login2;

import android.graphics.Color;
import android.widget.EditText;

public class HintStyleUpdater implements Runnable {

    public final ForgotPwdFragment owner;

    /**
     * A true flag means the field was reported missing; it selects red hint text and the
     * invalidBackground drawable for that edit.
     */
    public final boolean loginIdInvalid;
    /**
     * Hint colour for fields that are not flagged, resolved from the theme by the caller before
     * posting.
     */
    public final int validColor;
    public final int invalidBackground;
    public final int validBackground;
    public final String loginIdHint;
    public final boolean emailInvalid;
    public final String emailHint;
    public final boolean ssidInvalid;
    public final String ssidHint;

    public HintStyleUpdater(ForgotPwdFragment owner, boolean loginIdInvalid, int validColor, int invalidBackground, int validBackground, String loginIdHint, boolean emailInvalid, String emailHint, boolean ssidInvalid, String ssidHint) {
        this.owner = owner;
        this.loginIdInvalid = loginIdInvalid;
        this.validColor = validColor;
        this.invalidBackground = invalidBackground;
        this.validBackground = validBackground;
        this.loginIdHint = loginIdHint;
        this.emailInvalid = emailInvalid;
        this.emailHint = emailHint;
        this.ssidInvalid = ssidInvalid;
        this.ssidHint = ssidHint;
    }

    @Override
    public void run() {

        // The edits are read from the owner's holder when run executes, not when the runnable was
        // built. Each block sets the hint colour, then the background, then the hint text, and
        // skips an edit that is null.
        if (owner.views.loginIdEdit != null) {
            owner.views.loginIdEdit.setHintTextColor(loginIdInvalid ? Color.RED : validColor);
            owner.views.loginIdEdit.setBackgroundResource(loginIdInvalid ? invalidBackground : validBackground);
            owner.views.loginIdEdit.setHint(loginIdHint);
        }

        if (owner.views.emailEdit != null) {
            owner.views.emailEdit.setHintTextColor(emailInvalid ? Color.RED : validColor);
            owner.views.emailEdit.setBackgroundResource(emailInvalid ? invalidBackground : validBackground);
            owner.views.emailEdit.setHint(emailHint);
        }

        if (owner.views.ssidEdit != null) {
            owner.views.ssidEdit.setHintTextColor(ssidInvalid ? Color.RED : validColor);
            owner.views.ssidEdit.setBackgroundResource(ssidInvalid ? invalidBackground : validBackground);
            owner.views.ssidEdit.setHint(ssidHint);
        }
    }
}
