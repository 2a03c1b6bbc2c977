package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import app.ids.ViewIds;
import app.settings.SettingsFragment;
import app.trade.settings.TradeSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * RootActivity's header account selector (viewSelectAccount), which the program shows in VN for a
 * client with more than one account: the picker lists the login's accounts and the one picked is
 * the current account, which the header then names; the settings' account row switches back.
 */
@RunWith(RobolectricTestRunner.class)
public class HeaderAccountTest extends StandInJobs.Vn {
    @Test
    public void theHeadersSelectorSwitchesToTheSecondAccount() throws Exception {
        Activity activity = ProgramStarter.start("launcher", ".RootActivity", 60000L);
        RootActivity root = (RootActivity) activity;
        AppDelegate app = (AppDelegate) activity.getApplication();
        assertTrue(ProgramStarter.until(app::isVnConnected, 60000L));
        System.out.println("login: " + ProgramStarter.login(activity, "demo", "demo1234", 60000L));
        TradeSettings state = TradeSettings.getInstance();
        String first = STUB.trade.book.clients.get("demo").accounts.get(0).accountNo;
        String second = STUB.trade.book.clients.get("demo").accounts.get(1).accountNo;
        View selector = (View) root.views.selectAccountView;
        assertTrue(state.clientGroups + " " + state.clientId, ProgramStarter.until(() -> selector.isShown()
                && first.contentEquals(root.views.accountIdValue.getText()), 60000L));
        // the selector opens the picker with the two accounts; the second picked
        ProgramStarter.tap(selector);
        assertTrue(ProgramStarter.until(() -> root.accountPicker != null && root.accountPicker.isShown()
                && ((ListView) root.accountPicker.panels.leftList).getChildCount() == 2, 30000L));
        ListView rows = (ListView) root.accountPicker.panels.leftList;
        assertTrue(second.contentEquals(SettingsJobsTest.showingText(rows, second).getText()));
        ProgramStarter.tapRow(rows, 1);
        assertTrue(state.clientId, ProgramStarter.until(() -> second.equals(state.clientId)
                && second.contentEquals(root.views.accountIdValue.getText()) && !root.accountPicker.isShown(), 30000L));
        // the settings' trade user page: its account row lists the accounts, the first picked again
        SettingsFragment settings = root.settingsPopover;
        ChangeFromSettingsTest.openTradeUserPage(activity, settings);
        ProgramStarter.tap(settings.getView().findViewById(ViewIds.img_AccountID));
        assertTrue(ProgramStarter.until(() -> SettingsJobsTest.showingText(settings.getView(), first) != null, 30000L));
        ProgramStarter.tap(SettingsJobsTest.showingText(settings.getView(), first));
        assertTrue(state.clientId, ProgramStarter.until(() -> first.equals(state.clientId)
                && first.contentEquals(root.views.accountIdValue.getText()), 30000L));
    }
}
