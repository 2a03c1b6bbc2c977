package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import app.caldalio.CaldaLioFragment;
import app.ids.ViewIds;

import brokerstub.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

/**
 * The VN workspace's auto portfolio (CaldaLio) and a holding's detail, from the start: after the
 * login, the cell's options menu opens it; it shows the account's cash balance, holdings and their
 * cost and P/L (in VND) that the stand-in computes, and a row's detail button opens that holding's detail. The screen is
 * laid out with real text metrics, as the start command draws it (in the legacy graphics mode
 * each text line measures 41 px, and the summary's twelve lines alone filled the cell).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VnCaldaLioTest extends VnWorkspaceJobs {
    /** The amount a label shows (with its thousands' commas), NaN when it shows none. */
    static double amount(View screen, int id) {
        try {
            return Double.parseDouble(WorkspaceLayoutJobTest.text(screen, id).replace(",", ""));
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    @Test
    public void theCellsMenuOpensThePortfolioAndAHoldingsDetail() throws Exception {
        RootActivity root = loggedIn();
        CaldaLioFragment portfolio = open(root, "CaldaLio^None", CaldaLioFragment.class);
        View screen = portfolio.getView();
        TradeBook.Account account = STUB.trade.book.clients.get("demo").accounts.get(0);
        String cash = String.format(Locale.US, "%,.0f", account.cash.get("VND"));
        assertTrue(STUB.trade.log + "\n" + tree(screen), ProgramStarter.until(() -> cash.equals(
                WorkspaceLayoutJobTest.text(screen, ViewIds.lblVal_TotalCashBal)), 30000L));
        // the summary in VND: the market value less the P/L is what the holdings cost (the stand-in's
        // average costs, in thousands of VND, times 1000 and the quantities); its starting date is set
        double cost = 0;
        for (java.util.Map.Entry<String, Long> h : account.holdings.entrySet()) {
            cost += account.avgCost.get(h.getKey()) * 1000 * h.getValue();
        }
        double bought = cost;
        assertTrue(tree(screen), ProgramStarter.until(() -> amount(screen, ViewIds.lblVal_TotalMarketValue)
                - amount(screen, ViewIds.lblVal_TotalPL) == bought && !AccountJobsTest.texts(screen).contains("01/01/1970"), 30000L));
        // under the summary, the positions table shows each of the holdings' rows whole, unscrolled
        ListView table = screen.findViewById(ViewIds.view_TableContent).findViewById(ViewIds.custom_wrapped_section_listview);
        boolean shown = ProgramStarter.until(() -> {
            int whole = 0;
            for (int i = 0; i < table.getChildCount(); i++) {
                View row = table.getChildAt(i);
                for (String code : account.holdings.keySet()) {
                    whole += AccountJobsTest.texts(row).contains(code) && row.getTop() >= 0 && row.getBottom() <= table.getHeight() ? 1 : 0;
                }
            }
            return whole == account.holdings.size();
        }, 30000L);
        assertTrue(STUB.trade.log + "\n" + tree(screen), shown);
        // the first row's detail button: the holding's detail (VNM, its quantity)
        ImageButton detail = first(table, ImageButton.class);
        assertTrue(tree(screen), detail != null);
        ProgramStarter.tap(detail);
        boolean opened = ProgramStarter.until(() -> portfolio.detailFragment.isResumed() && portfolio.detailFragment.getView() != null
                && AccountJobsTest.texts(portfolio.detailFragment.getView()).contains(String.format(Locale.US, "%,d", account.holdings.get("VNM"))), 30000L);
        assertTrue(portfolio.detailFragment.getView() == null ? "no detail" : tree(portfolio.detailFragment.getView()), opened);
    }
}
