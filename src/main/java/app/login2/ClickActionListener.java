/*
 * Click listener for a DerivativesLoginFragment whose action chooses the response. Action 0 clears
 * paused and tells the owner's MainListener it is visible. Any other value starts biometric
 * authentication with the localized biometric label.
 */
package app.login2;

import android.view.View;

import app.fields.AppUtils;
import app.ids.StringResIds;
import app.workspace.MainListener;

public class ClickActionListener implements View.OnClickListener {

    public final int action;

    public final DerivativesLoginFragment owner;

    public ClickActionListener(DerivativesLoginFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0: {
                app.workspace.LoginFragment owner = this.owner;
                int number = DerivativesLoginFragment.ZERO;
                owner.paused = false;
                MainListener listener = owner.listener;
                // With no listener the visibility callback is skipped, but paused is still
                // cleared.
                if (listener != null) {
                    listener.onVisibility(owner, true);
                }
                break;
            }

            default: {
                app.workspace.LoginFragment owner = this.owner;
                int number = DerivativesLoginFragment.ZERO;
                // The label string is the prompt; the second argument is passed as null.
                owner.startBiometricAuth(AppUtils.getStringRes(StringResIds.LBL_BIOMETRIC), null);
                break;
            }


        }
    }
}
