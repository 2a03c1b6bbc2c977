/*
 * Click handler for LoginFragment2 whose action is fixed by the mode given at construction: mode 0
 * re-shows the screen through its listener, and any other mode starts biometric authentication.
 */
package app.login2;

import android.view.View;

import app.fields.AppUtils;
import app.ids.StringResIds;
import app.workspace.LoginFragment;
import app.workspace.MainListener;

import java.util.Objects;

public class LoginClickListener implements View.OnClickListener {
    /**
     * 0 clears the owner's paused flag and notifies its listener; every other value goes to the
     * default branch.
     */
    public final int mode;
    public final LoginFragment2 owner;

    public LoginClickListener(LoginFragment2 loginFragment2, int i) {
        this.mode = i;
        this.owner = loginFragment2;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0: {
                LoginFragment loginFragment = this.owner;
                int zero = LoginFragment2.DEFAULT_FLAG;
                // paused is cleared before the listener is told, the same way onPause clears it.
                loginFragment.paused = false;
                MainListener mainListener = loginFragment.listener;
                if (mainListener != null) {
                    mainListener.onVisibility(loginFragment, true);
                }
                return;
            }
            default: {
                LoginFragment loginFragment = this.owner;
                int zero = LoginFragment2.DEFAULT_FLAG;
                Objects.requireNonNull(loginFragment);
                // The biometric label is the prompt text, and the second argument is null.
                loginFragment.startBiometricAuth(AppUtils.getStringRes(StringResIds.LBL_BIOMETRIC), null);
                return;
            }
        }
    }
}
