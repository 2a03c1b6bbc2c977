package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import app.config2.DialogHelper;
import app.display2.TradeActivity;
import app.equity.ui.EquityFragment;
import app.equity.ui.MainFragment;
import app.ids.ViewIds;
import app.model2.Watchlist;
import app.model4.ConnectionState;
import app.model4.ScreenType2;
import app.quote2.QuoteFragment2;
import app.symbolsearch.SymbolSearchFragment;
import app.trade.settings.TradeSettings;
import app.ui.watchlist.WatchlistFragment;

import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.taltelin.mobilecore.MarketScreens.price;
import static com.taltelin.mobilecore.MarketScreens.texts;

/**
 * The phone shell's (TradeActivity's) watchlist, from its start and its equity login: two
 * stocks added, one from the search (the home's search bar, a code on its keypad, the row's add
 * key), one from its quote (the search's row opens it, its menu's add); their prices on the home's
 * compact watchlist and on Equity Info's watchlist page (the compact list's expand key); an unknown
 * code's message; one removed (Edit, its row ticked, Delete, the edit bar's back key that ends the
 * edit). A class of its own: the shell's info login is once a process.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneWatchlistJobTest extends StandInJobs {
    static {
        // the prices hold still, after a few moves of their own, so that the screen can be held against the stand-in's
        STUB.info.setTickMillis(3600000L);
        for (int i = 0; i < 5; i++) {
            STUB.info.tick();
        }
    }

    @Test
    public void phoneWatchlistAddTwoSeeTheirPricesRemoveOneAndAnUnknownCode() throws Exception {
        TradeActivity activity = QuoteJobsTest.phoneLogin();
        TradeSettings state = TradeSettings.getInstance();
        assertTrue(ProgramStarter.until(() -> state.upcomStatus == ConnectionState.Connected, 60000L));
        // the home: its compact watchlist, then its search bar; 5 on the search's keypad, its row's add key
        MainFragment home = PhoneSearchTest.shown(activity, MainFragment.class);
        WatchlistFragment compact = (WatchlistFragment) home.watchlistFrag;
        assertTrue(ProgramStarter.until(() -> compact.watchlist != null, 30000L));
        Watchlist stocks = compact.watchlist;
        SymbolSearchFragment search = PhoneSearchTest.openSearch(activity);
        assertTrue(ProgramStarter.until(() -> search.numPad.isShown() && search.numPad.getHeight() > 0, 30000L));
        ListView rows = (ListView) ((TCTableBaseView) search.getView().findViewById(ViewIds.viewTable)).parts.listView;
        ProgramStarter.tap(search.numPad.findViewById(ViewIds.btn_keypad_5));
        assertTrue(ProgramStarter.until(() -> search.visibleItems.size() > 0 && rows.getChildCount() > 0, 30000L));
        ProgramStarter.tap(rows.getChildAt(0).findViewById(ViewIds.btnAdd));
        assertTrue(ProgramStarter.until(() -> stocks.containsSymbol("0005.HK", false), 30000L));
        // an unknown code, and the pad's HK market key (its Go): the quote's own message
        for (int key : new int[] {ViewIds.btn_keypad_Back, ViewIds.btn_keypad_9, ViewIds.btn_keypad_9, ViewIds.btn_keypad_9, ViewIds.btn_keypad_9}) {
            ProgramStarter.tap(search.numPad.findViewById(key));
        }
        assertTrue(ProgramStarter.until(() -> search.visibleItems.isEmpty(), 30000L));
        ProgramStarter.tap(search.numPad.findViewById(ViewIds.btn_HK));
        boolean told = ProgramStarter.until(() -> DialogHelper.alertDialog != null && DialogHelper.alertDialog.isShowing()
                && texts(DialogHelper.alertDialog.getWindow().getDecorView()).contains("MSG_INVALID_SYMBOL"), 30000L);
        System.out.println("PHONE WL unknown: " + (DialogHelper.alertDialog == null ? null
                : texts(DialogHelper.alertDialog.getWindow().getDecorView()).replace('\n', '|')));
        assertTrue(told);
        assertTrue(!stocks.containsSymbol("9999.HK", false));
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        // 700 from its quote: home (the quote's back key), the search bar, 7 0 0, its row opens the quote, whose menu adds it
        ProgramStarter.tap(PhoneSearchTest.shown(activity, QuoteFragment2.class).views.expandButton);
        assertTrue(ProgramStarter.until(() -> compact.isResumed(), 30000L));
        SymbolSearchFragment again = PhoneSearchTest.openSearch(activity);
        ListView found = (ListView) ((TCTableBaseView) again.getView().findViewById(ViewIds.viewTable)).parts.listView;
        for (int key : new int[] {ViewIds.btn_keypad_7, ViewIds.btn_keypad_Zero, ViewIds.btn_keypad_Zero}) {
            ProgramStarter.tap(again.numPad.findViewById(key));
        }
        assertTrue(ProgramStarter.until(() -> again.visibleItems.size() > 0 && found.getChildCount() > 0, 30000L));
        ProgramStarter.tap(found.getChildAt(0));
        assertTrue(ProgramStarter.until(() -> PhoneSearchTest.shown(activity, QuoteFragment2.class) != null, 30000L));
        QuoteFragment2 quote = PhoneSearchTest.shown(activity, QuoteFragment2.class);
        View menu = (View) quote.views.viewF;
        assertTrue(ProgramStarter.until(() -> quote.quoteSymbol != null && menu.findViewWithTag(ScreenType2.WLAdd) != null, 30000L));
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.WLAdd));
        assertTrue(ProgramStarter.until(() -> stocks.containsSymbol("0700.HK", false) && menu.findViewWithTag(ScreenType2.WLRemove) != null, 30000L));
        // back home (the quote's back key): the compact watchlist shows the two with the stand-in's prices
        ProgramStarter.tap(quote.views.expandButton);
        boolean shown = ProgramStarter.until(() -> compact.isResumed() && showsBoth(compact), 30000L);
        System.out.println("PHONE WL home: " + texts(compact.getView()).replace('\n', '|'));
        assertTrue(shown);
        // its expand key: Equity Info's watchlist page, the same two
        ProgramStarter.tap(compact.views.backButton);
        assertTrue(ProgramStarter.until(() -> MarketsAndPagesTest.resumed(activity, EquityFragment.class), 30000L));
        EquityFragment info = activity.infoFragment;
        WatchlistFragment page = (WatchlistFragment) info.watchlistPage;
        shown = ProgramStarter.until(() -> page.isResumed() && showsBoth(page), 30000L);
        System.out.println("PHONE WL page: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
        // remove HSBC: Edit, its row's check box, Delete, then the edit bar's back key ends the edit
        ProgramStarter.tap(info.views.editButton);
        assertTrue(ProgramStarter.until(() -> page.editMode && ((View) page.views.titleIcon).isShown(), 30000L));
        ListView list = (ListView) page.views.tableView.parts.listView;
        assertTrue(ProgramStarter.until(() -> row(list, "HSBC HOLDINGS") != null
                && row(list, "HSBC HOLDINGS").findViewById(ViewIds.btn_CheckBox).isShown(), 30000L));
        // the check box leaves the name whole: the name starts right of it
        assertTrue(ProgramStarter.until(() -> row(list, "HSBC HOLDINGS").findViewById(ViewIds.txt_Name).getLeft()
                >= row(list, "HSBC HOLDINGS").findViewById(ViewIds.btn_CheckBox).getRight(), 30000L));
        ProgramStarter.tap(row(list, "HSBC HOLDINGS").findViewById(ViewIds.btn_CheckBox));
        assertTrue(ProgramStarter.until(() -> page.selectedSymbols.size() == 1, 30000L));
        ProgramStarter.tap((View) page.views.titleIcon);
        assertTrue(ProgramStarter.until(() -> row(list, "HSBC HOLDINGS") == null && row(list, "TENCENT") != null, 30000L));
        ProgramStarter.tap(info.views.backButton);
        shown = ProgramStarter.until(() -> !page.editMode && !texts(page.getView()).contains("HSBC HOLDINGS")
                && texts(page.getView()).contains("TENCENT") && texts(page.getView()).contains(price("00700")), 30000L);
        System.out.println("PHONE WL one: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
        assertEquals(1, stocks.symbols.size());
        assertTrue(stocks.containsSymbol("0700.HK", false));
    }

    /** The list's row that shows the name, or null. */
    static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The watchlist shows HSBC and Tencent, each with the stand-in's price. */
    static boolean showsBoth(WatchlistFragment list) {
        String shown = texts(list.getView());
        return shown.contains("HSBC HOLDINGS") && shown.contains("TENCENT")
                && shown.contains(price("00005")) && shown.contains(price("00700"));
    }
}
