package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.browser.BrowserFragment;
import app.config2.DialogHelper;
import app.display2.TradeActivity;
import app.ids.ViewIds;
import app.login2.DerivativesLoginFragment;
import app.model4.ScreenType2;
import app.options.OptionsFragment;
import app.portfolio.PortfolioEquityFragment;
import app.trade.settings.TradeSettings;

import brokerstub.FuturesBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The phone shell's jobs behind a login, from its start: the options ladder (the derivatives login,
 * MarketsAndPagesTest's path, then derivatives trading's Options) and the broker's e-services (the
 * equity login, then the portfolio's E-Service). A class of their own: a shell's session is
 * logged in once a process (the program's state outlives a test).
 */
@RunWith(RobolectricTestRunner.class)
public class TradeShellJobsTest extends StandInJobs {
    static {
        // the prices hold still, so that the screen can be held against the stand-in's book
        STUB.futures.setTickMillis(3600000L);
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
        // a wrong password first: the refusal's message, the login screen stays without its overlay
        View bar = (View) activity.layoutRefs.menuView;
        assertTrue(ProgramStarter.until(() -> bar.findViewWithTag(ScreenType2.DerivativesTrade) != null
                && TradeSettings.getInstance().g2ffStatus == app.model4.ConnectionState.Connected, 30000L));
        ProgramStarter.tap(bar.findViewWithTag(ScreenType2.DerivativesTrade));
        assertTrue(ProgramStarter.until(() -> MarketsAndPagesTest.resumed(activity, DerivativesLoginFragment.class), 30000L));
        View login = activity.g2ffConnection.getView();
        ((EditText) login.findViewById(ViewIds.txt_EditID)).setText("trader");
        ((EditText) login.findViewById(ViewIds.txt_EditPwd)).setText("wrong");
        ProgramStarter.tap(login.findViewById(ViewIds.btn_Login));
        assertTrue(STUB.futures.log.toString(), ProgramStarter.until(() -> STUB.futures.log.contains("login trader refused")
                && !LoginPanelJobsTest.message().isEmpty(), 30000L));
        assertTrue(LoginPanelJobsTest.message(), LoginPanelJobsTest.message().contains("Invalid user ID or password"));
        assertTrue(TradeSettings.getInstance().futuresStatus + " " + activity.g2ffConnection.updatingView.getParent(),
                ProgramStarter.until(() -> activity.g2ffConnection.updatingView.getParent() == null, 10000L));
        DialogHelper.alertDialog.dismiss();
        // then the good login, at once
        View menu = MarketsAndPagesTest.derivativesLogin(activity);
        // derivatives trading's menu offers the options
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.DerivativesTrade));
        assertTrue(ProgramStarter.until(() -> menu.findViewWithTag(ScreenType2.Options) != null, 30000L));
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.Options));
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
        // the call and put tables are on screen, wide enough for a finger: each row has its place in the window
        for (int table : new int[] {ViewIds.viewTableBid, ViewIds.viewTableAsk}) {
            View side = screen.findViewById(table);
            java.util.List<View> cells = new java.util.ArrayList<>();
            assertTrue(ProgramStarter.until(() -> {
                cells.clear();
                cellsOf(side, ViewIds.lbl_Last, cells);
                return cells.size() == 5 && cells.stream().map(c -> rowOf(c)).allMatch(r -> r.isShown()
                        && r.getWidth() >= side.getWidth() && r.getGlobalVisibleRect(new android.graphics.Rect()));
            }, 10000L));
            View scroller = (View) side.getParent();
            assertTrue(side.getWidth() > scroller.getWidth() && scroller.getWidth() > 0);
        }
    }

    /** The row (the list's child) a cell is in. */
    static View rowOf(View cell) {
        View row = cell;
        while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AbsListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The views of one id under a view. */
    static void cellsOf(View view, int id, java.util.List<View> into) {
        if (view.getId() == id) {
            into.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            cellsOf(((ViewGroup) view).getChildAt(i), id, into);
        }
    }

    @Test
    public void eServicesAfterTheEquityLoginLoadTheBrokersPageWithTheSession() throws Exception {
        TradeActivity activity = OrderJobsTest.loggedIn("demo", "demo1234");
        TradeSettings state = TradeSettings.getInstance();
        View menu = (View) activity.layoutRefs.menuView;
        // the portfolio's menu offers the e-services
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.EquityTrade));
        assertTrue(ProgramStarter.until(() -> MarketsAndPagesTest.resumed(activity, PortfolioEquityFragment.class), 30000L));
        View screen = activity.getWindow().getDecorView();
        assertTrue(ProgramStarter.until(() -> screen.findViewWithTag(ScreenType2.EService) != null, 30000L));
        ProgramStarter.tap(screen.findViewWithTag(ScreenType2.EService));
        assertTrue(ProgramStarter.until(() -> MarketsAndPagesTest.resumed(activity, BrowserFragment.class), 30000L));
        WebView page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BrowserFragment && fragment.isResumed()) {
                page = fragment.getView().findViewById(ViewIds.webView);
            }
        }
        WebView web = page;
        assertTrue(ProgramStarter.until(() -> shadowOf(web).getLastLoadedUrl() != null, 30000L));
        // the broker's e-services page, handed the login's session sealed (ct)
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/eservice/" + state.currBrokerId + "?ct=") && url.length() > url.indexOf("?ct=") + 10);
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("E-Services, signed in"));
        }
    }
}
