package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import app.display2.TradeActivity;
import app.model2.StockQuote;
import app.model4.ConnectionState;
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
    static int pricedQuotes() {
        int quotes = 0;
        for (StockQuote q : FontConfig.getInstance().stockMap.values()) {
            quotes += q.nominalPrice > 0 ? 1 : 0;
        }
        return quotes;
    }

    @Test
    public void thePhoneLoginStartsTheInfoStream() throws Exception {
        TradeActivity activity = OrderJobsTest.loggedIn("demo", "demo1234");
        TradeSettings state = TradeSettings.getInstance();
        assertTrue(state.upcomStatus + " " + STUB.info.log, ProgramStarter.until(() -> state.upcomStatus == ConnectionState.Connected, 60000L));
        assertTrue(STUB.info.log.toString(), STUB.info.log.contains("login demo@demo OK"));
    }
}
