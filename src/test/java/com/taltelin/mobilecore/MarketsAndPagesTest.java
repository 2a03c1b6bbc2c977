package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.browser.BrowserFragment;
import app.derivatives.ticket.DerivativesTicketFragment;
import app.derivatives.ticket.TicketViews;
import app.config2.ServerUrls;
import app.display2.TradeActivity;
import app.equity.EquityHkFragment;
import app.equity.ui.DerivativesFragment;
import app.equity.ui.EquityFragment;
import app.equity2.EquityUsFragment;
import app.futures.hkex.FuturesHkexFragment;
import app.ids.ViewIds;
import app.login2.DerivativesLoginFragment;
import app.login2.LoginFragment2;
import app.melvetec.detail.GreyMktFragment;
import app.model4.BrokerCode;
import app.model4.ConnectionState;
import app.model4.ScreenType2;
import app.portfolio.view.PortfolioDerivativesFragment;
import app.trade.settings.TradeSettings;

import brokerstub.FuturesBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ui.equity.EquityAhFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The phone shell's (TradeActivity's) market jobs and the broker's web pages, as a user does them
 * from its start: the derivatives login reached through the bottom menu (it waits for the broker's
 * futures configuration), the HK futures' prices from the futures link, the market overviews'
 * pages, and the account opening page the broker's configuration names (from the equity login).
 */
