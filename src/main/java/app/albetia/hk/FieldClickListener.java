/*
 * Routes a LoginFragment click by the id given at construction. Id 0 clears and focuses the
 * password field, and id 1 passes the clicked view to onLastFieldDone. Any other id shows the
 * theme's popup content left-aligned against the clicked view.
 */
package app.albetia.hk;

import android.view.View;

import app.dialog.Alignment;

public class FieldClickListener implements View.OnClickListener {
    public final int id;
    public final LoginFragment owner;

    public FieldClickListener(LoginFragment fragment, int id) {
        this.id = id;
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (id) {
            case 0:
                if (owner.edit_Password != null) {
                    owner.edit_Password.setText("");
                    owner.edit_Password.requestFocus();
                }
                break;
            case 1:
                owner.onLastFieldDone(v);
                break;
            default:
                owner.showMessageDialog(owner.themeData.getPopupContent(), v, Alignment.Left);
                break;
        }
    }
}
