package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.config2.ServerUrls;
import app.layout.CellPagerFragment;
import app.model4.PanelLayout;
import app.toprank.TopRankFragment;
import app.trade.ProgramWorkers;
import app.trade.SharedStandIn;

import brokerstub.BrokerStub;
import brokerstub.InfoMarket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The market screens' jobs (issue 22), from the program's start through its workspace as a user
 * reaches them (the full cell's pages, swiped to): top rankings, indices and constituents, news,
 * fundamentals, the watchlist.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketScreensJobsTest {
    static final BrokerStub STUB;

    static {
        STUB = SharedStandIn.get();
    }

    @Before
    public void pointAtTheStandIn() {
        ServerUrls.getInstance().useHostSetting();
    }

    @After
    public void stopTheProgramsWorkers() {
        ProgramWorkers.stop((AppDelegate) RuntimeEnvironment.getApplication());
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
                cell.viewPager.setCurrentItem(i, false);
                ProgramStarter.until(() -> false, 1000L);
                return (T) cell.pages.get(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " page in the full cell");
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
        List<InfoMarket.Quote> members = STUB.info.market.list(list, 20);
        String shown = texts(view);
        int at = 0;
        for (InfoMarket.Quote q : members) {
            at = shown.indexOf("\n" + q.name + "\n", at);
            if (at < 0) {
                return false;
            }
        }
        return !members.isEmpty();
    }

    @Test
    public void topRankingsOfTwoMarketsAndTwoTypes() throws Exception {
        Activity activity = startAndLogin();
        TopRankFragment page = showPage(activity, TopRankFragment.class);
        // the main board's top volume comes first: its leader is the stand-in's
        boolean shown = ProgramStarter.until(() -> showsList(page.getView(), "RANK.VOL.HK"), 30000L);
        System.out.println("TOPRANK 1: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
        // the picker: the main board's second ranking (turnover)
        page.catTypeBox.performClick();
        ProgramStarter.step();
        ListView right = (ListView) page.rankListView.panels.rightList;
        right.performItemClick(null, 1, 1);
        shown = ProgramStarter.until(() -> texts(page.getView()).contains("Top Turnover")
                && showsList(page.getView(), "RANK.VAL.HK"), 30000L);
        System.out.println("TOPRANK 2: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
        // the other market: GEM, its top gainers
        page.catTypeBox.performClick();
        ProgramStarter.step();
        ListView left = (ListView) page.rankListView.panels.leftList;
        int gem = page.rankListView.leftItems.indexOf((short) 3);
        left.performItemClick(null, gem, gem);
        ProgramStarter.step();
        right.performItemClick(null, 1, 1);
        shown = ProgramStarter.until(() -> texts(page.getView()).contains("GEM Top Gainers")
                && showsList(page.getView(), "RANK.GAIN.GEM"), 30000L);
        System.out.println("TOPRANK 3: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
        // only GEM's stocks: none of the main board's
        assertTrue(!texts(page.getView()).contains("HSBC HOLDINGS"));
    }
}
