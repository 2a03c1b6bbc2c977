/*
 * Clears LoginFragment input by id. Id 0 posts a clearing of both credential fields through the
 * owner's activity onto the UI thread. Any other id clears only the login ID on the calling thread
 * and moves focus to it.
 */
package app.albetia.hk;

import android.view.View;

import app.fields.AppUtils;

public class ResetClickListener implements View.OnClickListener {
    public final int id;
    public final LoginFragment owner;

    public ResetClickListener(LoginFragment owner, int id) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (id) {
            case 0:
                AppUtils.runOnUiThread(() -> {
                    // Clear empties both fields.
                    if (owner.edit_LoginID != null) owner.edit_LoginID.setText("");
                    if (owner.edit_Password != null) owner.edit_Password.setText("");
                }, owner.activity);
                break;
            default:
                if (owner.edit_LoginID != null) {
                    owner.edit_LoginID.setText("");
                    owner.edit_LoginID.requestFocus();
                }
                break;
        }
    }
}
