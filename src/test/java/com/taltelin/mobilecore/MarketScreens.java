package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.order.list.WatchlistFragment;
import app.layout.CellPagerFragment;
import app.model4.PanelLayout;
import app.trade.SharedStandIn;

import brokerstub.BrokerStub;
import brokerstub.InfoMarket;

import com.taltelin.mobilecore.uicomponent.StockPadView;

import java.util.List;

/**
 * What the market screens' job tests (TopRankJobTest, IndicesJobTest, NewsJobTest,
 * WatchlistJobTest) do as a user: start the program, log in, swipe the workspace's full cell to a
 * screen, read what the screen shows, and compute what it should show from the stand-in.
 */
final class MarketScreens {
    static final BrokerStub STUB = SharedStandIn.get();

    private MarketScreens() {
    }

    /** Starts the program and logs in as demo; returns RootActivity once its workspace's full cell stands. */
    static Activity startAndLogin() throws Exception {
        Activity activity = ProgramStarter.start("launcher", ".RootActivity", 30000L);
        System.out.println("login: " + ProgramStarter.login(activity, "demo", "demo1234", 60000L));
        assertTrue(ProgramStarter.until(() -> fullCell(activity) != null, 30000L));
        return activity;
    }

    /** The workspace's full cell (its pager of every screen), once it is shown. */
    static CellPagerFragment fullCell(Activity activity) {
        return findCell(((FragmentActivity) activity).getSupportFragmentManager());
    }

    static CellPagerFragment findCell(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof CellPagerFragment && ((CellPagerFragment) f).cellType == PanelLayout.Full
                    && f.isResumed() && ((CellPagerFragment) f).viewPager != null) {
                return (CellPagerFragment) f;
            }
            CellPagerFragment inner = f.isAdded() ? findCell(f.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Swipes the full cell to the page of the given screen, as a user swipes its pager. */
    @SuppressWarnings("unchecked")
    static <T> T showPage(Activity activity, Class<T> type) throws InterruptedException {
        CellPagerFragment cell = fullCell(activity);
        for (int i = 0; i < cell.pages.size(); i++) {
            if (type.isInstance(cell.pages.get(i))) {
                swipeTo(cell.viewPager, i);
                ProgramStarter.until(() -> false, 1000L);
                return (T) cell.pages.get(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " page in the full cell");
    }

    /** Swipes the pager a page a drag, as a finger does, until it shows the page at the index. */
    static void swipeTo(androidx.viewpager.widget.ViewPager pager, int index) {
        for (int n = 0; n < 30 && pager.getCurrentItem() != index; n++) {
            ProgramStarter.drag(pager, (pager.getCurrentItem() < index ? -0.7f : 0.7f) * pager.getWidth(), 0);
        }
        assertTrue(pager.getCurrentItem() + " of " + pager.getChildCount() + ", not " + index, pager.getCurrentItem() == index);
    }

    /** Every text the view's TextViews show, one line each. */
    static String texts(View view) {
        StringBuilder b = new StringBuilder();
        collect(view, b);
        return b.toString();
    }

    static void collect(View view, StringBuilder b) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            b.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), b);
            }
        }
    }

    /** Whether the view shows the stand-in's list (a ranking...) as it computes it now: its members' names, in its order. */
    static boolean showsList(View view, String list) {
        return showsList(view, list, q -> q.name);
    }

    /** The same, its members named in a language of the stand-in's (their Simplified names: q -> q.nameSc). */
    static boolean showsList(View view, String list, java.util.function.Function<InfoMarket.Quote, String> name) {
        List<InfoMarket.Quote> members = STUB.info.market.list(list, 20);
        String shown = texts(view);
        int at = 0;
        for (InfoMarket.Quote q : members) {
            at = shown.indexOf("\n" + name.apply(q) + "\n", at);
            if (at < 0) {
                return false;
            }
        }
        return !members.isEmpty();
    }

    /** Taps the watchlist's symbol field, types the code on its stock pad and presses Go. */
    static void padGo(WatchlistFragment page, String code) throws InterruptedException {
        if (page.stockPadView == null || !page.stockPadView.isAttachedToWindow()) {
            ProgramStarter.tap(page.views.symbolEdit);
        }
        go(page.stockPadView, code);
    }

    /** Types the code (an HK stock's) on a screen's stock pad and presses Go. */
    static void go(StockPadView pad, String code) throws InterruptedException {
        pad.setStockCode("");
        for (char digit : code.toCharArray()) {
            ProgramStarter.tap(pad.findViewById(StockPadView.keypadIds[digit - '0']));
        }
        // Go, or HK's Go where the pad offers one a market
        View go = (View) pad.views.priceButton;
        ProgramStarter.tap(go.isShown() ? go : pad.findViewById(app.ids.ViewIds.keypad_btn_go_HK));
        ProgramStarter.step();
    }

    /** The stand-in's last price of a stock, as the screens write it (two decimals). */
    static String price(String code) {
        return String.format(java.util.Locale.US, "%.2f", STUB.info.market.byCode(code).last);
    }
}
