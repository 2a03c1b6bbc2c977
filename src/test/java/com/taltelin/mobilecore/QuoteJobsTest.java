package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.config2.ServerUrls;
import app.display2.TradeActivity;
import app.login2.LoginFragment2;
import app.model4.ScreenType2;
import app.ids.ViewIds;
import app.model4.ConnectionState;
import app.quote2.QuoteDetailFragment;
import app.quote2.QuoteFragment2;
import app.symbolsearch.SymbolSearchFragment;
import app.trade.ProgramWorkers;
import app.trade.SharedStandIn;
import app.trade.settings.TradeSettings;

import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import brokerstub.BrokerStub;
import brokerstub.InfoMarket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

/**
 * A stock's quote and search in the phone shell (TradeActivity), from the program's start: the
 * user logs in on the shell's login screen, opens the search from the home screen's search bar,
 * types a code on the search's keypad (or a name) and picks the stock; the quote screen shows what
 * the stand-in's market holds for it.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteJobsTest {
    static final BrokerStub STUB;

    static {
        STUB = SharedStandIn.get();
    }

    @Before
    public void pointAtTheStandIn() {
        ServerUrls.getInstance().useHostSetting();
    }

    @After
    public void stopTheProgramsWorkers() {
        ProgramWorkers.stop((AppDelegate) RuntimeEnvironment.getApplication());
    }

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

    /** Starts the phone shell and logs in on its equity login (the menu's equity trading). */
    static Activity startAndLogin() throws Exception {
        TradeActivity activity = (TradeActivity) ProgramStarter.start("trade", ".TradeActivity", 30000L);
        AppDelegate app = (AppDelegate) activity.getApplication();
        // as a user would, once the configurations the login needs have arrived
        assertTrue(ProgramStarter.until(() -> app.isTradeReady() && app.isInfoConnected() && app.isVnConnected(), 60000L));
        View menu = (View) activity.layoutRefs.menuView;
        assertTrue(ProgramStarter.until(() -> menu.findViewWithTag(ScreenType2.EquityTrade) != null, 30000L));
        menu.findViewWithTag(ScreenType2.EquityTrade).performClick();
        assertTrue(ProgramStarter.until(() -> shown(activity, LoginFragment2.class) != null, 10000L));
        View login = activity.tradeConnection.getView();
        ((EditText) login.findViewById(ViewIds.txt_EditID)).setText("demo");
        ((EditText) login.findViewById(ViewIds.txt_EditPwd)).setText("demo1234");
        login.findViewById(ViewIds.btn_Login).performClick();
        TradeSettings state = TradeSettings.getInstance();
        assertTrue("trade " + state.stockStatus + ", info stream " + state.upcomStatus + " " + STUB.served,
                ProgramStarter.until(() -> state.stockStatus == ConnectionState.Connected
                        && state.upcomStatus == ConnectionState.Connected
                        && shown(activity, LoginFragment2.class) == null, 60000L));
        return activity;
    }

    /** Opens the search from the home screen's search bar. */
    static SymbolSearchFragment openSearch(Activity activity) throws Exception {
        activity.findViewById(ViewIds.view_SearchBar_overlay).performClick();
        assertTrue(ProgramStarter.until(() -> shown(activity, SymbolSearchFragment.class) != null, 30000L));
        return shown(activity, SymbolSearchFragment.class);
    }

    @Test
    public void aCodeTypedOnTheSearchKeypadOpensItsQuote() throws Exception {
        Activity activity = startAndLogin();
        SymbolSearchFragment search = openSearch(activity);
        // 00005 as a user types it on the stock keypad, then the HK market key
        search.numPad.findViewById(ViewIds.btn_keypad_5).performClick();
        search.numPad.findViewById(ViewIds.btn_HK).performClick();
        assertTrue(ProgramStarter.until(() -> shown(activity, QuoteDetailFragment.class) != null
                && !"".equals(text(shown(activity, QuoteDetailFragment.class), ViewIds.lblVal_Price)), 60000L));
        InfoMarket.Quote q = STUB.info.market.find("00005");
        QuoteFragment2 quote = shown(activity, QuoteFragment2.class);
        QuoteDetailFragment detail = shown(activity, QuoteDetailFragment.class);
        System.out.println("quote: " + text(quote, ViewIds.lbl_Symbol) + " " + text(quote, ViewIds.lbl_Name)
                + " " + text(detail, ViewIds.lblVal_Price) + " " + text(detail, ViewIds.lblVal_NChg));
        assertEquals(q.name, text(quote, ViewIds.lbl_Name));
        assertEquals(String.format(Locale.US, "%.3f", q.last), text(detail, ViewIds.lblVal_Price));
    }
}
