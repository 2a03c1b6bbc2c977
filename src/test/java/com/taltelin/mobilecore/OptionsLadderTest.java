package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.config2.ServerUrls;
import app.display2.TradeActivity;
import app.ids.ViewIds;
import app.model4.ScreenType2;
import app.options.OptionsFragment;
import app.trade.ProgramWorkers;
import app.trade.SharedStandIn;

import brokerstub.BrokerStub;
import brokerstub.FuturesBook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone shell's options ladder, from its start: the derivatives login (MarketsAndPagesTest's
 * path), then derivatives trading's Options. A class of its own: the futures session is logged in
 * once a process.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsLadderTest {
    static final BrokerStub STUB;

    static {
        STUB = SharedStandIn.get();
        // the prices hold still, so that the screen can be held against the stand-in's book
        STUB.futures.setTickMillis(3600000L);
    }

    @Before
    public void pointAtTheStandIn() {
        ServerUrls.getInstance().useHostSetting();
    }

    @After
    public void stopTheProgramsWorkers() {
        ProgramWorkers.stop((AppDelegate) RuntimeEnvironment.getApplication());
    }

    /** The texts of the views of one id under a view, as numbers. */
    static java.util.List<Double> numbers(View view, int id, java.util.List<Double> into) {
        if (view.getId() == id && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            try {
                into.add(Double.parseDouble(((TextView) view).getText().toString().replace(",", "")));
            } catch (NumberFormatException e) {
                // a placeholder (--)
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            numbers(((ViewGroup) view).getChildAt(i), id, into);
        }
        return into;
    }

    @Test
    public void theOptionsMenuShowsTheLadderOfTheHsiOptions() throws Exception {
        TradeActivity activity = (TradeActivity) ProgramStarter.start("trade", ".TradeActivity", 30000L);
        View menu = MarketsAndPagesTest.derivativesLogin(activity);
        // derivatives trading's menu offers the options
        menu.findViewWithTag(ScreenType2.DerivativesTrade).performClick();
        assertTrue(ProgramStarter.until(() -> menu.findViewWithTag(ScreenType2.Options) != null, 30000L));
        menu.findViewWithTag(ScreenType2.Options).performClick();
        assertTrue(ProgramStarter.until(() -> MarketsAndPagesTest.resumed(activity, OptionsFragment.class), 30000L));
        OptionsFragment options = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OptionsFragment && fragment.isResumed()) {
                options = (OptionsFragment) fragment;
            }
        }
        // the first series: the nearest month's HSI options, a call and a put at each strike
        FuturesBook book = STUB.futures.book;
        java.util.TreeMap<Double, FuturesBook.Product[]> ladder = new java.util.TreeMap<>();
        java.time.LocalDate first = java.time.LocalDate.MAX;
        for (FuturesBook.Product p : book.products.values()) {
            first = p.commodity.equals("HSIO") && p.lastTradingDate.isBefore(first) ? p.lastTradingDate : first;
        }
        for (FuturesBook.Product p : book.products.values()) {
            if (p.commodity.equals("HSIO") && p.lastTradingDate.equals(first)) {
                ladder.computeIfAbsent(p.strike, k -> new FuturesBook.Product[2])[p.call ? 0 : 1] = p;
            }
        }
        assertEquals(5, ladder.size());
        View screen = options.getView();
        java.util.List<Double> strikes = new java.util.ArrayList<>();
        java.util.List<Double> calls = new java.util.ArrayList<>();
        java.util.List<Double> puts = new java.util.ArrayList<>();
        boolean shown = ProgramStarter.until(() -> {
            strikes.clear();
            calls.clear();
            puts.clear();
            numbers(screen.findViewById(ViewIds.viewTableUdrly), ViewIds.lbl_Price, strikes);
            numbers(screen.findViewById(ViewIds.viewTableBid), ViewIds.lbl_Last, calls);
            numbers(screen.findViewById(ViewIds.viewTableAsk), ViewIds.lbl_Last, puts);
            return strikes.size() == 5 && calls.size() == 5 && puts.size() == 5;
        }, 30000L);
        assertTrue(strikes + " " + calls + " " + puts, shown);
        // the strikes in order, each row's call (left) and put (right) at the price the futures link gave it
        assertEquals(new java.util.ArrayList<>(ladder.keySet()), strikes);
        int row = 0;
        for (FuturesBook.Product[] pair : ladder.values()) {
            assertEquals(pair[0].id, pair[0].last, calls.get(row), 1e-6);
            assertEquals(pair[1].id, pair[1].last, puts.get(row), 1e-6);
            row++;
        }
    }
}
