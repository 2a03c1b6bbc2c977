package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import app.fields.AppUtils;
import app.model4.ConnectionState;
import app.trade.settings.FontConfig;
import app.trade.settings.TradeSettings;

import brokerstub.BrokerData;
import brokerstub.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The program as a VN build (AppSettings.region VN) against the stand-in as a VN broker: the
 * splash loads the configuration with VN's own look-ups (the watchlist profiles, the VN30 and
 * HNX30 lists), and the login panel's login gives way to the workspace with the VND account.
 */
@RunWith(RobolectricTestRunner.class)
public class VnWorkspaceLoginTest extends StandInJobs.Vn {
    @Test
    public void vnLoginGivesWayToTheWorkspaceWithTheAccount() throws Exception {
        Activity activity = ProgramStarter.start("launcher", ".RootActivity", 60000L);
        assertTrue(activity.getClass().getName(), activity instanceof RootActivity);
        AppDelegate app = (AppDelegate) activity.getApplication();
        TradeSettings state = TradeSettings.getInstance();
        // what VN waits for before a login: the watchlist profiles and the two index lists
        assertTrue(state.wlProfileStatus + " " + state.vn30IndexStatus + " " + state.hnx30IndexStatus,
                ProgramStarter.until(app::isVnConnected, 60000L));
        assertTrue(STUB.served.toString(), STUB.served.stream().anyMatch(s -> s.contains("StockListVN30")));
        // the VN30 list names the stand-in's HOSE stocks, each marked a VN30 member
        List<String> hose = new ArrayList<>();
        for (BrokerData.Stock s : STUB.data.stocks) {
            if ("HOSE".equals(s.exchange)) {
                hose.add(s.code);
            }
        }
        assertEquals(hose, new ArrayList<Object>(FontConfig.getInstance().getStock("VN30IDX", false).ricList));
        for (String code : hose) {
            assertEquals(code, 1, AppUtils.getIndexGroup(code));
        }
        assertTrue(state.userProfiles.size() > 0);
        // the login panel's login, as a user types it
        String reached = ProgramStarter.login(activity, "demo", "demo1234", 60000L);
        RootActivity root = (RootActivity) activity;
        List<String> accounts = new ArrayList<>();
        for (TradeBook.Account account : STUB.trade.book.clients.get("demo").accounts) {
            accounts.add(account.accountNo);
        }
        assertTrue(reached + ", accounts " + state.clientGroups, ProgramStarter.until(() -> ((View) root.views.loginFrame).getVisibility() == View.GONE
                && accounts.equals(state.clientGroups) && accounts.get(0).equals(root.views.accountIdValue.getText().toString()), 60000L));
        assertEquals(ConnectionState.Connected, state.upcomStatus);
    }
}
