package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import app.fundamental.FundamentalFragment;

import brokerstub.BrokerData;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.taltelin.mobilecore.MarketScreens.*;

/**
 * Fundamentals, from the start through the workspace: two stocks' reports, which the
 * stand-in computes from its financials, and the report picker (the reports of the configuration).
 */
@RunWith(RobolectricTestRunner.class)
public class FundamentalsJobTest extends StandInJobs {
    @Test
    public void fundamentalsOfTwoStocks() throws Exception {
        Activity activity = startAndLogin();
        FundamentalFragment page = showPage(activity, FundamentalFragment.class);
        // 5 on the stock pad: its company summary, with its year end table's last row (EPS) and its company's name in the
        // language asked (English)
        fundamentalsOf(page, "5");
        BrokerData.Financials hsbc = STUB.data.financials.get("00005");
        boolean shown = ProgramStarter.until(() -> texts(page.getView()).contains("HSBC HOLDINGS (00005)\n")
                && texts(page.getView()).contains(millions(hsbc.shares)) && texts(page.getView()).contains("\nEPS\n")
                && texts(page.getView()).contains("\nName\nHSBC HOLDINGS\n"), 30000L);
        System.out.println("FUND 5: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
        // the report picker (the section caption): Profit and Loss, the latest year's revenue
        ProgramStarter.tap(page.views.bottomLayout);
        ProgramStarter.step();
        ProgramStarter.tapRow((ListView) page.views.sidePanel.panels.leftList, 1);
        shown = ProgramStarter.until(() -> texts(page.getView()).contains("Profit and Loss\n")
                && texts(page.getView()).contains(millions(hsbc.figures[2][0])), 30000L);
        System.out.println("FUND 5 P&L: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
        // 700: the same report, its own figures
        fundamentalsOf(page, "700");
        BrokerData.Financials tencent = STUB.data.financials.get("00700");
        shown = ProgramStarter.until(() -> texts(page.getView()).contains(millions(tencent.figures[2][0]))
                && !texts(page.getView()).contains(millions(hsbc.figures[2][0])), 30000L);
        System.out.println("FUND 700: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
        // the summary again, then 5's: under it its own remark, not 700's report's
        ProgramStarter.tap(page.views.bottomLayout);
        ProgramStarter.step();
        ProgramStarter.tapRow((ListView) page.views.sidePanel.panels.leftList, 0);
        assertTrue(ProgramStarter.until(() -> texts(page.getView()).contains("\nName\nTENCENT\n"), 30000L));
        fundamentalsOf(page, "5");
        shown = ProgramStarter.until(() -> texts(page.getView()).contains("\nName\nHSBC HOLDINGS\n")
                && texts(page.getView()).contains("Figures in millions for HSBC HOLDINGS"), 30000L);
        assertTrue(texts(page.getView()), shown && !texts(page.getView()).contains("Figures in millions for TENCENT"));
    }

    /** A figure in millions as the stand-in writes it, on a line of its own. */
    static String millions(double value) {
        return String.format(Locale.US, "\n%,.0f\n", value);
    }

    /** Taps the fundamentals' symbol field, types the code on its stock pad and presses Go. */
    static void fundamentalsOf(FundamentalFragment page, String code) throws InterruptedException {
        if (page.stockPadView == null || !page.stockPadView.isAttachedToWindow()) {
            ProgramStarter.tap(page.views.inputEdit);
        }
        MarketScreens.go(page.stockPadView, code);
    }
}
