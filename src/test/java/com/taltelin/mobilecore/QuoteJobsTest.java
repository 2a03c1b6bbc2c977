package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import app.display2.TradeActivity;
import app.ids.ViewIds;
import app.login2.LoginFragment2;
import app.model2.StockQuote;
import app.model4.ConnectionState;
import app.model4.ScreenType2;
import app.trade.settings.FontConfig;
import app.trade.settings.TradeSettings;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The phone shell's (TradeActivity's) quote jobs, from the program's start and its equity login:
 * the login starts the info stream, whose quotes reach the program's quote store.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteJobsTest extends StandInJobs {
    /** Starts the phone shell and logs in through its menu's equity login, as a user does. */
    static TradeActivity phoneLogin() throws Exception {
        TradeActivity activity = (TradeActivity) ProgramStarter.start("trade", ".TradeActivity", 30000L);
        View menu = (View) activity.layoutRefs.menuView;
        assertTrue(ProgramStarter.until(() -> menu.findViewWithTag(ScreenType2.EquityTrade) != null, 30000L));
        menu.findViewWithTag(ScreenType2.EquityTrade).performClick();
        assertTrue(ProgramStarter.until(() -> TradeShellSessionTest.resumed(activity, LoginFragment2.class), 30000L));
        View login = activity.tradeConnection.getView();
        ((EditText) login.findViewById(ViewIds.txt_EditID)).setText("demo");
        ((EditText) login.findViewById(ViewIds.txt_EditPwd)).setText("demo1234");
        login.findViewById(ViewIds.btn_Login).performClick();
        assertTrue(ProgramStarter.until(() -> TradeSettings.getInstance().stockStatus == ConnectionState.Connected
                && !TradeShellSessionTest.resumed(activity, LoginFragment2.class), 30000L));
        return activity;
    }

    static int pricedQuotes() {
        int quotes = 0;
        for (StockQuote q : FontConfig.getInstance().stockMap.values()) {
            quotes += q.nominalPrice > 0 ? 1 : 0;
        }
        return quotes;
    }

    @Test
    public void thePhoneLoginStartsTheInfoStream() throws Exception {
        TradeActivity activity = phoneLogin();
        TradeSettings state = TradeSettings.getInstance();
        assertTrue(state.upcomStatus + " " + STUB.info.log, ProgramStarter.until(() -> state.upcomStatus == ConnectionState.Connected, 60000L));
        assertTrue(STUB.info.log.toString(), STUB.info.log.contains("login demo@demo OK"));
    }
}
