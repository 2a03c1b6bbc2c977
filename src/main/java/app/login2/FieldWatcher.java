package app.login2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;

import app.albetia.hk.LoginFragment;
import app.ui3.AdapterHost;

/**
 * TextWatcher shared by several screens; the mode decides how target is cast. Mode 0 treats it as
 * ForgotPwdFragment and any other mode as the albetia.hk LoginFragment, so a mismatched pair throws
 * ClassCastException.
 */
public class FieldWatcher implements TextWatcher {
    public final int mode;
    public final Object target;

    public FieldWatcher(AdapterHost host, int mode) {
        this.mode = mode;
        target = host;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Each keystroke in mode 0 resets the forgot-password hints to their non-validating form,
        // which clears the red "required" state.
        switch (mode){
            case 0:{
                ForgotPwdFragment fragment = (ForgotPwdFragment)target;
                fragment.updateHints( false);
                break;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        switch(mode){
            case 0:{
                break;
            }
            default:
                // The clear button shows only while the field has text; for example, an empty
                // field hides it with GONE.
                final int visibility = editable.length() > 0 ? View.VISIBLE : View.GONE;
                ImageButton button = ((LoginFragment)target).btn_clearLoginID;
                if (button != null) {
                    button.setVisibility(visibility);
                }
        }
    }
}
