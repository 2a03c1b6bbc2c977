/*
 * Holds the views that ChangePasswordFragment.onCreateView looks up. Every field starts null and
 * stays null when the layout lacks its id.
 */
package app.changepassword;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustButton;
import com.taltelin.mobilecore.customctrl.CustEditText;

public class ChangePwViews {
    public TextView title = null;
    public TextView remark = null;
    public CustEditText loginIdField = null;
    public CustEditText oldPasswordField = null;
    public CustEditText newPasswordField = null;
    public CustEditText confirmPasswordField = null;
    public CustButton okButton = null;
    public ProgressBar progressBar = null;
}
