/*
 * A TextWatcher whose kind chooses its job. Kinds 0 and 1 refresh the hints of a
 * ChangePasswordFragment or a ForgotPwdFragment on every change. Any other kind reads the finished
 * text as a DemoModeFragment mode name, updates the admin mode and demo password, then refreshes
 * that screen's visibility.
 */
package app.login2;

import android.text.Editable;
import android.text.TextWatcher;

import app.settings.DemoModeFragment;
import app.trade.settings.AppSettings;
import app.ui3.AdapterHost;
import app.workspace.BaseScreenFragment;
import app.model4.AppDataKey;

public class AdminModeWatcher implements TextWatcher {

    public final Object target;

    public final int kind;

    public AdminModeWatcher(AdapterHost dialogListener, int flag) {
        this.kind = flag;
        this.target = dialogListener;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.kind != 0) {
            // Only kinds other than 0 and 1 act after the text changes.
            if (this.kind != 1) {
                String value = s.toString();
                BaseScreenFragment pf = (DemoModeFragment) this.target;
                int defaultType = DemoModeFragment.DEFAULT_MODE;
                int adminMode;
                // Example: "Safe" gives 2, "SafeDemo" gives 3, and anything else, including empty
                // text, gives 1.
                if (value.equals("Safe")) {
                    adminMode = 2;
                } else if (value.equals("SafeDemo")) {
                    adminMode = 3;
                } else {
                    adminMode = 1;
                }
                AppSettings appSettings = pf.settings;
                // The change is dispatched only when the mode differs, so retyping the same mode
                // sends no AdminMode event.
                if (appSettings.adminMode != adminMode) {
                    appSettings.adminMode = adminMode;
                    appSettings.dispatch(AppDataKey.AdminMode);
                }
                // Mode 1 clears the demo password; the other modes store the typed text as the
                // password.
                String code = pf.settings.adminMode == 1 ? "" : value;
                pf.userSession.demoPassword = code;
                ((DemoModeFragment) this.target).updateVisibility();
                return;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Passing false drops any "required" markings while the user types.
        if (kind == 0) {
            ChangePasswordFragment pf = (ChangePasswordFragment) target;
            int onInit = ChangePasswordFragment.DEFAULT_ZERO;
            pf.updateHintColors(false);
        } else if (kind == 1) {
            ForgotPwdFragment pf = (ForgotPwdFragment) target;
            int onInit = ForgotPwdFragment.DEFAULT_FLAG;
            pf.updateHints(false);
        }
    }
}
