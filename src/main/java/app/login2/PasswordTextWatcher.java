/*
 * TextWatcher that refreshes hints on every text change: kind 0 on a ChangePasswordFragment, any
 * other kind on a ForgotPwdFragment. target is cast on each call, so the kind must match the
 * fragment passed in or a ClassCastException follows.
 */
package app.login2;

import android.text.Editable;
import android.text.TextWatcher;

import app.workspace.WorkspaceFragment;

public class PasswordTextWatcher implements TextWatcher {

    public final Object target;

    public final int kind;

    public PasswordTextWatcher(WorkspaceFragment pf, int flag) {
        this.kind = flag;
        this.target = (Object)pf;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (kind == 0) {
            ChangePasswordFragment pf = (ChangePasswordFragment) target;
            int onInit = ChangePasswordFragment.DEFAULT_ZERO;
            // Passing false drops any "required" markings while the user types.
            pf.updateHintColors(false);

        } else {
            ForgotPwdFragment pf = (ForgotPwdFragment) this.target;
            int onInit = ForgotPwdFragment.DEFAULT_FLAG;
            pf.updateHints(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
