package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import app.config2.DialogHelper;
import app.order.list.QuotePanel;
import app.order.list.WatchlistFragment;
import app.touch.PadAction;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.taltelin.mobilecore.MarketScreens.*;

/**
 * The workspace's watchlist, from the start: two stocks added on the stock pad with their
 * prices, one removed, an unknown code refused (its pad left open); its search key's search, whose
 * section header shows its word. At the workspace's 1280x800.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WatchlistJobTest extends StandInJobs {
    @Test
    public void watchlistAddTwoSeeTheirPricesRemoveOneAndAnUnknownCode() throws Exception {
        Activity activity = startAndLogin();
        WatchlistFragment page = showPage(activity, WatchlistFragment.class);
        assertTrue(ProgramStarter.until(() -> page.watchlist != null, 30000L));
        // the search key opens the search; its Index tab parts the results in sections (the All
        // tab's one header row is 0 high): the section header over the stocks shows its word
        ProgramStarter.tap(page.views.searchButton);
        assertTrue(ProgramStarter.until(() -> page.searchFragment != null && page.searchFragment.getView() != null
                && page.searchFragment.getView().isShown(), 30000L));
        ProgramStarter.tap(page.searchFragment.views.indexButton);
        String other = app.fields.AppUtils.getStringRes(app.ids.StringResIds.LBL_TL_OTHER);
        boolean shown = ProgramStarter.until(() -> shows(page.searchFragment.getView(), other), 30000L);
        System.out.println("WL search: " + texts(page.searchFragment.getView()).replace('\n', '|'));
        assertTrue(shown);
        // its Cancel closes it
        ProgramStarter.tap(page.searchFragment.views.cancelButton);
        assertTrue(ProgramStarter.until(() -> !page.searchFragment.isAdded(), 30000L));
        // 5 and 700 on the stock pad: HK's Go looks the stock up (5.HK), then its Add key adds it
        for (String code : new String[] {"5", "700"}) {
            padGo(page, code);
            assertTrue(ProgramStarter.until(() -> page.stockPadView.mode == PadAction.Add, 30000L));
            ProgramStarter.tap(page.stockPadView.views.priceButton);
            assertTrue(ProgramStarter.until(() -> page.watchlist.containsSymbol(code + ".HK", false), 30000L));
            // the program tells the stock saved; its OK closes the message
            assertTrue(tells("MSG_MY_QUOTE_SAVED"));
            ProgramStarter.tap(DialogHelper.alertDialog.findViewById(app.ids.ViewIds.btn_Positive));
        }
        // the two stocks, with the stand-in's prices
        shown = ProgramStarter.until(() -> texts(page.getView()).contains("HSBC HOLDINGS")
                && texts(page.getView()).contains("TENCENT") && texts(page.getView()).contains(price("00005"))
                && texts(page.getView()).contains(price("00700")), 30000L);
        System.out.println("WL two: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
        // the column header shows once: the pinned header lies over the list's own header row
        android.view.View pinned = page.tableView.views.root, list = (android.view.View) page.tableView.views.listView;
        int[] at = new int[2], listAt = new int[2];
        pinned.getLocationOnScreen(at);
        list.getLocationOnScreen(listAt);
        assertTrue(at[1] + " / " + listAt[1], pinned.isShown() && pinned.getHeight() > 0 && at[1] == listAt[1]);
        // remove one: Edit, tick HSBC's check box (its row's, shown in the edit mode), Delete (which
        // saves the list and leaves the edit mode, its confirm key with it)
        ProgramStarter.tap(page.views.editButton);
        ListView rows = (ListView) page.tableView.views.listView;
        assertTrue(ProgramStarter.until(() -> checkBox(rows, "HSBC HOLDINGS") != null, 30000L));
        ProgramStarter.tap(checkBox(rows, "HSBC HOLDINGS"));
        assertTrue(ProgramStarter.until(() -> page.selectedCodes.contains("5.HK"), 30000L));
        ProgramStarter.tap(page.views.deleteButton);
        shown = ProgramStarter.until(() -> !texts(page.getView()).contains("HSBC HOLDINGS")
                && texts(page.getView()).contains("TENCENT"), 30000L);
        System.out.println("WL one: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
        assertTrue(!page.watchlist.containsSymbol("5.HK", false) && page.watchlist.containsSymbol("700.HK", false));
        // the list saved is told too; its OK closes the message
        assertTrue(tells("MSG_MY_QUOTE_SAVED"));
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(app.ids.ViewIds.btn_Positive));
        // an unknown code: the program's own message
        padGo(page, "9999");
        boolean told = tells("MSG_INVALID_SYMBOL");
        System.out.println("WL unknown: " + (DialogHelper.alertDialog == null ? null
                : texts(DialogHelper.alertDialog.getWindow().getDecorView()).replace('\n', '|')));
        assertTrue(told);
        assertTrue(!page.watchlist.containsSymbol("9999.HK", false));
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(app.ids.ViewIds.btn_Positive));
    }

    /** Whether a label with the text shows in the view, on a row of some height. */
    static boolean shows(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view.isShown() && ((View) view.getParent()).getHeight() > 0;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the program's message with the text shows within 30 s. */
    static boolean tells(String text) throws InterruptedException {
        return ProgramStarter.until(() -> DialogHelper.alertDialog != null && DialogHelper.alertDialog.isShowing()
                && texts(DialogHelper.alertDialog.getWindow().getDecorView()).contains(text), 30000L);
    }

    /** The check box of the list's row that shows the name, when it shows on the screen. */
    static View checkBox(ListView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.getTag() instanceof QuotePanel && texts(row).contains(name + "\n")) {
                View box = ((QuotePanel) row.getTag()).cells.checkButton;
                return box != null && box.isShown() && box.getWidth() > 0 && box.getHeight() > 0 ? box : null;
            }
        }
        return null;
    }
}
