package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.config2.BrokerListManager;
import app.config2.DialogHelper;
import app.fields.AppUtils;
import app.fields.QuoteFormatter;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.model4.BrokerCode;
import app.fields.QuoteColumn;
import app.settings.SettingsFragment;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.workspace.SettingsOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * RootActivity's settings pages: the default order type (the broker's order types, which the
 * trade stream's login message lists), the broker's disclaimer, the trading PIN's validity period
 * (from the trade user page) and, once logged out, the clear cache page (the broker list).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest extends LoginPanelJobsTest {
    static void open(Activity activity, SettingsFragment settings, SettingsOption option) throws InterruptedException {
        if (!shown(settings)) {
            ProgramStarter.tap(ChangeFromSettingsTest.shownView(activity.getWindow().getDecorView(), ViewIds.btn_Settings));
            assertTrue(ProgramStarter.until(() -> shown(settings), 30000L));
        }
        assertTrue(option.toString(), ProgramStarter.until(() -> SettingsJobsTest.pick(settings, option), 30000L));
    }

    @Test
    public void orderTypePinPeriodAndClearCache() throws Exception {
        Activity activity = started();
        SettingsFragment settings = ((RootActivity) activity).settingsPopover;
        TradeSettings state = TradeSettings.getInstance();
        // hkonly: its trading PIN is checked, so the trade user page shows the PIN rows
        System.out.println("login: " + ProgramStarter.login(activity, "hkonly", "hk1234", 60000L));
        // the order type: the broker's first is the default; another one picked is the current one
        assertTrue(ProgramStarter.until(() -> "04".equals(state.currOrderType), 30000L));
        open(activity, settings, SettingsOption.OrderType);
        assertTrue(ProgramStarter.until(() -> SettingsJobsTest.showing(settings.getView(), "05") != null, 30000L));
        TextView special = SettingsJobsTest.showing(settings.getView(), "05");
        assertEquals("Special limit order", special.getText().toString());
        ProgramStarter.tap(special);
        assertTrue(ProgramStarter.until(() -> "05".equals(state.currOrderType), 30000L));
        View mark = ((View) special.getParent()).findViewById(special.getId() * 2);
        assertTrue(ProgramStarter.until(() -> mark.getVisibility() == View.VISIBLE, 30000L));
        // the disclaimer: the broker's, in the program's language
        open(activity, settings, SettingsOption.Disclaimer);
        assertTrue(ProgramStarter.until(() -> settings.getView().findViewById(ViewIds.textView_Disclaimer) != null, 30000L));
        TextView disclaimer = settings.getView().findViewById(ViewIds.textView_Disclaimer);
        String broker = STUB.data.brokers.get(0).nameEn;
        assertTrue(disclaimer.getText() + " " + app.config2.ServerUrls.getInstance().getKeyedFeedUrl(), ProgramStarter.until(() -> disclaimer.getText().toString().startsWith(broker + ": "), 30000L));
        // the page it came from: the Config's page with the program's one query ("?key=")
        String page = app.config2.ServerUrls.getInstance().getKeyedFeedUrl();
        assertEquals(page, page.indexOf('?'), page.lastIndexOf('?'));
        // the PIN period: 5 minutes picked from the trade user page's row, which then shows it
        open(activity, settings, SettingsOption.TradeUserInfo);
        assertTrue(ProgramStarter.until(() -> settings.getView().findViewById(ViewIds.img_PinPeriod) != null, 30000L));
        ProgramStarter.tap(settings.getView().findViewById(ViewIds.img_PinPeriod));
        assertTrue(ProgramStarter.until(() -> SettingsJobsTest.showing(settings.getView(), 300L) != null, 30000L));
        ProgramStarter.tap(SettingsJobsTest.showing(settings.getView(), 300L));
        String fiveMinutes = QuoteFormatter.formatDefault(QuoteColumn.TimeIntervalSec, 300L);
        boolean period = ProgramStarter.until(() -> state.lastSyncTime == 300L && settings.getView().findViewById(ViewIds.lblVal_PinPeriod) != null
                && fiveMinutes.contentEquals(((TextView) settings.getView().findViewById(ViewIds.lblVal_PinPeriod)).getText()), 30000L);
        assertTrue(state.lastSyncTime + " " + fiveMinutes, period);
        // logged out: the clear cache page empties the broker list, confirmed
        open(activity, settings, SettingsOption.Logout);
        assertTrue(ProgramStarter.until(() -> DialogHelper.alertDialog != null && DialogHelper.alertDialog.isShowing(), 30000L));
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        BrokerListManager brokers = BrokerListManager.getInstance();
        assertTrue(ProgramStarter.until(() -> AppSettings.getInstance().appMode == 2 && brokers.brokers.size() > 0, 30000L));
        ProgramStarter.until(() -> !shown(settings), 5000L);
        open(activity, settings, SettingsOption.ClearCache);
        assertTrue(ProgramStarter.until(() -> settings.getView().findViewById(ViewIds.lbl_ClearBrokerList) != null, 30000L));
        TextView clear = settings.getView().findViewById(ViewIds.lbl_ClearBrokerList);
        assertEquals(AppUtils.getStringRes(StringResIds.LBL_BROKER_LIST), clear.getText().toString());
        ProgramStarter.tap(clear);
        assertTrue(ProgramStarter.until(() -> DialogHelper.alertDialog != null && DialogHelper.alertDialog.isShowing(), 30000L));
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        assertTrue(ProgramStarter.until(() -> brokers.brokers.isEmpty() && state.brokerCode == BrokerCode.None, 30000L));
    }
}
