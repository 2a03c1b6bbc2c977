package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.changepassword.ChangePasswordFragment;
import app.fields.AppUtils;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.settings.SettingsFragment;
import app.workspace.SettingsOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * After a login, the settings' trade user page: the login password changed and the logout (HK's
 * page hides the account row, which VN's shows); then, for a client whose trading PIN is checked,
 * the PIN rows and the PIN changed, and, as it holds a snapshot pack, the quote meter.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeFromSettingsTest extends LoginPanelJobsTest {
    /** The shown view with the id under the view that lies on top (the last drawn), or null. */
    static View shownView(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = shownView(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void change(ChangePasswordFragment panel, String old, String next, String confirm) {
        View screen = panel.getView();
        type(screen.findViewById(ViewIds.edit_PW_Old), old);
        type(screen.findViewById(ViewIds.edit_PW_New), next);
        type(screen.findViewById(ViewIds.edit_PW_Confirm), confirm);
        ProgramStarter.tap(screen.findViewById(ViewIds.btn_OK));
    }

    static void openTradeUserPage(Activity activity, SettingsFragment settings) throws InterruptedException {
        ProgramStarter.tap(shownView(activity.getWindow().getDecorView(), ViewIds.btn_Settings));
        assertTrue(ProgramStarter.until(() -> shown(settings), 30000L));
        assertTrue(ProgramStarter.until(() -> SettingsJobsTest.pick(settings, SettingsOption.TradeUserInfo), 30000L));
        assertTrue(ProgramStarter.until(() -> settings.getView().findViewById(ViewIds.img_ChangePassword) != null, 30000L));
    }

    @Test
    public void passwordAndPinChangedFromTheSettings() throws Exception {
        Activity activity = started();
        RootActivity root = (RootActivity) activity;
        System.out.println("login: " + ProgramStarter.login(activity, "demo", "demo1234", 60000L));
        SettingsFragment settings = root.settingsPopover;
        openTradeUserPage(activity, settings);
        // the password: the new one the same as the old is the program's own mistake
        ProgramStarter.tap(settings.getView().findViewById(ViewIds.img_ChangePassword));
        assertTrue(ProgramStarter.until(() -> shown(root.changePasswordPanel), 30000L));
        change(root.changePasswordPanel, "demo1234", "demo1234", "demo1234");
        String same = AppUtils.getStringRes(StringResIds.MSG_CHG_LOGINPW_OLDNEW_DIFF);
        assertTrue(ProgramStarter.until(() -> message().contains(same), 30000L));
        // the message's OK closes it, then the new password goes
        ProgramStarter.tap(app.config2.DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        change(root.changePasswordPanel, "demo1234", "demo5678", "demo5678");
        assertTrue(ProgramStarter.until(() -> "demo5678".equals(STUB.trade.book.clients.get("demo").password), 30000L));
        // the change screen stays open: the device's back key closes it
        ProgramStarter.back(root.changePasswordPanel.getView());
        // demo's trading PIN is checked on no channel of the login: the page hides the PIN rows
        openTradeUserPage(activity, settings);
        assertTrue(ProgramStarter.until(() -> shownView(settings.getView(), ViewIds.img_ChangePassword) != null
                && shownView(settings.getView(), ViewIds.img_ChangePin) == null, 30000L));
        // the logout, confirmed: the session ends at the stand-in, the program is logged out
        assertTrue(ProgramStarter.until(() -> SettingsJobsTest.pick(settings, SettingsOption.Logout), 30000L));
        assertTrue(ProgramStarter.until(() -> app.config2.DialogHelper.alertDialog != null && app.config2.DialogHelper.alertDialog.isShowing(), 30000L));
        ProgramStarter.tap(app.config2.DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        assertTrue(ProgramStarter.until(() -> app.trade.settings.AppSettings.getInstance().appMode == 2
                && STUB.trade.log.contains("end demo " + brokerstub.TradeService.INVALID_SESSION), 30000L));
        // hkonly's trading PIN is checked on the login's channel: the page shows the PIN rows,
        // and the PIN row's change screen changes it
        System.out.println("login: " + ProgramStarter.login(activity, "hkonly", "hk1234", 60000L));
        assertTrue(ProgramStarter.until(() -> app.trade.settings.AppSettings.getInstance().appMode == 3, 30000L));
        openTradeUserPage(activity, settings);
        assertTrue(ProgramStarter.until(() -> shownView(settings.getView(), ViewIds.img_ChangePin) != null, 30000L));
        ProgramStarter.tap(shownView(settings.getView(), ViewIds.img_ChangePin));
        assertTrue(ProgramStarter.until(() -> shown(root.changePasswordPanel)
                && root.changePasswordPanel.subType == app.model4.OrderKind.ChangePin, 10000L));
        change(root.changePasswordPanel, "123456", "654321", "654321");
        boolean pin = ProgramStarter.until(() -> "654321".equals(STUB.trade.book.clients.get("hkonly").tradingPin), 30000L);
        assertTrue(STUB.trade.log + " client " + app.trade.settings.TradeSettings.getInstance().clientId + " " + message(), pin);
        ProgramStarter.back(root.changePasswordPanel.getView());
        // hkonly holds a snapshot pack: the settings offer the quote meter, which shows the quotes
        // the session holds, as the stand-in's quota reply counts them
        ProgramStarter.tap(shownView(activity.getWindow().getDecorView(), ViewIds.btn_Settings));
        assertTrue(ProgramStarter.until(() -> shown(settings), 30000L));
        assertTrue(settings.menuItems.toString(), ProgramStarter.until(() -> SettingsJobsTest.pick(settings, SettingsOption.QuoteMeter), 30000L));
        app.model2.Quota quota = app.trade.settings.TradeSettings.getInstance().sessionDataStore;
        boolean meter = ProgramStarter.until(() -> {
            android.widget.TextView used = settings.getView().findViewById(ViewIds.lblVal_Header);
            return quota.used > 0 && used != null && used.isShown() && used.getText().toString()
                    .equals(app.fields.QuoteFormatter.formatDefault(app.fields.QuoteColumn.QuoteCount, quota.used));
        }, 60000L);
        assertTrue("used " + quota.used, meter);
        // the page left for the system information: the quota holds the meter no more
        assertTrue(quota.observers.keySet().stream().anyMatch(o -> o instanceof app.settings.QuoteMeterFragment));
        assertTrue(ProgramStarter.until(() -> SettingsJobsTest.pick(settings, SettingsOption.SystemInfo), 30000L));
        assertTrue(quota.observers.toString(), ProgramStarter.until(() -> quota.observers.keySet().stream()
                .noneMatch(o -> o instanceof app.settings.QuoteMeterFragment), 30000L));
    }
}
