package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.view.View;

import app.ids.ViewIds;
import app.quote4.QuoteVNFragment;
import app.trade.settings.TradeSettings;

import brokerstub.InfoMarket;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A VN stock's quote in the VN workspace: the VN build offers its quote screen (QuoteVNFragment,
 * the quarter cells' Quote^Quarter, the one quote key the VN workspace enables) in the four-cell
 * layout, picked in the layout menu, whose left cells show it. A code typed into its symbol field
 * asks the stand-in (a VN broker) for the stock, and the screen shows the stock's name and its
 * price from the stand-in's market.
 */
@RunWith(RobolectricTestRunner.class)
public class VnQuoteTest extends VnWorkspaceJobs {
    /** The program started as a VN build and logged in as agent through the login panel. */
    static RootActivity agent() throws Exception {
        String client = STUB.trade.book.clients.get("agent").accounts.get(0).accountNo;
        RootActivity root = (RootActivity) ProgramStarter.start("launcher", ".RootActivity", 60000L);
        String reached = ProgramStarter.login(root, "agent", "agent1234", 60000L);
        assertTrue(reached, ProgramStarter.until(() -> ((View) root.views.loginFrame).getVisibility() == View.GONE
                && client.equals(TradeSettings.getInstance().clientId), 60000L));
        return root;
    }

    /** The quote screen of the four-cell layout's first cell, the layout picked in the layout menu. */
    static QuoteVNFragment quote(RootActivity root) throws Exception {
        ProgramStarter.tap(root.findViewById(ViewIds.btn_Layout));
        assertTrue(ProgramStarter.until(() -> WorkspaceLayoutJobTest.shown(root, "LayoutMenu"), 30000L));
        ProgramStarter.tap(WorkspaceLayoutJobTest.fragment(root, "LayoutMenu").getView().findViewById(ViewIds.btn_LayoutFour));
        assertTrue(ProgramStarter.until(() -> ((ViewPager) root.views.layoutPager).getCurrentItem() == 4
                && !WorkspaceLayoutJobTest.shown(root, "LayoutMenu") && shown(root) != null, 30000L));
        return shown(root);
    }

    /** The four-cell layout's first quote screen that shows. */
    static QuoteVNFragment shown(RootActivity root) {
        for (Object page : root.layouts.get(4).collectCurrentPages()) {
            if (page instanceof QuoteVNFragment && ((QuoteVNFragment) page).getView() != null
                    && ((QuoteVNFragment) page).getView().isShown()) {
                return (QuoteVNFragment) page;
            }
        }
        return null;
    }

    /** Whether the quote screen shows the stand-in's stock: its name and its price. */
    static boolean shows(View page, InfoMarket.Quote q) {
        return q.name.equals(WorkspaceQuoteTest.text(page, ViewIds.lbl_CompanyName))
                && WorkspaceQuoteTest.same(WorkspaceQuoteTest.text(page, ViewIds.lblVal_Nominal), q.last);
    }

    @Test
    public void aVnStocksQuoteShowsItsNameAndPrice() throws Exception {
        RootActivity root = agent();
        View page = quote(root).getView();
        WorkspaceQuoteTest.enter(page, "FPT");
        InfoMarket.Quote q = STUB.info.market.byCode("FPT");
        assertTrue(tree(page) + STUB.info.log, ProgramStarter.until(() -> shows(page, q), 60000L));
        // its Search and Add keys show their whole word
        assertTrue(WorkspaceQuoteTest.wholeArt(page.findViewById(ViewIds.btn_StockSearch)) && WorkspaceQuoteTest.wholeArt(page.findViewById(ViewIds.btn_AddToMyQuote)));
        // its symbol field shows the code whole, not cut at its top
        android.widget.TextView field = ((com.taltelin.mobilecore.customctrl.CustEditText) page.findViewById(ViewIds.txt_Symbol)).getEditText();
        assertTrue(tree(page), "FPT".equals(field.getText().toString()) && field.getScrollY() == 0
                && field.getHeight() >= field.getLayout().getHeight() + field.getTotalPaddingTop() + field.getTotalPaddingBottom());
        // the stock data view's rows: open, high, low and volume, with the stand-in's open, high and low of FPT
        View data = shown(root).views.stockDataView;
        String rows = String.join("|", app.fields.AppUtils.getStringRes(app.ids.StringResIds.LBL_OPEN),
                app.fields.AppUtils.getStringRes(app.ids.StringResIds.LBL_HIGH), app.fields.AppUtils.getStringRes(app.ids.StringResIds.LBL_LOW));
        boolean filled = ProgramStarter.until(() -> java.util.Arrays.stream(rows.split("\\|")).allMatch(r -> WorkspaceQuoteTest.shows(data, r))
                && WorkspaceQuoteTest.shows(data, app.fields.AppUtils.getStringRes(app.ids.StringResIds.LBL_VOLUME))
                && QuoteJobsTest.showsNumber(data, q.open) && QuoteJobsTest.showsNumber(data, q.high) && QuoteJobsTest.showsNumber(data, q.low), 60000L);
        assertTrue(tree(data), filled);
        // the rows of the VN exchange's limits and the foreign room: FPT's ceiling (its previous close and HOSE's band) and room
        String room = app.fields.QuoteFormatter.formatDefault(app.fields.QuoteColumn.FRoom, (double) STUB.data.foreignRoom.get("FPT"));
        assertTrue(tree(data), ProgramStarter.until(() -> QuoteJobsTest.showsNumber(data, STUB.info.market.limit(q, 1))
                && WorkspaceQuoteTest.shows(data, room), 60000L));
        // UPCOM's ACV and BSR show their foreign room too
        for (String code : new String[] {"ACV", "BSR"}) {
            WorkspaceQuoteTest.enter(page, code);
            InfoMarket.Quote upcom = STUB.info.market.byCode(code);
            String itsRoom = app.fields.QuoteFormatter.formatDefault(app.fields.QuoteColumn.FRoom, (double) STUB.data.foreignRoom.get(code));
            assertTrue(code + tree(data), ProgramStarter.until(() -> shows(page, upcom) && WorkspaceQuoteTest.shows(data, itsRoom), 60000L));
        }
    }
}
