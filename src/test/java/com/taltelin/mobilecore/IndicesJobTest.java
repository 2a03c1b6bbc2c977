package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.index.IndexFragment;
import app.velnotor.VelnoTorFragment;


import brokerstub.InfoMarket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.taltelin.mobilecore.MarketScreens.*;

/**
 * Indices and constituents, from the start through the workspace: local, industry and
 * world indexes, and an index's member stocks.
 */
@RunWith(RobolectricTestRunner.class)
public class IndicesJobTest extends StandInJobs {
    @Test
    public void localIndustryAndWorldIndicesAndAnIndexsConstituents() throws Exception {
        Activity activity = startAndLogin();
        IndexFragment page = showPage(activity, IndexFragment.class);
        // the industry indexes (their key), the local ones (theirs), then the world's (the picker)
        ProgramStarter.tap(page.views.sellButton);
        boolean shown = ProgramStarter.until(() -> showsList(page.getView(), "M#IND.HK"), 30000L);
        System.out.println("INDEX industry: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
        // their turnover and fund flow: their member stocks' (the stand-in's)
        shown = ProgramStarter.until(() -> rowsShow(page, "M#IND.HK", false), 30000L);
        System.out.println("INDEX industry figures: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
        ProgramStarter.tap(page.views.buyButton);
        shown = ProgramStarter.until(() -> showsList(page.getView(), "M#LIDX.HK"), 30000L);
        System.out.println("INDEX local: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
        // their turnover (their members') and trade date (the stand-in's day)
        shown = ProgramStarter.until(() -> rowsShow(page, "M#LIDX.HK", true), 30000L);
        System.out.println("INDEX local figures: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
        ProgramStarter.tap(page.views.rowLayout);
        ProgramStarter.step();
        ProgramStarter.tapRow((ListView) page.indexPicker.panels.leftList, 0);
        shown = ProgramStarter.until(() -> showsList(page.getView(), "M#/WRLD"), 30000L);
        System.out.println("INDEX world: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
        // the constituents page: its picker's groups on the left, China's indexes, then Hong Kong's
        // HS China Enterprises picked: its member stocks
        VelnoTorFragment constituents = showPage(activity, VelnoTorFragment.class);
        // first shown: the config's default index, the Hang Seng Index, asked by its symbol (.HSI): its members and its warrants' keys;
        // left for the watchlist (across indices, news, futures, rankings) and back, then for the order book and back: the same again
        assertTrue(texts(constituents.getView()), ProgramStarter.until(() -> showsHsi(constituents), 30000L));
        showPage(activity, app.order.list.WatchlistFragment.class);
        showPage(activity, VelnoTorFragment.class);
        assertTrue(texts(constituents.getView()), ProgramStarter.until(() -> showsHsi(constituents), 30000L));
        showPage(activity, app.orderbook.OrderBookFragment.class);
        showPage(activity, VelnoTorFragment.class);
        assertTrue(texts(constituents.getView()), ProgramStarter.until(() -> showsHsi(constituents), 30000L));
        ProgramStarter.tap(constituents.viewHolder.catTypeBoxContainer);
        ListView groups = (ListView) constituents.viewHolder.dropDownList.panels.leftList;
        ListView indexes = (ListView) constituents.viewHolder.dropDownList.panels.rightList;
        assertTrue(ProgramStarter.until(() -> row(groups, "Hong Kong") != null && row(groups, "World") != null, 30000L));
        pick(groups, "China");
        shown = ProgramStarter.until(() -> row(indexes, "SSE Composite") != null && row(indexes, "CSI 300") != null
                && row(indexes, "Hang Seng Index") == null, 30000L);
        System.out.println("INDEX China: " + texts(indexes).replace('\n', '|'));
        assertTrue(shown);
        // ChiNext picked: its member stocks (the stand-in's)
        pick(indexes, "ChiNext");
        assertTrue(texts(constituents.getView()), ProgramStarter.until(() -> showsList(constituents.getView(), ".CHINEXTP"), 30000L));
        ProgramStarter.tap(constituents.viewHolder.catTypeBoxContainer);
        assertTrue(ProgramStarter.until(() -> row(groups, "Hong Kong") != null, 30000L));
        pick(groups, "Hong Kong");
        assertTrue(ProgramStarter.until(() -> row(indexes, "HS China Enterprises") != null, 30000L));
        pick(indexes, "HS China Enterprises");
        shown = ProgramStarter.until(() -> showsList(constituents.getView(), ".HSCE")
                && !texts(constituents.getView()).contains("\nHSBC HOLDINGS\n"), 30000L);
        System.out.println("INDEX constituents: " + texts(constituents.getView()).replace('\n', '|'));
        assertTrue(shown);
        assertTrue(ProgramStarter.until(() -> "Hong Kong".contentEquals(constituents.viewHolder.rankCatText.getText())
                && "HS China Enterprises".contentEquals(constituents.viewHolder.rankTypeText.getText()), 30000L));
        // its header: the stand-in's day high, year high (of its price history) and the day of its previous close
        InfoMarket.Quote hsce = STUB.info.market.find(".HSCE");
        app.velnotor.ViewHolder header = constituents.viewHolder;
        assertTrue(texts(constituents.getView()), ProgramStarter.until(() -> WorkspaceQuoteTest.same(header.highValue.getText().toString(), hsce.high)
                && WorkspaceQuoteTest.same(header.yearHighValue.getText().toString(), Double.parseDouble(STUB.info.market.field(hsce, InfoMarket.F_YEAR_HIGH)))
                && header.prevCloseDateValue.getText().toString().contains(dmy(STUB.info.market.field(hsce, InfoMarket.F_PREV_CLOSE_DATE))), 60000L));
        // the Hang Seng Index, of a group flagged Flip: the panel's pager shows the page of its warrants' keys (the stand-in's on it)
        ProgramStarter.tap(constituents.viewHolder.catTypeBoxContainer);
        assertTrue(ProgramStarter.until(() -> row(indexes, "Hang Seng Index") != null, 30000L));
        pick(indexes, "Hang Seng Index");
        assertTrue(texts(header.pager), ProgramStarter.until(() -> showsHsi(constituents), 30000L));
        // the world's Nikkei 225: its member, the stand-in's Tokyo stock
        ProgramStarter.tap(constituents.viewHolder.catTypeBoxContainer);
        assertTrue(ProgramStarter.until(() -> row(groups, "World") != null, 30000L));
        pick(groups, "World");
        assertTrue(ProgramStarter.until(() -> row(indexes, "Nikkei 225") != null, 30000L));
        pick(indexes, "Nikkei 225");
        assertTrue(texts(constituents.getView()), ProgramStarter.until(() -> showsList(constituents.getView(), ".N225"), 30000L));
    }

    /** Whether the constituents page shows the Hang Seng Index's members and, in its panel's pager, its warrants' keys (the stand-in's). */
    static boolean showsHsi(VelnoTorFragment page) {
        app.velnotor.ViewHolder header = page.viewHolder;
        return showsList(page.getView(), ".HSI") && header.wntLinkView.isShown() && texts(header.wntLinkView).startsWith(
                STUB.info.market.field(STUB.info.market.find(".HSI"), InfoMarket.F_WNT_LINKS).replace(":C", "c\n").replace(":P", "p\n").replace(";", ""));
    }

    /**
     * Whether each index of the list has its row, with the stand-in's turnover of it (and its trade date, the stand-in's day;
     * an industry index's, undated, its fund flow).
     */
    static boolean rowsShow(IndexFragment page, String list, boolean dated) {
        ListView rows = (ListView) page.tableView.views.listView;
        String[] day = STUB.info.market.date().split(",");
        for (InfoMarket.Quote q : STUB.info.market.list(list, 20)) {
            View row = row(rows, q.name);
            String shown = row == null ? "" : "\n" + texts(row);
            if (q.turnover <= 0 || !shown.contains("\n" + QuoteFormatter.formatDefault(QuoteColumn.Turnover, q.turnover) + "\n")
                    || dated && !shown.contains("\n" + day[2] + "/" + day[1] + "/" + day[0] + "\n")
                    || !dated && !shown.contains("\n" + QuoteFormatter.formatDefault(QuoteColumn.FormatAFEFF,
                    Double.parseDouble(STUB.info.market.field(q, InfoMarket.F_FUND_FLOW))) + "\n")) {
                return false;
            }
        }
        return true;
    }

    /** A date of the stand-in (yyyy,MM,dd) as the screens show it (dd/MM/yyyy). */
    static String dmy(String date) {
        String[] d = date.split(",");
        return d[2] + "/" + d[1] + "/" + d[0];
    }

    /** The list's row that shows the text, when it shows on the screen. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.isShown() && row.getHeight() > 0 && ("\n" + texts(row)).contains("\n" + text + "\n")) {
                return row;
            }
        }
        return null;
    }

    /** Taps the list's row that shows the text. */
    static void pick(ListView list, String text) throws InterruptedException {
        View row = row(list, text);
        assertTrue(text, row != null);
        ProgramStarter.tap(row);
        ProgramStarter.step();
    }
}
