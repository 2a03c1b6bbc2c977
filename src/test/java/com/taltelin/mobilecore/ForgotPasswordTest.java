/*
 * Covers a wrong password, then a reset through the forgot-password screen, for hkonly. The wrong
 * password must be refused exactly once, with no automatic retry. In the reset screen, a wrong id
 * number must be refused and leave the password alone. The right one, read from the broker's book,
 * must replace the password and set mustChangePassword. Logging in with that reset password then
 * opens the forced change screen. The new password typed there must end up in the book, with the
 * stock session connected and appMode at 3.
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

/** RootActivity's login panel from the program's start: the forgotten password, reset with the login id and the id number. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends LoginPanelJobsTest {
    @Test
    public void forgottenPasswordIsResetWithTheLoginIdAndIdNumber() throws Exception {
        Activity activity = started();
        LoginFragment panel = ((AppDelegate) activity.getApplication()).loginFragment;
        // a wrong password: refused once, its message shows, and nothing sends it again
        login(activity, "hkonly", "wrong1234");
        assertTrue(ProgramStarter.until(() -> message().contains("Invalid login ID or password"), 30000L));
        // The condition never holds, so this only lets 5 s pass, giving any repeated login attempt
        // time to reach the log before it is counted.
        ProgramStarter.until(() -> false, 5000L);
        // Collections.frequency counts exact log entries; a count of 1 shows the refused login was
        // sent once.
        assertEquals(STUB.trade.log.toString(), 1, java.util.Collections.frequency(STUB.trade.log, "login hkonly SEE502"));
        // Closes the refusal message before the forgot-password button is tapped.
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        ProgramStarter.tap(activity.findViewById(ViewIds.btn_ForgotPassword));
        assertTrue(ProgramStarter.until(() -> shown(panel.infoDialog), 30000L));
        View screen = panel.infoDialog.getView();
        type(screen.findViewById(ViewIds.edit_LoginID), "hkonly");
        // a wrong id number: the broker's refusal shows, the password stays
        type(screen.findViewById(ViewIds.edit_SSID), "A99999");
        ProgramStarter.tap(screen.findViewById(ViewIds.btn_OK));
        assertTrue(ProgramStarter.until(() -> message().contains("do not match"), 30000L));
        // The refused reset left the password as it was.
        assertEquals("hk1234", STUB.trade.book.clients.get("hkonly").password);
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        // The login id typed earlier stays, so only the id number is replaced, with the client's
        // own one from the book.
        type(screen.findViewById(ViewIds.edit_SSID), STUB.trade.book.clients.get("hkonly").idNumber);
        ProgramStarter.tap(screen.findViewById(ViewIds.btn_OK));
        assertTrue(ProgramStarter.until(() -> message().contains("new password has been sent"), 30000L));
        assertTrue(!"hk1234".equals(STUB.trade.book.clients.get("hkonly").password));
        // This flag is why the next login opens passwordDialog rather than logging straight in.
        assertTrue(STUB.trade.book.clients.get("hkonly").mustChangePassword);
        // the reset done, its popover closes; the new password logs in through the forced change
        assertTrue(ProgramStarter.until(() -> !shown(panel.infoDialog), 30000L));
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        // The reset password is read from the book, since the test sees it nowhere else.
        String reset = STUB.trade.book.clients.get("hkonly").password;
        login(activity, "hkonly", reset);
        assertTrue(ProgramStarter.until(() -> shown(panel.passwordDialog), 30000L));
        View change = panel.passwordDialog.getView();
        type(change.findViewById(ViewIds.edit_PW_Old), reset);
        type(change.findViewById(ViewIds.edit_PW_New), "hkreset5678");
        type(change.findViewById(ViewIds.edit_PW_Confirm), "hkreset5678");
        ProgramStarter.tap(change.findViewById(ViewIds.btn_OK));
        // Only the stock session's state is checked here, together with the mode.
        assertTrue(ProgramStarter.until(() -> TradeSettings.getInstance().stockStatus == ConnectionState.Connected
                && app.trade.settings.AppSettings.getInstance().appMode == 3, 60000L));
        assertEquals("hkreset5678", STUB.trade.book.clients.get("hkonly").password);
    }
}
