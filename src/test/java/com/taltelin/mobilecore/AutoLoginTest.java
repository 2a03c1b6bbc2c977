package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import app.config2.DialogHelper;
import app.ids.ViewIds;
import app.settings.SettingsFragment;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.workspace.SettingsOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login panel's auto-login switch: a login with it on is remembered, and the program started
 * again (its launcher entry, after a logout, with only what the device keeps of the login) logs in
 * by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest extends LoginPanelJobsTest {
    @Test
    public void aRememberedLoginLogsInByItselfOnTheNextStart() throws Exception {
        Activity activity = started();
        View remember = activity.findViewById(ViewIds.btn_Switch);
        if (!remember.isActivated()) {
            ProgramStarter.tap(remember);
            assertTrue(ProgramStarter.until(remember::isActivated, 30000L));
        }
        System.out.println("login: " + ProgramStarter.login(activity, "demo", "demo1234", 60000L));
        TradeSettings state = TradeSettings.getInstance();
        assertTrue(state.autoLogin && "demo".equals(state.getAuthKey()));
        // logged out from the settings, the program left
        SettingsFragment settings = ((RootActivity) activity).settingsPopover;
        SettingsPagesTest.open(activity, settings, SettingsOption.Logout);
        assertTrue(ProgramStarter.until(() -> DialogHelper.alertDialog != null && DialogHelper.alertDialog.isShowing(), 30000L));
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        assertTrue(ProgramStarter.until(() -> AppSettings.getInstance().appMode == 2
                && STUB.trade.log.contains("end demo " + brokerstub.TradeService.INVALID_SESSION), 30000L));
        int logins = count(STUB.trade.log.toString(), "login demo OK");
        activity.finish();
        ProgramStarter.step();
        // the process ends: what it held of the login goes, what the device keeps (the program's
        // saved preferences) stays
        state.lastLoginId = null;
        state.savedPassword = null;
        state.rememberLoginId = state.rememberPassword = state.autoLogin = false;
        // the second start: the login follows by itself, with no key pressed
        Activity again = ProgramStarter.start("launcher", ".RootActivity", 30000L);
        assertTrue(again != activity);
        boolean in = ProgramStarter.until(() -> AppSettings.getInstance().appMode == 3
                && count(STUB.trade.log.toString(), "login demo OK") > logins
                && ((View) ((RootActivity) again).views.loginFrame).getVisibility() == View.GONE, 60000L);
        assertTrue(STUB.trade.log + " mode " + AppSettings.getInstance().appMode, in);
        // the language the first start had
        assertTrue(AppSettings.getInstance().language == app.lang.Language.English);
    }

    static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }
}
