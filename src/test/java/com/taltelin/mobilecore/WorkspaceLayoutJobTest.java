package com.taltelin.mobilecore;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.ids.ViewIds;
import app.model4.OrderKind;
import app.quote.detail.HKQuoteFragment;
import app.news.NewsFragment;
import app.workspace.WorkspaceFragment;

import brokerstub.BrokerData;
import brokerstub.InfoMarket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Arranging the workspace as a user does after the login: the layout menu (btn_Layout,
 * LayoutChoiceDialog) picks a layout, a double tap on a cell opens its options menu
 * (WorkspaceOptionsFragment), whose pick puts a screen into the cell, and the screen shows.
 * The helpers serve InfoBarTickerJobTest too (each class runs in a JVM of its own).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceLayoutJobTest extends StandInJobs {
    @Test
    public void theLayoutMenuAndACellsMenuArrangeTheWorkspace() throws Exception {
        RootActivity root = loggedIn();
        FragmentActivity activity = root;
        // a re-login keeps the Full cell's page: demo's watchlist (1 and 700, saved as added) shows them again;
        // the indices on Industry, then the rankings on Top Gainers, show that list's rows again;
        // its quote saved by demo (941, then 1299) comes back with its stock after hkonly's session moved the cell to its
        // watchlist, then to News
        app.layout.CellPagerFragment full = MarketScreens.fullCell(root);
        app.order.list.WatchlistFragment watchlist = MarketScreens.showPage(root, app.order.list.WatchlistFragment.class);
        add(watchlist, "1", "700");
        relogin(root, "demo", "demo1234");
        assertTrue(ProgramStarter.until(() -> full.currentPage() instanceof app.order.list.WatchlistFragment
                && MarketScreens.texts(full.currentPage().getView()).contains("\n" + STUB.info.market.find("00001").name + "\n")
                && MarketScreens.texts(full.currentPage().getView()).contains("\n" + STUB.info.market.find("00700").name + "\n"), 30000L));
        for (String list : new String[] {"M#IND.HK", "RANK.GAIN.HK"}) {
            Class<?> type = list.startsWith("M#") ? app.index.IndexFragment.class : app.toprank.TopRankFragment.class;
            java.util.function.BooleanSupplier rows = () -> type.isInstance(full.currentPage())
                    && MarketScreens.showsList(full.currentPage().getView(), list);
            Object page = MarketScreens.showPage(root, type);
            if (page instanceof app.index.IndexFragment) {
                ProgramStarter.tap(((app.index.IndexFragment) page).views.sellButton);
            } else {
                ProgramStarter.tap(((app.toprank.TopRankFragment) page).catTypeBox);
                ProgramStarter.step();
                IndicesJobTest.pick((android.widget.ListView) ((app.toprank.TopRankFragment) page).rankListView.panels.rightList, "Top Gainers");
            }
            assertTrue(ProgramStarter.until(rows, 30000L));
            relogin(root, "demo", "demo1234");
            assertTrue(list, ProgramStarter.until(rows, 30000L));
        }
        // hkonly, the delayed user, adds 941 and 1299 to its watchlist and leaves the rankings on Top Turnover, the market
        // held still (a delayed row shows its snapshot's price): demo's login shows demo's Top Gainers, not hkonly's list;
        // hkonly's rows show their stocks' names and prices after the add, and after its next login (below)
        STUB.info.setTickMillis(3600000L);
        java.util.function.BooleanSupplier delayedRows = () -> watchlistRow(full.currentPage(), "00941") && watchlistRow(full.currentPage(), "01299");
        relogin(root, "hkonly", "hk1234");
        add(MarketScreens.showPage(root, app.order.list.WatchlistFragment.class), "941", "1299");
        assertTrue(MarketScreens.texts(full.currentPage().getView()), ProgramStarter.until(delayedRows, 30000L));
        app.toprank.TopRankFragment rank = MarketScreens.showPage(root, app.toprank.TopRankFragment.class);
        ProgramStarter.tap(rank.catTypeBox);
        ProgramStarter.step();
        IndicesJobTest.pick((android.widget.ListView) rank.rankListView.panels.rightList, "Top Turnover (LBL_DELAY)");
        java.util.function.BooleanSupplier turnover = () -> full.currentPage() instanceof app.toprank.TopRankFragment
                && MarketScreens.showsList(full.currentPage().getView(), "RANK.VAL.HK");
        assertTrue(ProgramStarter.until(turnover, 30000L));
        relogin(root, "demo", "demo1234");
        assertTrue(MarketScreens.texts(full.currentPage().getView()), ProgramStarter.until(() -> full.currentPage() instanceof app.toprank.TopRankFragment
                && MarketScreens.showsList(full.currentPage().getView(), "RANK.GAIN.HK"), 30000L));
        for (String code : new String[] {"00941", "01299"}) {
            InfoMarket.Quote q = STUB.info.market.find(code);
            java.util.function.BooleanSupplier quote = () -> full.currentPage() instanceof HKQuoteFragment
                    && q.name.equals(text(full.currentPage().getView(), ViewIds.lblVal_SymbolName))
                    && WorkspaceQuoteTest.same(text(full.currentPage().getView(), ViewIds.lblVal_Nominal), q.last);
            WorkspaceQuoteTest.enter(MarketScreens.showPage(root, HKQuoteFragment.class).getView(), code);
            assertTrue(ProgramStarter.until(quote, 60000L));
            relogin(root, "hkonly", "hk1234");
            // hkonly's login shows its own page: its Top Turnover, then its watchlist (left there), whose rows show their prices
            if (code.equals("00941")) {
                assertTrue(ProgramStarter.until(turnover, 30000L));
                MarketScreens.showPage(root, app.order.list.WatchlistFragment.class);
            }
            assertTrue(MarketScreens.texts(full.currentPage().getView()), ProgramStarter.until(delayedRows, 30000L));
            if (code.equals("01299")) {
                STUB.info.setTickMillis(1000L);
                MarketScreens.showPage(root, NewsFragment.class);
            }
            relogin(root, "demo", "demo1234");
            assertTrue(code, ProgramStarter.until(quote, 60000L));
        }

        ProgramStarter.tap(root.findViewById(ViewIds.btn_Layout));
        assertTrue(ProgramStarter.until(() -> shown(activity, "LayoutMenu"), 30000L));
        View menu = fragment(activity, "LayoutMenu").getView();
        assertTrue(menu.findViewById(ViewIds.btn_LayoutFull).isActivated());
        ProgramStarter.tap(menu.findViewById(ViewIds.btn_LayoutLeftRight));
        assertTrue(ProgramStarter.until(() -> ((ViewPager) root.views.layoutPager).getCurrentItem() == 1
                && !shown(activity, "LayoutMenu"), 30000L));

        // the left cell of the left-right layout (the quote of 700): a double tap on its stock's
        // name, not on one of the quote's keys (its broker queue captions take their taps),
        // opens its options menu
        View cell = root.layouts.get(1).getView().findViewById(ViewIds.cellLeft).findViewById(ViewIds.CellViewPager);
        // its menu's pop-up Chart: the quote's stock (700), not the menu's fallback
        popUpChart(root, shownIn(cell, ViewIds.lblVal_SymbolName), "00700");
        doubleTap(root, shownIn(cell, ViewIds.lblVal_SymbolName));
        assertTrue(ProgramStarter.until(() -> shown(activity, "WSMenu"), 30000L));
        View pick = findText(fragment(activity, "WSMenu").getView(), "TT_NEWS");
        assertNotNull(pick);
        ProgramStarter.tap(pick);

        // the cell shows the news screen, with a tab for each of the stand-in's news groups
        assertTrue(ProgramStarter.until(() -> {
            NewsFragment news = currentNews(root);
            if (news == null || !news.getView().isShown() || shown(activity, "WSMenu")) {
                return false;
            }
            List<String> texts = texts(news.getView());
            for (BrokerData.NewsGroup group : STUB.data.newsGroups) {
                if (!texts.contains(group.nameEn)) {
                    return false;
                }
            }
            return true;
        }, 60000L));
        // the cell menu's pop-up chart, from the news cell: the menu closes and the popover charts
        // the cell's stock, the quote's it showed before (700)
        popUpChart(root, shownIn(cell, ViewIds.scrollView_H), "00700");
        // from the trade log cell of the Four layout: its stock's chart (700)
        ProgramStarter.tap(root.findViewById(ViewIds.btn_Layout));
        assertTrue(ProgramStarter.until(() -> shown(activity, "LayoutMenu"), 30000L));
        ProgramStarter.tap(fragment(activity, "LayoutMenu").getView().findViewById(ViewIds.btn_LayoutFour));
        assertTrue(ProgramStarter.until(() -> ((ViewPager) root.views.layoutPager).getCurrentItem() == 4
                && !shown(activity, "LayoutMenu"), 30000L));
        popUpChart(root, shownIn(root.layouts.get(4).getCellPage(2).getView().findViewById(ViewIds.CellViewPager), ViewIds.lblVal_SymbolName), "00700");
        halfQuoteOf5(root);
        // from that quote cell: the quote's stock (5), not the menu's fallback
        HKQuoteFragment quote = null;
        for (Object page : root.layouts.get(2).collectCurrentPages()) {
            quote = page instanceof HKQuoteFragment && ((HKQuoteFragment) page).subType != OrderKind.Full ? (HKQuoteFragment) page : quote;
        }
        // its symbol field, never edited, shows no Clear key (the field's clear mode is Never)
        View symbol = quote.getView().findViewById(ViewIds.txt_Symbol);
        assertTrue(symbol.isShown() && !symbol.findViewById(ViewIds.btn_clear).isShown());
        popUpChart(root, quote.getView().findViewById(ViewIds.lblVal_SymbolName), "00005");

        // logged out (the settings' Logout, OK) and in as a delayed-only user (hkonly), whose chart
        // charts an HK stock only: the quote cell's pop-up Chart shows the stock (the cell's 5.HK)
        relogin(root, "hkonly", "hk1234");
        halfQuoteOf5(root);
        for (Object page : root.layouts.get(2).collectCurrentPages()) {
            quote = page instanceof HKQuoteFragment && ((HKQuoteFragment) page).subType != OrderKind.Full ? (HKQuoteFragment) page : quote;
        }
        popUpChart(root, quote.getView().findViewById(ViewIds.lblVal_SymbolName), "00005");
        // right after, the Cell-and-table layout's quote cell: its stock's (700's) figures and picture, not 5's late ones
        ProgramStarter.tap(root.findViewById(ViewIds.btn_Layout));
        assertTrue(ProgramStarter.until(() -> shown(root, "LayoutMenu"), 30000L));
        ProgramStarter.tap(fragment(root, "LayoutMenu").getView().findViewById(ViewIds.btn_LayoutCellAndTable));
        assertTrue(ProgramStarter.until(() -> ((ViewPager) root.views.layoutPager).getCurrentItem() == 3 && !shown(root, "LayoutMenu"), 30000L));
        popUpChart(root, shownIn(root.layouts.get(3).getCellPage(0).getView().findViewById(ViewIds.CellViewPager), ViewIds.lblVal_SymbolName), "00700");
        // the Four layout's trade-log cell, whose trade log a snapshot pack doesn't offer: the quote of its stock (700's name and price), and its pop-up Chart 700's
        ProgramStarter.tap(root.findViewById(ViewIds.btn_Layout));
        assertTrue(ProgramStarter.until(() -> shown(root, "LayoutMenu"), 30000L));
        ProgramStarter.tap(fragment(root, "LayoutMenu").getView().findViewById(ViewIds.btn_LayoutFour));
        View tlogCell = root.layouts.get(4).getCellPage(2).getView().findViewById(ViewIds.CellViewPager);
        InfoMarket.Quote q = STUB.info.market.find("00700");
        assertTrue(ProgramStarter.until(() -> ((ViewPager) root.views.layoutPager).getCurrentItem() == 4 && !shown(root, "LayoutMenu")
                && q.name.equals(text(shownIn(tlogCell, ViewIds.lblVal_SymbolName), ViewIds.lblVal_SymbolName))
                && WorkspaceQuoteTest.same(text(shownIn(tlogCell, ViewIds.lblVal_Nominal), ViewIds.lblVal_Nominal), q.last), 60000L));
        popUpChart(root, shownIn(tlogCell, ViewIds.lblVal_SymbolName), "00700");
    }

    /** The codes added on the watchlist's stock pad (Go, then Add), each told saved, its OK pressed. */
    static void add(app.order.list.WatchlistFragment watchlist, String... codes) throws Exception {
        assertTrue(ProgramStarter.until(() -> watchlist.watchlist != null, 30000L));
        for (String code : codes) {
            MarketScreens.padGo(watchlist, code);
            assertTrue(ProgramStarter.until(() -> watchlist.stockPadView.mode == app.touch.PadAction.Add, 30000L));
            ProgramStarter.tap(watchlist.stockPadView.views.priceButton);
            assertTrue(WatchlistJobTest.tells("MSG_MY_QUOTE_SAVED"));
            ProgramStarter.tap(app.config2.DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        }
    }

    /** Whether the page is the watchlist and its row of the stock shows the stock's name and the stand-in's price. */
    static boolean watchlistRow(WorkspaceFragment page, String code) {
        android.widget.ListView rows = page instanceof app.order.list.WatchlistFragment
                ? (android.widget.ListView) ((app.order.list.WatchlistFragment) page).tableView.views.listView : null;
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            List<String> cells = new ArrayList<>();
            for (String cell : MarketScreens.texts(rows.getChildAt(i)).split("\n")) {
                cells.add(cell.trim());
            }
            if (cells.contains(STUB.info.market.find(code).name) && cells.contains(MarketScreens.price(code))) {
                return true;
            }
        }
        return false;
    }

    /** The settings' Logout, its OK, then the user's login. */
    static void relogin(RootActivity root, String user, String password) throws Exception {
        ProgramStarter.tap(root.findViewById(ViewIds.btn_Settings));
        assertTrue(ProgramStarter.until(() -> SettingsJobsTest.pick(root.settingsPopover, app.workspace.SettingsOption.Logout), 30000L));
        assertTrue(ProgramStarter.until(() -> app.config2.DialogHelper.alertDialog != null && app.config2.DialogHelper.alertDialog.isShowing(), 30000L));
        ProgramStarter.tap(app.config2.DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        assertTrue(ProgramStarter.until(() -> app.trade.settings.AppSettings.getInstance().appMode == 2, 30000L));
        ProgramStarter.login(root, user, password, 60000L);
    }

    /** A double tap on the cell's view (none of its keys or rows), the menu's pop-up Chart: the menu closes, the popover shows the stock's chart, its figures (the stand-in's open) and its picture. */
    static void popUpChart(RootActivity root, View cell, String code) throws Exception {
        doubleTap(root, cell);
        assertTrue(ProgramStarter.until(() -> shown(root, "WSMenu"), 30000L));
        ProgramStarter.tap(fragment(root, "WSMenu").getView().findViewWithTag("Chart^None"));
        String name = STUB.info.market.find(code).name;
        boolean charted = ProgramStarter.until(() -> {
            for (Object page : root.layoutPopover == null ? new ArrayList<>() : root.layoutPopover.collectCurrentPages()) {
                View chart = page instanceof app.view.StockChartFragment ? ((WorkspaceFragment) page).getView() : null;
                if (chart != null && chart.isShown() && !shown(root, "WSMenu") && name.equals(text(chart, ViewIds.lblVal_SymbolName))
                        && WorkspaceQuoteTest.same(text(chart, ViewIds.lblVal_OHLCV).replaceAll(".*LBL_CHART_OPEN(\\S+).*", "$1"), STUB.info.market.find(code).open)
                        && !chart.findViewById(ViewIds.lbl_Unavailable).isShown() && chart.findViewById(ViewIds.imgView_Chart).isShown()
                        && ((android.widget.ImageView) chart.findViewById(ViewIds.imgView_Chart)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                        && ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) chart.findViewById(ViewIds.imgView_Chart)).getDrawable()).getBitmap() != null) {
                    return true;
                }
            }
            return false;
        }, 60000L);
        assertTrue(STUB.info.log + "\n" + VnWorkspaceJobs.tree(root.layoutPopoverDialog.getDialog().getWindow().getDecorView()), charted);
        // the back key closes the popover
        android.app.Dialog popover = root.layoutPopoverDialog.getDialog();
        popover.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        popover.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(ProgramStarter.until(() -> !popover.isShowing(), 30000L));
    }

    /** The layout menu's Three layout: its first cell's quote of 5 (not the Full cell's) shows the stand-in's name and price. */
    static void halfQuoteOf5(RootActivity root) throws Exception {
        ProgramStarter.tap(root.findViewById(ViewIds.btn_Layout));
        assertTrue(ProgramStarter.until(() -> shown(root, "LayoutMenu"), 30000L));
        ProgramStarter.tap(fragment(root, "LayoutMenu").getView().findViewById(ViewIds.btn_LayoutThree));
        InfoMarket.Quote q = STUB.info.market.find("00005");
        assertTrue(STUB.info.log.toString(), ProgramStarter.until(() -> {
            for (Object page : root.layouts.get(2).collectCurrentPages()) {
                if (page instanceof HKQuoteFragment && ((HKQuoteFragment) page).subType != OrderKind.Full) {
                    View quote = ((HKQuoteFragment) page).getView();
                    return quote != null && quote.isShown() && quote.findViewById(ViewIds.lblVal_SymbolName).getWidth() > 0
                            && q.name.equals(text(quote, ViewIds.lblVal_SymbolName))
                            && WorkspaceQuoteTest.same(text(quote, ViewIds.lblVal_Nominal), q.last);
                }
            }
            return false;
        }, 60000L));
    }

    static RootActivity loggedIn() throws Exception {
        Activity activity = ProgramStarter.start("launcher", ".RootActivity", 30000L);
        ProgramStarter.login(activity, "demo", "demo1234", 60000L);
        return (RootActivity) activity;
    }

    static Fragment fragment(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static boolean shown(FragmentActivity activity, String tag) {
        Fragment f = fragment(activity, tag);
        return f instanceof DialogFragment && f.isResumed() && ((DialogFragment) f).getDialog() != null
                && ((DialogFragment) f).getDialog().isShowing() && f.getView() != null;
    }

    /** Two taps in the middle of the view, as a finger gives them. */
    static void doubleTap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t + i * 100, t + i * 100, MotionEvent.ACTION_DOWN, x, y, 0));
            activity.dispatchTouchEvent(MotionEvent.obtain(t + i * 100, t + i * 100 + 30, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /** The shown view of the id whose middle lies in the view (on a pager: on its current page); else the view. */
    static View shownIn(View view, int id) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        android.graphics.Rect bounds = new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        List<View> found = new ArrayList<>();
        withId(view, id, found);
        for (View v : found) {
            v.getLocationInWindow(at);
            if (v.isShown() && v.getWidth() > 0 && bounds.contains(at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2)) {
                return v;
            }
        }
        return view;
    }

    static void withId(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                withId(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    static NewsFragment currentNews(RootActivity root) {
        for (Object page : root.layouts.get(1).collectCurrentPages()) {
            if (page instanceof NewsFragment && ((WorkspaceFragment) page).getView() != null) {
                return (NewsFragment) page;
            }
        }
        return null;
    }

    /** The info bar's Hang Seng Index row. */
    static View hsiRow(RootActivity root) {
        View name = findText(root.findViewById(ViewIds.frame_infobar), "LBL_IDX_HSI");
        return name == null ? null : (View) name.getParent().getParent();
    }

    static String nominal(RootActivity root) {
        View row = hsiRow(root);
        return row == null ? "" : text(row, ViewIds.lblVal_Nominal);
    }

    /** The row shows the market's price, its change from the previous close and the change in %. */
    static boolean rowShows(RootActivity root, InfoMarket.Quote q) {
        View row = hsiRow(root);
        if (row == null) {
            return false;
        }
        double last = q.last;
        double change = last - q.prevClose;
        return text(row, ViewIds.lblVal_Nominal).equals(String.format(Locale.US, "%.2f", last))
                && Math.abs(number(text(row, ViewIds.lblVal_NetChg)) - change) < 0.006
                && Math.abs(number(text(row, ViewIds.lblVal_PctChg)) - change * 100 / q.prevClose) < 0.006;
    }

    static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view == null ? "" : String.valueOf(view.getText());
    }

    static double number(String text) {
        try {
            return Double.parseDouble(text.replace("+", "").replace(",", "").replace("%", ""));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