@RunWith(RobolectricTestRunner.class)
// the text's real size: the tables' rows take their text's height, and the ticket's Order Book page holds both orders
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketsAndPagesTest extends StandInJobs {
    static {
        // the prices hold still, so that the screen can be held against the stand-in's book
        STUB.futures.setTickMillis(3600000L);
    }

    static boolean resumed(TradeActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed()) {
                return true;
            }
        }
        return false;
    }

    static Fragment child(Fragment parent, Class<?> type) {
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    /** The rows a table shows: symbol to price, as their TextViews read. */
    static Map<String, String> rows(View view, Map<String, String> into) {
        if (view instanceof ViewGroup) {
            TextView symbol = view.findViewById(ViewIds.lbl_Symbol);
            TextView price = view.findViewById(ViewIds.lbl_Price);
            if (symbol != null && price != null && symbol.getParent() == view && price.getParent() == view
                    && symbol.getText().length() > 0) {
                into.put(symbol.getText().toString(), price.getText().toString());
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** The derivatives login (demo) from the bottom menu; once a process (the program's state outlives a test). */
    static View derivativesLogin(TradeActivity activity) throws Exception {
        return derivativesLogin(activity, "demo", "demo1234");
    }

    static View derivativesLogin(TradeActivity activity, String user, String password) throws Exception {
        TradeSettings state = TradeSettings.getInstance();
        View menu = (View) activity.layoutRefs.menuView;
        // the broker's trade and futures configurations arrive: the menu offers derivatives trading
        assertTrue(ProgramStarter.until(() -> menu.findViewWithTag(ScreenType2.DerivativesTrade) != null, 30000L));
        assertEquals(ConnectionState.Connected, state.g2ffStatus);
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.DerivativesTrade));
        assertTrue(ProgramStarter.until(() -> resumed(activity, DerivativesLoginFragment.class), 30000L));
        View login = activity.g2ffConnection.getView();
        ((EditText) login.findViewById(ViewIds.txt_EditID)).setText(user);
        ((EditText) login.findViewById(ViewIds.txt_EditPwd)).setText(password);
        ProgramStarter.tap(login.findViewById(ViewIds.btn_Login));
        // the futures link logs in and the login screen goes
        assertTrue(ProgramStarter.until(() -> state.futuresStatus == ConnectionState.Connected
                && !resumed(activity, DerivativesLoginFragment.class), 30000L));
        assertTrue(STUB.futures.log.toString(), STUB.futures.log.contains("login " + user + " OK"));
        return menu;
    }

    @Test
    public void derivativesLoginThenTheHkexPageShowsTheFuturesPrices() throws Exception {
        TradeActivity activity = (TradeActivity) ProgramStarter.start("trade", ".TradeActivity", 30000L);
        View menu = derivativesLogin(activity);

        // derivatives trading, whose menu offers the derivatives' prices
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.DerivativesTrade));
        assertTrue(ProgramStarter.until(() -> menu.findViewWithTag(ScreenType2.DerivativesInfo) != null, 30000L));
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.DerivativesInfo));
        assertTrue(ProgramStarter.until(() -> resumed(activity, DerivativesFragment.class), 30000L));
        // its watchlist's edit shows the compact title bar, whose back key ends the edit
        View info = activity.derivativesFragment.getView();
        ProgramStarter.tap(info.findViewById(ViewIds.btn_Edit));
        assertTrue(ProgramStarter.until(() -> info.findViewById(ViewIds.viewTitleCompact).isShown(), 30000L));
        ProgramStarter.tap(info.findViewById(ViewIds.btn_Back));
        assertTrue(ProgramStarter.until(() -> info.findViewById(ViewIds.viewTitle).isShown(), 30000L));

        // the page selector's second page: the HK exchange's futures
        ViewGroup pages = (ViewGroup) ((ViewGroup) activity.derivativesFragment.getView()
                .findViewById(ViewIds.view_select)).getChildAt(0);
        ProgramStarter.tap(pages.getChildAt(1));
        FuturesBook book = STUB.futures.book;
        Map<String, String> shown = new HashMap<>();
        assertTrue(ProgramStarter.until(() -> {
            Fragment hkex = child(activity.derivativesFragment, FuturesHkexFragment.class);
            shown.clear();
            if (hkex == null || hkex.getView() == null) {
                return false;
            }
            rows(hkex.getView(), shown);
            for (FuturesBook.Product p : book.products.values()) {
                if (p.commodity.equals("HSI") && (!shown.containsKey(p.id) || shown.get(p.id).isEmpty())) {
                    return false;
                }
            }
            return true;
        }, 30000L));
        // each contract's row shows the price the futures link gave it
        for (FuturesBook.Product p : book.products.values()) {
            if (p.commodity.equals("HSI")) {
                assertEquals(p.id, p.last, Double.parseDouble(shown.get(p.id).replace(",", "")), 1e-6);
            }
        }
        assertTrue(STUB.futures.log.toString(), STUB.futures.log.stream().anyMatch(s -> s.startsWith("MarketPrice")));
        // each price lies in its key, which draws no word over it
        View priced = rowOf(child(activity.derivativesFragment, FuturesHkexFragment.class).getView(),
                book.products.values().stream().filter(p -> p.commodity.equals("HSI")).findFirst().get().id);
        TextView price = priced.findViewById(ViewIds.lbl_Price);
        TextView key = priced.findViewById(ViewIds.btn_Price);
        assertTrue(price.getWidth() > 0 && price.getLeft() >= key.getLeft() && price.getRight() <= key.getRight());
        assertEquals("", key.getText().toString() + ((TextView) priced.findViewById(ViewIds.btn_Other)).getText());

        // a contract's row opens the derivatives ticket, whose queues show the futures link's depth of it
        FuturesBook.Product contract = book.products.values().stream().filter(p -> p.commodity.equals("HSI")).findFirst().get();
        ProgramStarter.tap(rowOf(child(activity.derivativesFragment, FuturesHkexFragment.class).getView(), contract.id));
        assertTrue(ProgramStarter.until(() -> resumed(activity, DerivativesTicketFragment.class), 30000L));
        Map<String, Object> depth = book.depth(contract.id);
        List<String> expected = new ArrayList<>();
        for (String side : new String[] {"bid", "ask"}) {
            for (Object level : (List<?>) depth.get(side)) {
                expected.add(String.format(Locale.US, "%.0f", ((Map<?, ?>) level).get("price")));
                expected.add(String.valueOf(((Map<?, ?>) level).get("volume")));
            }
        }
        List<String> queue = new ArrayList<>();
        boolean shownDepth = ProgramStarter.until(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DerivativesTicketFragment && fragment.isResumed()) {
                    queue.clear();
                    queue.addAll(Arrays.asList(MarketScreens.texts(((DerivativesTicketFragment) fragment).queueView).split("\n")));
                }
            }
            return queue.containsAll(expected);
        }, 30000L);
        System.out.println("DEPTH " + contract.id + ": " + queue + " of " + expected);
        assertTrue(shownDepth);
        // the queue's bid side: its levels' quantity over both sides'
        double bids = 0;
        double all = 0;
        for (String side : new String[] {"bid", "ask"}) {
            for (Object level : (List<?>) depth.get(side)) {
                all += ((Number) ((Map<?, ?>) level).get("volume")).doubleValue();
                bids += side.equals("bid") ? ((Number) ((Map<?, ?>) level).get("volume")).doubleValue() : 0;
            }
        }
        String ratio = queue.stream().filter(t -> t.matches("[0-9.]+%")).findFirst().orElse(null);
        assertTrue(queue.toString(), ratio != null && !queue.contains("--%"));
        assertEquals(queue.toString(), bids / all * 100, Double.parseDouble(ratio.substring(0, ratio.length() - 1)), 1.0);

        // the ticket's title names the contract; its simple ticket buys 2 and sells 1 at market
        DerivativesTicketFragment ticket = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DerivativesTicketFragment && fragment.isResumed()) {
                ticket = (DerivativesTicketFragment) fragment;
            }
        }
        assertEquals(contract.id, ((TextView) ticket.getView().findViewById(ViewIds.lbl_Symbol)).getText().toString());
        // and its exchange, as the futures link's exchange list names it
        assertEquals("HKEX", ((TextView) ticket.getView().findViewById(ViewIds.lbl_Exchg)).getText().toString());
        TicketViews simple = ticket.orderTicket.views;
        assertTrue(ProgramStarter.until(() -> simple.btnBuy != null && simple.btnBuy.isShown() && simple.btnBuy.getWidth() > 0
                && simple.btnSell.getWidth() > 0 && simple.btnQtyUp.getWidth() > 0, 30000L));
        ProgramStarter.tap(simple.btnQtyUp);
        ProgramStarter.step();
        assertEquals("2", simple.lblValQty.getText().toString());
        ProgramStarter.tap(simple.btnBuy);
        assertTrue(STUB.futures.log.toString(), ProgramStarter.until(() -> order(book, contract.id, true) != null, 30000L));
        // the reply takes the ticket's updating overlay away
        DerivativesTicketFragment shownTicket = ticket;
        assertTrue(ProgramStarter.until(() -> shownTicket.updatingView == null || shownTicket.updatingView.getParent() == null, 30000L));
        ProgramStarter.tap(simple.btnQtyDw);
        ProgramStarter.step();
        ProgramStarter.tap(simple.btnSell);
        assertTrue(STUB.futures.log.toString(), ProgramStarter.until(() -> order(book, contract.id, false) != null, 30000L));
        FuturesBook.Order buy = order(book, contract.id, true);
        FuturesBook.Order sell = order(book, contract.id, false);
        assertEquals(2, buy.qty);
        assertEquals(1, sell.qty);
        assertEquals("FD1001", buy.accNo);

        // the ticket's own pages: the Position tab shows the account's position of the contract, Order Book its orders
        DerivativesTicketFragment shownTicket2 = ticket;
        View positionTab = ticket.getView().findViewById(ViewIds.btnPosition);
        View orderbookTab = ticket.getView().findViewById(ViewIds.btnOrderbook);
        // the user drags the ticket up until its tabs show whole
        android.graphics.Rect seen = new android.graphics.Rect();
        for (int i = 0; i < 10 && !(positionTab.getGlobalVisibleRect(seen) && seen.height() == positionTab.getHeight()); i++) {
            ProgramStarter.drag(ticket.views.compositeCtrl, 0, -ticket.views.compositeCtrl.getHeight() / 2f);
        }
        assertTrue(positionTab.getGlobalVisibleRect(seen) && seen.height() == positionTab.getHeight() && orderbookTab.getWidth() > 0);
        ProgramStarter.tap(orderbookTab);
        List<String> rows = new ArrayList<>();
        boolean paged = ProgramStarter.until(() -> {
            rows.clear();
            rows.addAll(Arrays.asList(MarketScreens.texts(shownTicket2.orderbookList).split("\n")));
            return ((androidx.viewpager.widget.ViewPager) shownTicket2.views.pager).getCurrentItem() == 1 && shownTicket2.orderbookList.isShown()
                    && rows.contains("+2") && rows.contains("-1");
        }, 30000L);
        assertTrue(rows.toString(), paged);
        ProgramStarter.tap(positionTab);
        paged = ProgramStarter.until(() -> {
            rows.clear();
            rows.addAll(Arrays.asList(MarketScreens.texts(shownTicket2.positionList).split("\n")));
            return ((androidx.viewpager.widget.ViewPager) shownTicket2.views.pager).getCurrentItem() == 0 && shownTicket2.positionList.isShown()
                    && rows.contains(contract.id) && rows.contains("1");
        }, 30000L);
        assertTrue(rows.toString(), paged);
        // the row's profit: the stand-in's price against the position's average, at HK$50 a point
        FuturesBook.Position held = book.accounts.get("FD1001").positions.get(contract.id);
        double profit = (contract.last - Math.round(held.avgPrice * 100) / 100.0) * held.net * contract.multiplier;
        List<Double> profits = new ArrayList<>();
        assertTrue(profits + " " + profit, ProgramStarter.until(() -> {
            profits.clear();
            TradeShellJobsTest.numbers(shownTicket2.positionList, ViewIds.lbl_Profit, profits);
            return profits.size() == 1 && Math.abs(profits.get(0) - profit) < 0.5;
        }, 30000L));
        // the stand-in's market moves the price (a tick): the profit follows it
        for (double was = contract.last, i = 0; contract.last == was && i < 100; i++) {
            STUB.futures.tick();
        }
        double moved = (contract.last - Math.round(held.avgPrice * 100) / 100.0) * held.net * contract.multiplier;
        assertTrue(profits + " " + moved, ProgramStarter.until(() -> {
            profits.clear();
            TradeShellJobsTest.numbers(shownTicket2.positionList, ViewIds.lbl_Profit, profits);
            return profits.size() == 1 && Math.abs(profits.get(0) - moved) < 0.5;
        }, 30000L));

        // derivatives trading's portfolio (back from the ticket): the position of the contract and the two orders
        ProgramStarter.tap(ticket.getView().findViewById(ViewIds.btnBack));
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.DerivativesTrade));
        assertTrue(ProgramStarter.until(() -> resumed(activity, PortfolioDerivativesFragment.class), 30000L));
        PortfolioDerivativesFragment portfolio = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PortfolioDerivativesFragment && fragment.isResumed()) {
                portfolio = (PortfolioDerivativesFragment) fragment;
            }
        }
        PortfolioDerivativesFragment shownPortfolio = portfolio;
        long net = book.accounts.get("FD1001").positions.get(contract.id).net;
        assertEquals(1, net);
        List<String> lines = new ArrayList<>();
        boolean listed = ProgramStarter.until(() -> {
            lines.clear();
            lines.addAll(Arrays.asList(MarketScreens.texts(shownPortfolio.positionView).split("\n")));
            return lines.contains(contract.id) && lines.contains(String.valueOf(net));
        }, 30000L);
        assertTrue(lines.toString(), listed);
        // its profit: the same figure
        assertTrue(profits + " " + moved, ProgramStarter.until(() -> {
            profits.clear();
            TradeShellJobsTest.numbers(shownPortfolio.positionView, ViewIds.lbl_Profit, profits);
            return profits.size() == 1 && Math.abs(profits.get(0) - moved) < 0.5;
        }, 30000L));
        // its Order Book tab: the buy (+2) and the sell (-1) of the contract
        View orderTab = shownPortfolio.getView().findViewById(ViewIds.btnOrderbook);
        assertTrue(orderTab.isShown() && orderTab.getWidth() > 0);
        ProgramStarter.tap(orderTab);
        listed = ProgramStarter.until(() -> listsBoth(shownPortfolio, 1, shownPortfolio.orderBookView, lines), 30000L);
        assertTrue(lines.toString(), listed);
        for (String qty : new String[] {"+2", "-1"}) {
            assertTrue(lines.toString(), ProgramStarter.until(() -> OrderJobsTest.underCaptions(shownPortfolio.orderBookView, qty, OrderJobsTest.ORDER_CELLS), 30000L));
        }
        // its Trade Book tab: the two fills, each cell under its caption
        ProgramStarter.tap(shownPortfolio.getView().findViewById(ViewIds.btnTradebook));
        listed = ProgramStarter.until(() -> listsBoth(shownPortfolio, 2, shownPortfolio.tradeBookView, lines), 30000L);
        assertTrue(lines.toString(), listed);
        for (String qty : new String[] {"+2", "-1"}) {
            assertTrue(lines.toString(), ProgramStarter.until(() -> OrderJobsTest.underCaptions(shownPortfolio.tradeBookView, qty, ViewIds.lbl_Symbol,
                    ViewIds.lbl_Name, ViewIds.lbl_Name, ViewIds.lbl_Name, ViewIds.lbl_Qty, ViewIds.lbl_Qty, ViewIds.lbl_Price, ViewIds.lbl_Qty, ViewIds.lbl_Time, ViewIds.lbl_Time), 30000L));
        }
    }

    /** Whether the portfolio shows its page (1 the order book, 2 the trade book) and its table lists the buy (+2) and the sell (-1); the table's lines go into lines. */
    static boolean listsBoth(PortfolioDerivativesFragment portfolio, int page, View table, List<String> lines) {
        lines.clear();
        lines.addAll(Arrays.asList(MarketScreens.texts(table).split("\n")));
        return portfolio.viewHolder.pager.getCurrentItem() == page && lines.contains("+2") && lines.contains("-1");
    }

    /** The stand-in's order of a contract on one side, or null. */
    static FuturesBook.Order order(FuturesBook book, String product, boolean buy) {
        synchronized (book) {
            for (FuturesBook.Order o : book.orders) {
                if (o.product.equals(product) && o.buy == buy) {
                    return o;
                }
            }
        }
        return null;
    }

    /** The row of a table that shows a symbol. */
    static View rowOf(View view, String symbol) {
        TextView label = view.findViewById(ViewIds.lbl_Symbol);
        if (label != null && label.getParent() == view && symbol.contentEquals(label.getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = rowOf(((ViewGroup) view).getChildAt(i), symbol);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void openAccountLoadsTheAccountOpeningPageTheBrokerNames() throws Exception {
        TradeActivity activity = (TradeActivity) ProgramStarter.start("trade", ".TradeActivity", 30000L);
        View menu = (View) activity.layoutRefs.menuView;
        // the broker's trade configuration arrives; its equity login offers account opening
        assertTrue(ProgramStarter.until(() -> menu.findViewWithTag(ScreenType2.EquityTrade) != null
                && ServerUrls.getInstance().accountUrl != null, 30000L));
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.EquityTrade));
        assertTrue(ProgramStarter.until(() -> resumed(activity, LoginFragment2.class), 30000L));
        ProgramStarter.tap(activity.tradeConnection.getView().findViewById(ViewIds.btn_OpenAccount));
        assertTrue(ProgramStarter.until(() -> resumed(activity, BrowserFragment.class), 30000L));
        BrowserFragment browser = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BrowserFragment && fragment.isResumed()) {
                browser = (BrowserFragment) fragment;
            }
        }
        WebView page = browser.getView().findViewById(ViewIds.webView);
        assertNotNull(page);
        assertTrue(ProgramStarter.until(() -> shadowOf(page).getLastLoadedUrl() != null, 30000L));
        // the page the broker's trade configuration names for account opening
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(ServerUrls.getInstance().accountUrl, url);
        assertTrue(url, url.contains("/pages/openaccount") && url.contains("siteid=" + TradeSettings.getInstance().currBrokerId));
        assertEquals(View.VISIBLE, page.getVisibility());
        // and the stand-in serves it: the broker's own page
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains(STUB.data.broker(TradeSettings.getInstance().currBrokerId).nameEn)
                    && html.contains("Open an account"));
        }
    }

    @Test
    public void equityInfoOffersTheMarketOverviewsAndTheGreyMarketOfTheBroker() throws Exception {
        TradeActivity activity = (TradeActivity) ProgramStarter.start("trade", ".TradeActivity", 30000L);
        TradeSettings state = TradeSettings.getInstance();
        // the broker list names the stand-in's broker first: the shell picks it, and its code
        assertTrue(ProgramStarter.until(() -> state.brokerCode != BrokerCode.None, 30000L));
        assertEquals(BrokerCode.AFEDEMO, state.brokerCode);
        View menu = (View) activity.layoutRefs.menuView;
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.EquityInfo));
        assertTrue(ProgramStarter.until(() -> resumed(activity, EquityFragment.class), 30000L));
        EquityFragment info = activity.infoFragment;
        // the page selector: the watchlist, the HK, US and AH overviews, and for this broker the grey market
        ViewGroup pages = (ViewGroup) ((ViewGroup) info.getView().findViewById(ViewIds.view_select)).getChildAt(0);
        assertEquals(5, pages.getChildCount());
        Class<?>[] kinds = {EquityHkFragment.class, EquityUsFragment.class, EquityAhFragment.class, GreyMktFragment.class};
        Fragment[] shown = {info.hkPage, info.usPage, info.ahPage, info.greyMktPage};
        // each overview's sections hold their views: the index price boxes (HK, US, over the ranking
        // table), the northbound balances (AH, over its index boxes), the grey market's table
        int[] section = {ViewIds.viewPriceBox1, ViewIds.viewPriceBox3, ViewIds.viewBalanceBox4, ViewIds.view_TableContent};
        for (int i = 0; i < kinds.length; i++) {
            assertTrue(kinds[i].getName(), kinds[i].isInstance(shown[i]));
            ProgramStarter.tap(pages.getChildAt(i + 1));
            Fragment page = shown[i];
            int index = i + 1;
            assertTrue(kinds[i].getName(), ProgramStarter.until(() -> page.getView() != null
                    && info.views.contentPager.getCurrentItem() == index, 10000L));
            assertNotNull(kinds[i].getName(), page.getView().findViewById(section[i]));
        }
    }

    @Test
    public void theLoginPanelsAboutDisclaimerAndContactOpenTheProductsPageInAPopover() throws Exception {
        RootActivity activity = (RootActivity) ProgramStarter.start("launcher", ".RootActivity", 30000L);
        app.workspace.LoginFragment panel = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof app.workspace.LoginFragment && fragment.getView() != null
                    && fragment.getView().findViewById(ViewIds.btn_AboutProduct) != null) {
                panel = (app.workspace.LoginFragment) fragment;
            }
        }
        assertNotNull(panel);
        app.workspace.LoginFragment login = panel;
        String expected = ServerUrls.getInstance().getPopupContent();
        for (int id : new int[] {ViewIds.btn_AboutProduct, ViewIds.btn_Disclaimer, ViewIds.btn_Contact}) {
            login.messageDialog = null;
            ProgramStarter.tap(login.getView().findViewById(id));
            // the popover holds the page of the product's logon information
            assertTrue(ProgramStarter.until(() -> login.messageDialog != null && login.messageDialog.isAttachedToWindow()
                    && shadowOf(login.messageDialog.webView).getLastLoadedUrl() != null, 10000L));
            assertEquals(expected, shadowOf(login.messageDialog.webView).getLastLoadedUrl());
            // closed by the device's back key
            View popover = login.dialogFragment.getDialog().getWindow().getDecorView();
            popover.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            popover.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            assertTrue(ProgramStarter.until(() -> !login.dialogFragment.isAdded(), 10000L));
        }
        assertTrue(expected, expected.contains("/iphone/LogonInfo.asp"));
        // the stand-in serves it: its broker and the product the program names
        try (InputStream in = new URL(expected).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains(STUB.data.broker(null).nameEn));
        }
    }
}
