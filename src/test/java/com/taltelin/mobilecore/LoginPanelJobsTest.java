package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.config2.DialogHelper;
import app.fields.AppUtils;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.model4.ConnectionState;
import app.trade.settings.TradeSettings;
import app.workspace.LoginFragment;


import com.taltelin.mobilecore.customctrl.CustEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the tests of RootActivity's login panel share: the stand-in, the start, typing and the
 * program's message. Each job is a class of its own, as RootActivity starts once a process.
 */
public abstract class LoginPanelJobsTest extends StandInJobs {
    /** The program started on RootActivity, with the configurations a login waits for in. */
    static Activity started() throws Exception {
        Activity activity = ProgramStarter.start("launcher", ".RootActivity", 30000L);
        AppDelegate app = (AppDelegate) activity.getApplication();
        assertTrue(ProgramStarter.until(() -> app.isTradeReady() && app.isInfoConnected() && app.isVnConnected(), 60000L));
        return activity;
    }

    /** Types into a view: an EditText, or the field inside the program's CustEditText. */
    static void type(View view, String text) {
        EditText field = view instanceof CustEditText ? (EditText) ((CustEditText) view).views.data : (EditText) view;
        field.setText(text);
    }

    static void login(Activity activity, String user, String password) {
        type(activity.findViewById(ViewIds.edit_LoginID), user);
        type(activity.findViewById(ViewIds.edit_Password), password);
        ProgramStarter.tap(activity.findViewById(ViewIds.btn_Login));
    }

    static boolean shown(Fragment fragment) {
        return fragment != null && fragment.isResumed() && fragment.getView() != null;
    }

    /** What the program's message dialog says, or "" when none shows. */
    static String message() {
        if (DialogHelper.alertDialog == null || !DialogHelper.alertDialog.isShowing()) {
            return "";
        }
        TextView text = DialogHelper.alertDialog.findViewById(ViewIds.lblVal_Message);
        return text == null ? "" : text.getText().toString();
    }
}
