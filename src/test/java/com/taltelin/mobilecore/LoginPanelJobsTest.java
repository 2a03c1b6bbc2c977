package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.config2.DialogHelper;
import app.config2.ServerUrls;
import app.ids.ViewIds;
import app.model4.ConnectionState;
import app.trade.ProgramWorkers;
import app.trade.SharedStandIn;
import app.trade.settings.TradeSettings;
import app.workspace.LoginFragment;

import brokerstub.BrokerStub;

import com.taltelin.mobilecore.customctrl.CustEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * RootActivity's login panel, as a user meets it from the program's start: the one-time
 * password, the password that must be changed at login, the forgotten password.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPanelJobsTest {
    static final BrokerStub STUB;

    static {
        STUB = SharedStandIn.get();
    }

    @Before
    public void pointAtTheStandIn() {
        ServerUrls.getInstance().useHostSetting();
    }

    @After
    public void stopTheProgramsWorkers() {
        ProgramWorkers.stop((AppDelegate) RuntimeEnvironment.getApplication());
    }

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
        activity.findViewById(ViewIds.btn_Login).performClick();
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

    @Test
    public void oneTimePasswordScreenOpensAndTheTypedPasswordLogsIn() throws Exception {
        Activity activity = started();
        LoginFragment panel = ((AppDelegate) activity.getApplication()).loginFragment;
        TradeSettings state = TradeSettings.getInstance();
        login(activity, "otpuser", "otp1234");
        assertTrue(ProgramStarter.until(() -> shown(panel.verifyDialog), 30000L));
        String otp = STUB.trade.otpFor("otpuser");
        assertTrue(otp != null);
        View screen = panel.verifyDialog.getView();
        // a wrong OTP: refused, the OTP step stays open
        type(screen.findViewById(ViewIds.lbl_one_time_pw), "000000".equals(otp) ? "111111" : "000000");
        screen.findViewById(ViewIds.btn_Login).performClick();
        assertTrue(ProgramStarter.until(() -> STUB.trade.log.contains("login otpuser SEE509"), 30000L));
        assertTrue(ProgramStarter.until(() -> shown(panel.verifyDialog), 30000L));
        type(screen.findViewById(ViewIds.lbl_one_time_pw), otp);
        screen.findViewById(ViewIds.btn_Login).performClick();
        assertTrue(ProgramStarter.until(() -> state.stockStatus == ConnectionState.Connected
                && state.upcomStatus == ConnectionState.Connected, 60000L));
        assertTrue(STUB.trade.log.contains("login otpuser OK"));
        System.out.println("otp: " + STUB.trade.log);
    }
}
