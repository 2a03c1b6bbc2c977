/*
 * Logs in newpass, whose password must change at login, and goes through the change screen that
 * opens on the login panel. A confirmation that differs from the new password must bring the
 * program's own mismatch message while the broker's book keeps the old password. The corrected
 * confirmation must change the password in the book, after which the login finishes with both
 * sessions connected and appMode at 3. The test shares the TradeSettings singleton, the STUB
 * broker's book and DialogHelper.alertDialog with the program under test.
 */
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

/** RootActivity's login panel from the program's start: the password that newpass must change at login. */
@RunWith(RobolectricTestRunner.class)
public class ForcedPasswordChangeTest extends LoginPanelJobsTest {
    @Test
    public void passwordThatMustChangeOpensTheChangeScreenAndTheNewOneLogsIn() throws Exception {
        Activity activity = started();
        LoginFragment panel = ((AppDelegate) activity.getApplication()).loginFragment;
        // Taken before the login so that the later wait can read the same instance's connection
        // fields.
        TradeSettings state = TradeSettings.getInstance();
        login(activity, "newpass", "newpass1234");
        // The forced change shows as the panel's passwordDialog, not as a finished login.
        assertTrue(ProgramStarter.until(() -> shown(panel.passwordDialog), 30000L));
        View screen = panel.passwordDialog.getView();
        type(screen.findViewById(ViewIds.edit_PW_Old), "newpass1234");
        type(screen.findViewById(ViewIds.edit_PW_New), "changed5678");
        // the confirmation differs: the program's own message, nothing sent
        type(screen.findViewById(ViewIds.edit_PW_Confirm), "changed5679");
        ProgramStarter.tap(screen.findViewById(ViewIds.btn_OK));
        String mismatch = AppUtils.getStringRes(StringResIds.MSG_CHG_LOGINPW_NOT_MATCH);
        assertTrue(ProgramStarter.until(() -> message().contains(mismatch), 30000L));
        // The mismatch is caught on the device: the book still holds the first password.
        assertEquals("newpass1234", STUB.trade.book.clients.get("newpass").password);
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        // Only the confirmation is typed again; the old and new fields still hold what was typed
        // above.
        type(screen.findViewById(ViewIds.edit_PW_Confirm), "changed5678");
        ProgramStarter.tap(screen.findViewById(ViewIds.btn_OK));
        // Waits up to 30 s for the change to reach the broker's book.
        assertTrue(ProgramStarter.until(() -> "changed5678".equals(STUB.trade.book.clients.get("newpass").password), 30000L));
        // the login goes on with the new password: both sessions connected, the panels show
        assertTrue(ProgramStarter.until(() -> state.stockStatus == ConnectionState.Connected
                && state.upcomStatus == ConnectionState.Connected
                && app.trade.settings.AppSettings.getInstance().appMode == 3, 60000L));
        System.out.println("force change: " + STUB.trade.log);
    }
}
