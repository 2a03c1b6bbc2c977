package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import app.ids.ViewIds;
import app.quote4.QuoteVNFragment;
import app.search.StockRowHolder;
import app.search.StockSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The VN stock search (app.search.StockSearchFragment) from the VN workspace's quote screen (its
 * search key, in the four-cell layout's left cells): the search lists the stock list that the
 * program loaded from the stand-in (a VN broker), a name or a code typed into its bar narrows it
 * to the stocks that hold it, and the row picked is the stock that the quote screen then asks the
 * stand-in for and shows, its name and price. A class of its own, as RootActivity starts once a
 * process.
 */
@RunWith(RobolectricTestRunner.class)
public class VnStockSearchTest extends VnWorkspaceJobs {
    /** Types the text into the search bar and presses the keyboard's enter key. */
    static void type(View search, String text) {
        EditText bar = search.findViewById(ViewIds.view_SearchBar).findViewById(ViewIds.edit_right);
        bar.setText(text);
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** The search's row of the code, with the name beside it, when the list shows it. */
    static View row(View search, String code, String name) {
        View symbol = WorkspaceLayoutJobTest.findText(search.findViewById(ViewIds.view_TableContent), code);
        for (View v = symbol; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getTag() instanceof StockRowHolder) {
                return v.isShown() && name.equals(WorkspaceLayoutJobTest.text(v, ViewIds.lblNameEn)) ? v : null;
            }
        }
        return null;
    }

    @Test
    public void aVnStockFoundByNameOrCodeIsShownWhenPicked() throws Exception {
        RootActivity root = VnQuoteTest.agent();
        QuoteVNFragment quote = VnQuoteTest.quote(root);
        ProgramStarter.tap(quote.getView().findViewById(ViewIds.btn_StockSearch));
        assertTrue(ProgramStarter.until(() -> quote.currentSource != null && quote.currentSource.getView() != null
                && quote.currentSource.getView().isShown(), 30000L));
        StockSearchFragment search = quote.currentSource;
        View first = search.getView();
        assertTrue(WorkspaceQuoteTest.wholeArt(first.findViewById(ViewIds.btn_Cancel)));
        // Cancel closes the search; its key opens it again
        ProgramStarter.tap(first.findViewById(ViewIds.btn_Cancel));
        assertTrue("Cancel left the search open", ProgramStarter.until(() -> !first.isShown(), 30000L));
        ProgramStarter.tap(quote.getView().findViewById(ViewIds.btn_StockSearch));
        assertTrue(ProgramStarter.until(() -> search.getView() != null && search.getView().isShown(), 30000L));
        View page = search.getView();
        // by a part of its name, then by its code
        type(page, "PHAT");
        assertTrue(tree(page), ProgramStarter.until(() -> row(page, "HPG", "HOA PHAT GROUP") != null
                && row(page, "SHB", "SAIGON-HANOI BANK") == null, 30000L));
        type(page, "SHB");
        assertTrue(tree(page), ProgramStarter.until(() -> row(page, "SHB", "SAIGON-HANOI BANK") != null
                && row(page, "HPG", "HOA PHAT GROUP") == null, 30000L));
        // the pick: the quote screen shows the stock from the stand-in
        ProgramStarter.tap(row(page, "SHB", "SAIGON-HANOI BANK"));
        View shown = quote.getView();
        assertTrue(tree(shown) + STUB.info.log, ProgramStarter.until(() -> VnQuoteTest.shows(shown, STUB.info.market.byCode("SHB")), 60000L));
    }
}
