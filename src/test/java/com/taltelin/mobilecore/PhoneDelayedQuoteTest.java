/*
 * Drives the phone shell through a delayed-only login, a code search on the keypad and a row tap,
 * then checks the opened quote screen against STUB's market data for the same stock.
 */
package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import app.display2.TradeActivity;
import app.ids.ViewIds;
import app.quote2.QuoteFragment2;
import app.symbolsearch.SymbolSearchFragment;
import brokerstub.InfoMarket;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A delayed-only user's (hkonly's, a snapshot pack) phone quote of a searched stock: the
 * home's search, 7 0 0 on its pad, the TENCENT row: the quote shows the stock's name and the
 * stand-in's price of it, its snapshot.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class PhoneDelayedQuoteTest extends StandInJobs {
    @Test
    public void aDelayedUsersPhoneQuoteOfASearchedStockShowsItsNameAndPrice() throws Exception {
        TradeActivity activity = OrderJobsTest.loggedIn("hkonly", "hk1234");
        SymbolSearchFragment search = PhoneSearchTest.openSearch(activity);
        ListView rows = (ListView) ((TCTableBaseView) search.getView().findViewById(ViewIds.viewTable)).parts.listView;
        // Typing before the keypad is laid out would tap keys of zero height, so the wait needs it
        // shown with a height above zero.
        assertTrue(ProgramStarter.until(() -> search.numPad.isShown() && search.numPad.getHeight() > 0, 30000L));
        OrderJobsTest.type(search.numPad, "700");
        // Each wait polls its condition until it holds or the timeout in milliseconds passes, and
        // assertTrue fails the test on a false return.
        assertTrue(ProgramStarter.until(() -> rows.getChildCount() > 0
                && "TENCENT".equals(((TextView) rows.getChildAt(0).findViewById(ViewIds.lbl_Name)).getText().toString()), 30000L));
        ProgramStarter.tap(rows.getChildAt(0));
        assertTrue(ProgramStarter.until(() -> PhoneSearchTest.shown(activity, QuoteFragment2.class) != null, 30000L));
        QuoteFragment2 quote = PhoneSearchTest.shown(activity, QuoteFragment2.class);
        // Code 00700 is the five-digit form of the typed 700, so the expected name and last price
        // come from STUB's market rather than fixed values.
        InfoMarket.Quote q = STUB.info.market.find("00700");
        // The screen's texts and the info log are printed only on failure.
        assertTrue(TradeShellSessionTest.texts(quote.getView()) + STUB.info.log, ProgramStarter.until(() -> QuoteJobsTest.showsNumber(quote.getView(), q.last)
                && q.name.equals(PhoneSearchTest.text(quote, ViewIds.lbl_Name)), 60000L));
    }
}
