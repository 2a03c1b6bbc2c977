/*
 * Holds the password screen's widgets; ChangePasswordFragment.onCreateView fills them, and until
 * then they are null, so readers null-check them.
 */
package app.login2;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.ClickHandler;
import com.taltelin.mobilecore.customctrl.CustImageButton;

public final class ChangePasswordViews {

    public TextView loginIdLabel = null;

    public EditText currentPwdField = null;

    public EditText newPwdField = null;

    public EditText confirmPwdField = null;

    public Button confirmButton = null;

    public CustImageButton backButton;

    public ChangePasswordViews(ClickHandler clickHandler) {
    }

}
