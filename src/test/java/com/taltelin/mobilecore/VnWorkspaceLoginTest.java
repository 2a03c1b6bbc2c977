package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import app.fields.AppUtils;
import app.ids.ViewIds;
import app.model4.ConnectionState;
import app.order.list.QuotePanel;
import app.order.list.WatchlistFragment;
import app.toprank.TopRankFragment;
import app.trade.settings.FontConfig;
import app.trade.settings.TradeSettings;

import brokerstub.BrokerData;
import brokerstub.InfoMarket;
import brokerstub.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.RoundingMode;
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
        // the default layouts' VN stocks: the four-cell layout's quote cells show VNM's and HPG's names and prices, then back to the full cell
        View vnm = VnQuoteTest.quote(root).getView();
        assertTrue(VnWorkspaceJobs.tree(root.getWindow().getDecorView()), ProgramStarter.until(() -> VnQuoteTest.shows(vnm, STUB.info.market.byCode("VNM"))
                && VnQuoteTest.shows(root.layouts.get(4).getCellPage(2).currentPage().getView(), STUB.info.market.byCode("HPG")), 60000L));
        // its watchlist (the second cell): SHB and PVS typed into its field, each row then names its stock by its code, beside its price
        assertTrue(ProgramStarter.until(() -> root.layouts.get(4).getCellPage(1).currentPage() instanceof WatchlistFragment
                && ((WatchlistFragment) root.layouts.get(4).getCellPage(1).currentPage()).watchlist != null, 30000L));
        WatchlistFragment list = (WatchlistFragment) root.layouts.get(4).getCellPage(1).currentPage();
        for (String code : new String[] {"SHB", "PVS"}) {
            ProgramStarter.tap(list.views.symbolEdit);
            WorkspaceQuoteTest.enter(list.getView(), code);
            assertTrue(code, ProgramStarter.until(() -> list.watchlist.containsSymbol(code, false), 30000L));
        }
        assertTrue(MarketScreens.texts(list.getView()), ProgramStarter.until(() -> namesRows((ListView) list.tableView.views.listView, "SHB", "PVS"), 30000L));
        TopRankFragment four = (TopRankFragment) root.layouts.get(4).getCellPage(3).currentPage();
        assertTrue(MarketScreens.texts(four.getView()), ProgramStarter.until(() -> showsRanking(four.getView(), "RANK.VOL.VN"), 30000L));
        ProgramStarter.tap(root.findViewById(ViewIds.btn_Layout));
        assertTrue(ProgramStarter.until(() -> WorkspaceLayoutJobTest.shown(root, "LayoutMenu"), 30000L));
        ProgramStarter.tap(WorkspaceLayoutJobTest.fragment(root, "LayoutMenu").getView().findViewById(ViewIds.btn_LayoutFull));
        assertTrue(ProgramStarter.until(() -> ((androidx.viewpager.widget.ViewPager) root.views.layoutPager).getCurrentItem() == 0 && !WorkspaceLayoutJobTest.shown(root, "LayoutMenu"), 30000L));
        // the full cell's rankings: HOSE's top volume, then (the picker's second) its top gainers, the stand-in's HOSE stocks ranked
        TopRankFragment page = MarketScreens.showPage(root, TopRankFragment.class);
        assertTrue(MarketScreens.texts(page.getView()), ProgramStarter.until(() -> showsRanking(page.getView(), "RANK.VOL.VN"), 30000L));
        ProgramStarter.tap(page.catTypeBox);
        ProgramStarter.step();
        ProgramStarter.tapRow((ListView) page.rankListView.panels.rightList, 1);
        assertTrue(MarketScreens.texts(page.getView()), ProgramStarter.until(() -> MarketScreens.texts(page.getView()).contains("Top Gainers")
                && showsRanking(page.getView(), "RANK.GAIN.VN"), 30000L));
        // the picker's UPCOM board (its fourth: All, HOSE, HNX, UPCOM), then its top gainers
        assertTrue(ProgramStarter.until(() -> !page.rankDialog.isShowing(), 30000L));
        ProgramStarter.tap(page.catTypeBox);
        ProgramStarter.step();
        ProgramStarter.tapRow((ListView) page.rankListView.panels.leftList, 3);
        ProgramStarter.step();
        ProgramStarter.tapRow((ListView) page.rankListView.panels.rightList, 1);
        assertTrue(MarketScreens.texts(page.getView()), ProgramStarter.until(() -> showsRanking(page.getView(), "RANK.GAIN.UPCOM"), 30000L));
        // back in the four-cell layout, its ranking cell's pick of UPCOM's Top Volume made while the reply of HOSE's, asked as the
        // cell showed again, is still being taken (the info stream's thread held at the cell's rows, as on a busy device)
        synchronized (four.cachedQuotes) {
            VnQuoteTest.quote(root);
            assertTrue(ProgramStarter.until(() -> four.currentRankList != null, 30000L));
            ProgramStarter.tap(four.catTypeBox);
            ProgramStarter.step();
            ProgramStarter.tapRow((ListView) four.rankListView.panels.leftList, 3);
            ProgramStarter.step();
            ProgramStarter.tapRow((ListView) four.rankListView.panels.rightList, 0);
        }
        assertTrue(MarketScreens.texts(four.getView()), ProgramStarter.until(() -> showsRanking(four.getView(), "RANK.VOL.UPCOM"), 30000L));
    }

    /** Whether the list has a row for each code that shows the code, then the stand-in's last price. */
    static boolean namesRows(ListView rows, String... codes) {
        StringBuilder shown = new StringBuilder("\n");
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getTag() instanceof QuotePanel) {
                shown.append(MarketScreens.texts(rows.getChildAt(i))).append('\n');
            }
        }
        for (String code : codes) {
            String last = BigDecimal.valueOf(STUB.info.market.byCode(code).last).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
            if (!shown.toString().contains("\n" + code + "\n" + last + "\n")) {
                return false;
            }
        }
        return true;
    }

    /** Whether the rankings page shows the stand-in's ranking as it computes it now: its members' codes, last prices and %Fluct (none at 0), in its order. */
    static boolean showsRanking(View view, String ranking) {
        List<InfoMarket.Quote> members = STUB.info.market.list(ranking, 20);
        String shown = MarketScreens.texts(view);
        int at = 0;
        for (InfoMarket.Quote q : members) {
            String fluct = STUB.info.market.field(q, InfoMarket.F_PCT_FLUCT) + "%";
            for (String cell : new String[]{q.code, BigDecimal.valueOf(q.last).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString(), fluct}) {
                at = "0.00%".equals(cell) ? at : shown.indexOf("\n" + cell + "\n", at);
                if (at < 0) {
                    return false;
                }
            }
        }
        return !members.isEmpty();
    }
}
