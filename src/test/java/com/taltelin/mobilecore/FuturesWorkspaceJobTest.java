package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.quote.list.FuturesOptionsFragment;
import app.quote.list.SymbolSidePanel;

import brokerstub.InfoMarket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * RootActivity's futures screen after the login: the futures pages that the broker's futures
 * configuration lists (an index's contracts each), a page's contracts from the info stream with
 * their prices, bid and ask sizes, open interest and expiry, their trades and life figures, and the
 * other page picked from the screen's drop-down.
 */
@RunWith(RobolectricTestRunner.class)
public class FuturesWorkspaceJobTest extends StandInJobs {
    static {
        // the prices hold still, so that the screen can be held against the stand-in's market
        STUB.info.setTickMillis(3600000L);
    }

    /** Whether the screen shows the page's title and each contract of the stand-in's list with its last price. */
    static boolean showsContracts(FuturesOptionsFragment page, String title, String chain) {
        List<String> cells = Arrays.asList(MarketScreens.texts(page.getView()).split("\n"));
        List<InfoMarket.Quote> contracts = STUB.info.market.list(chain, 20);
        android.view.ViewGroup rows = (android.view.ViewGroup) page.tableView.views.listView;
        for (InfoMarket.Quote q : contracts) {
            // the contract's row names its month (DEC26: DEC) and shows its own last price in points
            boolean shown = false;
            for (int i = 0; i < rows.getChildCount(); i++) {
                List<String> row = Arrays.asList(MarketScreens.texts(rows.getChildAt(i)).split("\n"));
                shown |= row.contains(q.name.substring(0, 3)) && row.contains(String.format(Locale.US, "%.0f ", q.last));
            }
            // its bid and ask with their sizes, its open interest and its expiry (dd/MM): the stand-in's
            String[] expiry = STUB.info.market.field(q, InfoMarket.F_EXPIRY).split(",");
            if (!shown || !showsRow(rows, q, "|" + String.format(Locale.US, "%.0f|(|%s|)|%.0f|(|%s|)|", q.bid,
                    QuoteFormatter.formatDefault(QuoteColumn.FormatQty, q.bidSize), q.ask, QuoteFormatter.formatDefault(QuoteColumn.FormatQty, q.askSize)))
                    || !showsRow(rows, q, "|" + QuoteFormatter.formatDefault(QuoteColumn.FormatOI, q.openInterest) + "|")
                    || !showsRow(rows, q, "|" + expiry[2] + "/" + expiry[1] + "|")
                    // its premium after its change in per cent: its last less its index's, the stand-in's
                    || !showsRow(rows, q, "%|" + QuoteFormatter.formatByType(QuoteColumn.FormatFuturesPremium,
                            Double.parseDouble(STUB.info.market.field(q, InfoMarket.F_FUTURES_PREMIUM)), 0) + "|")) {
                return false;
            }
        }
        return cells.contains(title) && contracts != null && !contracts.isEmpty();
    }

    /** Whether a row of the screen names the contract's month and shows the cells (each between bars). */
    static boolean showsRow(android.view.ViewGroup rows, InfoMarket.Quote q, String cells) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            String row = "|" + MarketScreens.texts(rows.getChildAt(i)).replace('\n', '|');
            if (row.startsWith("|" + q.name.substring(0, 3) + "|") && row.contains(cells)) {
                return true;
            }
        }
        return false;
    }

    static String rowsOf(FuturesOptionsFragment page) {
        android.view.ViewGroup rows = (android.view.ViewGroup) page.tableView.views.listView;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            b.append(MarketScreens.texts(rows.getChildAt(i)).replace('\n', '|')).append(" / ");
        }
        return b.toString();
    }

    /**
     * Whether each contract's rows show its last four trades (price and size), its life high and low, its previous
     * day's volume and the volume's change, its open interest's change, number of trades and volume per trade: the
     * stand-in's.
     */
    static boolean showsTrades(FuturesOptionsFragment page, String chain) {
        android.view.ViewGroup rows = (android.view.ViewGroup) page.tableView.views.listView;
        InfoMarket m = STUB.info.market;
        for (InfoMarket.Quote q : m.list(chain, 20)) {
            List<InfoMarket.Trade> t = m.tradeLog(q, 4);
            StringBuilder before = new StringBuilder("|");
            for (int i = 2; i >= 0 && t.size() == 4; i--) {
                before.append(String.format(Locale.US, "%.0f|(|", t.get(i).price)).append(QuoteFormatter.formatDefault(QuoteColumn.FormatQty, t.get(i).volume)).append("|)|");
            }
            long prevVol = Long.parseLong(m.field(q, InfoMarket.F_PREV_VOLUME));
            String life = String.format(Locale.US, "|%.0f|%.0f|", Double.parseDouble(m.field(q, InfoMarket.F_LIFE_HIGH)), Double.parseDouble(m.field(q, InfoMarket.F_LIFE_LOW)))
                    + QuoteFormatter.formatDefault(QuoteColumn.FormatPrvVol, (double) prevVol) + "|" + QuoteFormatter.formatDefault(QuoteColumn.VolChg, (double) (q.volume - prevVol))
                    + "|" + QuoteFormatter.formatDefault(QuoteColumn.FormatOI, q.openInterest) + "|" + QuoteFormatter.formatDefault(QuoteColumn.OIChg, q.openInterest - q.prevOpenInterest) + "|";
            String count = "|" + QuoteFormatter.formatDefault(QuoteColumn.FormatNumOfTrade, (long) q.tradeCount) + "|"
                    + QuoteFormatter.formatDefault(QuoteColumn.VolPerTrade, (double) q.volume / q.tradeCount) + "|";
            if (t.size() < 4 || !showsRow(rows, q, String.format(Locale.US, "|%.0f |(|", t.get(3).price) + QuoteFormatter.formatDefault(QuoteColumn.FormatQty, t.get(3).volume) + "|)|")
                    || !showsRow(rows, q, before.toString()) || !showsRow(rows, q, life) || !showsRow(rows, q, count)) {
                return false;
            }
        }
        return true;
    }

    /** Whether each contract of the chain traded n times more than the counts given. */
    static boolean tradedEach(List<Integer> counts, int n) {
        List<InfoMarket.Quote> contracts = STUB.info.market.list(InfoMarket.chain("HSI"), 20);
        for (int i = 0; i < counts.size(); i++) {
            if (contracts.get(i).tradeCount < counts.get(i) + n) {
                return false;
            }
        }
        return true;
    }

    static boolean movedEach(List<Double> before, List<Double> after) {
        for (int i = 0; i < before.size(); i++) {
            if (i >= after.size() || before.get(i).equals(after.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void theFuturesScreenListsTheIndexFuturesWithTheirPrices() throws Exception {
        Activity activity = MarketScreens.startAndLogin();
        FuturesOptionsFragment page = MarketScreens.showPage(activity, FuturesOptionsFragment.class);
        // the configuration's pages: the Hang Seng Index's futures, then the China Enterprises'
        assertEquals(2, page.contracts.size());
        boolean shown = ProgramStarter.until(() -> showsContracts(page, "Hang Seng Index Futures", InfoMarket.chain("HSI")), 60000L);
        System.out.println("FUTURES: " + MarketScreens.texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
        // the market moves: the rows follow the contracts' new prices
        List<Double> before = new java.util.ArrayList<>();
        STUB.info.market.list(InfoMarket.chain("HSI"), 20).forEach(q -> before.add(q.last));
        List<Double> after = new java.util.ArrayList<>();
        for (int i = 0; i < 200 && (after.isEmpty() || movedEach(before, after) == false); i++) {
            STUB.info.tick();
            after.clear();
            STUB.info.market.list(InfoMarket.chain("HSI"), 20).forEach(q -> after.add(q.last));
        }
        // each contract has moved
        assertTrue(before + " " + after, movedEach(before, after));
        shown = ProgramStarter.until(() -> showsContracts(page, "Hang Seng Index Futures", InfoMarket.chain("HSI")), 60000L);
        System.out.println("FUTURES MOVED " + before + " -> " + after);
        assertTrue(rowsOf(page), shown);
        // more trades: each row's last trade and its size, the three before it, life high and low, previous volume
        // and the volume's change, open interest's change, number of trades and volume per trade, the stand-in's
        List<Integer> counts = new java.util.ArrayList<>();
        STUB.info.market.list(InfoMarket.chain("HSI"), 20).forEach(q -> counts.add(q.tradeCount));
        for (int i = 0; i < 200 && !tradedEach(counts, 4); i++) {
            STUB.info.tick();
        }
        assertTrue(tradedEach(counts, 4));
        shown = ProgramStarter.until(() -> showsTrades(page, InfoMarket.chain("HSI")), 60000L);
        System.out.println("FUTURES TRADES " + rowsOf(page));
        assertTrue(rowsOf(page), shown);
        // the caption opens the drop-down of pages; the second page's contracts replace the first's, picked as the
        // market moves (its pushes crossing the page's request), then shown as the stand-in holds them
        ProgramStarter.tap((android.view.View) page.widgets.containerView);
        ProgramStarter.step();
        SymbolSidePanel panel = (SymbolSidePanel) page.widgets.panelView;
        Thread market = new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                STUB.info.tick();
                try {
                    Thread.sleep(20L);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        market.start();
        ProgramStarter.tapRow((android.widget.AdapterView<?>) panel.panels.leftList, 1);
        market.join();
        shown = ProgramStarter.until(() -> showsContracts(page, "HS China Enterprises Futures", InfoMarket.chain("HSCEI")), 60000L);
        System.out.println("FUTURES HSCEI: " + MarketScreens.texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
    }
}
