package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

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
 * The login panel's remember-me switch: switched on before a login, the login id and password
 * are kept (and the auto login with them) and fill the panel again after the logout.
 */
@RunWith(RobolectricTestRunner.class)
public class RememberMeTest extends LoginPanelJobsTest {
    @Test
    public void rememberedLoginFillsThePanelAgain() throws Exception {
        Activity activity = started();
        TradeSettings state = TradeSettings.getInstance();
        android.view.View remember = activity.findViewById(ViewIds.btn_Switch);
        boolean before = remember.isActivated();
        ProgramStarter.tap(remember);
        assertTrue(ProgramStarter.until(() -> remember.isActivated() != before, 30000L));
        if (!remember.isActivated()) {
            ProgramStarter.tap(remember);
            assertTrue(ProgramStarter.until(remember::isActivated, 30000L));
        }
        System.out.println("login: " + ProgramStarter.login(activity, "demo", "demo1234", 60000L));
        assertTrue(state.rememberPassword && state.autoLogin);
        // logged out from the settings
        SettingsFragment settings = ((RootActivity) activity).settingsPopover;
        SettingsPagesTest.open(activity, settings, SettingsOption.Logout);
        assertTrue(ProgramStarter.until(() -> DialogHelper.alertDialog != null && DialogHelper.alertDialog.isShowing(), 30000L));
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        assertTrue(ProgramStarter.until(() -> AppSettings.getInstance().appMode == 2, 30000L));
        // the panel again: the remembered login, the switch still on
        EditText id = activity.findViewById(ViewIds.edit_LoginID);
        EditText password = activity.findViewById(ViewIds.edit_Password);
        boolean filled = ProgramStarter.until(() -> "demo".contentEquals(id.getText()) && "demo1234".contentEquals(password.getText()), 30000L);
        assertTrue(id.getText() + "/" + password.getText(), filled);
        assertTrue(remember.isActivated());
    }
}
