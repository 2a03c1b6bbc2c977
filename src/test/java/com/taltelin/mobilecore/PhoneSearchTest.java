package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ids.ViewIds;
import app.model4.ConnectionState;
import app.quote2.QuoteFragment2;
import app.symbolsearch.SymbolSearchFragment;
import app.trade.settings.TradeSettings;

import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The phone shell's (TradeActivity's) stock search, from the program's start: the search bar of
 * the home screen opens it, a name typed on its keypad's keyboard lists the stocks of the stock
 * list (the stand-in's) that hold it (none for a name no stock holds), as a code typed on its
 * keypad does, and the pick of a row, the second too, opens the quote screen on that row's stock.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSearchTest extends StandInJobs {
    /** The first resumed fragment of the class, among the activity's fragments and their children. */
    static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        return find(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), type);
    }

    static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isResumed()) {
                return type.cast(f);
            }
            if (f.isAdded()) {
                T child = find(f.getChildFragmentManager().getFragments(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    static String text(Fragment f, int id) {
        View v = f.getView() != null ? f.getView().findViewById(id) : null;
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /** Opens the search from the home screen's search bar. */
    static SymbolSearchFragment openSearch(Activity activity) throws Exception {
        ProgramStarter.tap(activity.findViewById(ViewIds.view_SearchBar_overlay));
        assertTrue(ProgramStarter.until(() -> shown(activity, SymbolSearchFragment.class) != null, 30000L));
        return shown(activity, SymbolSearchFragment.class);
    }

    @Test
    public void aCodeOrANameTypedInTheSearchListsItsStocksAndThePickOpensTheQuote() throws Exception {
        Activity activity = ProgramStarter.start("trade", ".TradeActivity", 30000L);
        TradeSettings state = TradeSettings.getInstance();
        // the stock list the search lists from arrives with the configuration
        assertTrue(STUB.served.toString(), ProgramStarter.until(() -> state.slStatusAll == ConnectionState.Connected, 60000L));
        SymbolSearchFragment search = openSearch(activity);
        ListView rows = (ListView) ((TCTableBaseView) search.getView().findViewById(ViewIds.viewTable)).parts.listView;
        // the search's stock keypad shows on the shell's screen
        assertTrue(ProgramStarter.until(() -> search.numPad.isShown() && search.numPad.getHeight() > 0, 30000L));
        // a code on the stock keypad: 7, 0, 0 lists the stocks whose code holds 700
        ProgramStarter.tap(search.numPad.findViewById(ViewIds.btn_keypad_7));
        ProgramStarter.tap(search.numPad.findViewById(ViewIds.btn_keypad_Zero));
        ProgramStarter.tap(search.numPad.findViewById(ViewIds.btn_keypad_Zero));
        assertTrue(ProgramStarter.until(() -> rows.getChildCount() > 0, 30000L));
        assertEquals("TENCENT", ((TextView) rows.getChildAt(0).findViewById(ViewIds.lbl_Name)).getText().toString());
        // the keypad's keyboard key, then the name typed into the field it focuses, which shows
        ProgramStarter.tap(search.numPad.findViewById(ViewIds.btn_Default));
        View field = search.getView().getRootView().findFocus();
        assertTrue(String.valueOf(field), field instanceof EditText && field.isShown() && field.getHeight() > 0);
        ((EditText) field).setText("zzqx");
        assertTrue(ProgramStarter.until(() -> search.visibleItems.isEmpty() && rows.getChildCount() == 0, 30000L));
        // "gem": the stand-in's two GEM stocks; the second row opens its own stock
        ((EditText) field).setText("gem");
        assertTrue(ProgramStarter.until(() -> search.visibleItems.size() == 2 && rows.getChildCount() == 2, 30000L));
        View row = rows.getChildAt(1);
        assertEquals("LOOPBACK GEM MEDIA", ((TextView) row.findViewById(ViewIds.lbl_Name)).getText().toString());
        ProgramStarter.tap(row);
        assertTrue(ProgramStarter.until(() -> shown(activity, QuoteFragment2.class) != null, 30000L));
        assertEquals("8137.HK", shown(activity, QuoteFragment2.class).defaultListName);
    }

    /**
     * Presses a screen's search key, types the code on the search's stock keypad and picks the row
     * of the stock's name; waits for the search to close.
     */
    static void pick(Activity activity, View searchKey, String code, String name) throws Exception {
        assertTrue(searchKey.isShown() && searchKey.getWidth() > 0);
        ProgramStarter.tap(searchKey);
        assertTrue(ProgramStarter.until(() -> shown(activity, SymbolSearchFragment.class) != null, 30000L));
        SymbolSearchFragment search = shown(activity, SymbolSearchFragment.class);
        ListView rows = (ListView) ((TCTableBaseView) search.getView().findViewById(ViewIds.viewTable)).parts.listView;
        assertTrue(ProgramStarter.until(() -> search.numPad.isShown() && search.numPad.getHeight() > 0, 30000L));
        OrderJobsTest.type(search.numPad, code);
        assertTrue(ProgramStarter.until(() -> rows.getChildCount() > 0
                && name.equals(((TextView) rows.getChildAt(0).findViewById(ViewIds.lbl_Name)).getText().toString()), 30000L));
        ProgramStarter.tap(rows.getChildAt(0));
        assertTrue(ProgramStarter.until(() -> !search.isResumed(), 30000L));
    }

}
