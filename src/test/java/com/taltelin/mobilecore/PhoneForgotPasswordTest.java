package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import app.config2.DialogHelper;
import app.display2.TradeActivity;
import app.ids.ViewIds;
import app.login2.LoginFragment2;
import app.model4.ConnectionState;
import app.model4.ScreenType2;
import app.trade.settings.TradeSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The phone shell's (TradeActivity's) forgot password, from its equity login to the end: the
 * reset, its messages, the new password's forced change, the changed password's login. A class of
 * its own: the login it ends with stays in the process's singletons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the start's phone screen, at which the forced change showed what lay under it
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class PhoneForgotPasswordTest extends StandInJobs {
    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsInThroughItsChange() throws Exception {
        TradeActivity activity = (TradeActivity) ProgramStarter.start("trade", ".TradeActivity", 30000L);
        View menu = (View) activity.layoutRefs.menuView;
        assertTrue(ProgramStarter.until(() -> menu.findViewWithTag(ScreenType2.EquityTrade) != null, 30000L));
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.EquityTrade));
        assertTrue(ProgramStarter.until(() -> TradeShellSessionTest.resumed(activity, LoginFragment2.class), 30000L));
        LoginFragment2 login = activity.tradeConnection;
        View reset = login.getView().findViewById(ViewIds.btn_ResetPwd);
        assertTrue(ProgramStarter.until(reset::isShown, 30000L));
        ProgramStarter.tap(reset);
        assertTrue(ProgramStarter.until(() -> TradeShellSessionTest.resumed(activity, app.login2.ForgotPwdFragment.class), 30000L));
        View screen = login.forgotPwdFragment.getView();
        ((EditText) screen.findViewById(ViewIds.edit_LoginID)).setText("hkonly");
        ((EditText) screen.findViewById(ViewIds.edit_Email)).setText("hkonly@example.com");
        // a wrong id number: the broker's refusal shows, the password stays
        ((EditText) screen.findViewById(ViewIds.edit_SSID)).setText("A99999");
        ProgramStarter.tap(screen.findViewById(ViewIds.btn_Confirm));
        assertTrue(ProgramStarter.until(() -> LoginPanelJobsTest.message().contains("do not match"), 30000L));
        assertEquals("hk1234", STUB.trade.book.clients.get("hkonly").password);
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        ((EditText) screen.findViewById(ViewIds.edit_LoginID)).setText("hkonly");
        ((EditText) screen.findViewById(ViewIds.edit_Email)).setText("hkonly@example.com");
        ((EditText) screen.findViewById(ViewIds.edit_SSID)).setText(STUB.trade.book.clients.get("hkonly").idNumber);
        ProgramStarter.tap(screen.findViewById(ViewIds.btn_Confirm));
        assertTrue(ProgramStarter.until(() -> LoginPanelJobsTest.message().contains("new password has been sent"), 30000L));
        String password = STUB.trade.book.clients.get("hkonly").password;
        assertTrue(!"hk1234".equals(password));
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        // back on the login, the new password opens the forced change, whose new password logs in
        ProgramStarter.tap(screen.findViewById(ViewIds.btn_Back));
        // (the login's fields are typed once it is resumed: its onResume fills them with the saved ones)
        assertTrue(ProgramStarter.until(() -> !TradeShellSessionTest.resumed(activity, app.login2.ForgotPwdFragment.class)
                && TradeShellSessionTest.resumed(activity, LoginFragment2.class), 30000L));
        ((EditText) login.getView().findViewById(ViewIds.txt_EditID)).setText("hkonly");
        ((EditText) login.getView().findViewById(ViewIds.txt_EditPwd)).setText(password);
        ProgramStarter.tap(login.getView().findViewById(ViewIds.btn_Login));
        // the screen is busy while the broker asks for the change (a busy phone: it has not yet run the
        // login's success), then runs the login's close, the change and the login's return together
        for (long end = System.currentTimeMillis() + 30000L; TradeSettings.getInstance().stockStatus != ConnectionState.ForceChgPW
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        Thread.sleep(1000L);
        assertTrue(ProgramStarter.until(() -> TradeShellSessionTest.resumed(activity, app.login2.ChangePasswordFragment.class), 30000L));
        View change = login.changePwdFragment.getView();
        // the change covers what lies under it (nothing of it shows through), and the bottom menu is no key to press meanwhile
        assertTrue(ProgramStarter.until(() -> !QuoteJobsTest.showsThrough(activity.findViewById(ViewIds.frame_Main)), 30000L));
        assertTrue(ProgramStarter.until(() -> !menu.isShown(), 30000L));
        ((EditText) change.findViewById(ViewIds.editPwdCurr)).setText(password);
        ((EditText) change.findViewById(ViewIds.editPwdNew)).setText("hkphone5678");
        ((EditText) change.findViewById(ViewIds.editPwdConfirm)).setText("hkphone5678");
        ProgramStarter.tap(change.findViewById(ViewIds.btn_Confirm));
        // changed, the change screen closes and logs out of the forced change; the new password logs in
        assertTrue(ProgramStarter.until(() -> "hkphone5678".equals(STUB.trade.book.clients.get("hkonly").password)
                && !TradeShellSessionTest.resumed(activity, app.login2.ChangePasswordFragment.class), 30000L));
        // the forced change's session has ended at the stand-in; the login shows again, its fields,
        // not the change screen (or, when the shell went home first, the menu's EquityTrade opens it)
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> STUB.trade.log.toString().contains("end hkonly")
                && TradeSettings.getInstance().stockStatus != ConnectionState.ForceChgPW, 30000L));
        View equityTrade = menu.findViewWithTag(ScreenType2.EquityTrade);
        assertTrue(ProgramStarter.until(() -> loginShown(activity) || equityTrade.isShown(), 30000L));
        if (!loginShown(activity)) {
            ProgramStarter.tap(equityTrade);
        }
        assertTrue(ProgramStarter.until(() -> TradeShellSessionTest.resumed(activity, LoginFragment2.class)
                && !TradeShellSessionTest.resumed(activity, app.login2.ChangePasswordFragment.class)
                && loginShown(activity), 30000L));
        View again = activity.tradeConnection.getView();
        ((EditText) again.findViewById(ViewIds.txt_EditID)).setText("hkonly");
        ((EditText) again.findViewById(ViewIds.txt_EditPwd)).setText("hkphone5678");
        ProgramStarter.tap(again.findViewById(ViewIds.btn_Login));
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> TradeSettings.getInstance().stockStatus == ConnectionState.Connected
                && !TradeShellSessionTest.resumed(activity, LoginFragment2.class), 60000L));
    }

    /** Whether the login's password field shows (the login's view is gone once the shell went home). */
    private static boolean loginShown(TradeActivity activity) {
        View view = activity.tradeConnection.getView();
        return view != null && view.findViewById(ViewIds.txt_EditPwd).isShown();
    }
}
