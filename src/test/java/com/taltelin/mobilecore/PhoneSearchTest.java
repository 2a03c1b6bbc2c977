package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.config2.ServerUrls;
import app.ids.ViewIds;
import app.model4.ConnectionState;
import app.quote2.QuoteFragment2;
import app.symbolsearch.SymbolSearchFragment;
import app.trade.ProgramWorkers;
import app.trade.SharedStandIn;
import app.trade.settings.TradeSettings;

import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import brokerstub.BrokerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone shell's (TradeActivity's) stock search, from the program's start: the search bar of
 * the home screen opens it, a name typed on its keypad's keyboard lists the stocks of the stock
 * list (the stand-in's) that hold it, and the pick opens the quote screen on that stock.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSearchTest {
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

    @Test
    public void aNameTypedInTheSearchListsItsStocksAndThePickOpensTheQuote() throws Exception {
        Activity activity = ProgramStarter.start("trade", ".TradeActivity", 30000L);
        TradeSettings state = TradeSettings.getInstance();
        // the stock list the search lists from arrives with the configuration
        assertTrue(STUB.served.toString(), ProgramStarter.until(() -> state.slStatusAll == ConnectionState.Connected, 60000L));
        SymbolSearchFragment search = QuoteJobsTest.openSearch(activity);
        // the keypad's keyboard key, then the name as a user types it
        search.numPad.findViewById(ViewIds.btn_Default).performClick();
        ((EditText) search.numPad.findViewById(ViewIds.textview1)).setText("tencent");
        assertTrue(ProgramStarter.until(() -> search.visibleItems.size() == 1, 30000L));
        ListView rows = (ListView) ((TCTableBaseView) search.getView().findViewById(ViewIds.viewTable)).parts.listView;
        assertTrue(ProgramStarter.until(() -> rows.getChildCount() == 1, 30000L));
        View row = rows.getChildAt(0);
        assertEquals("TENCENT", ((TextView) row.findViewById(ViewIds.lbl_Name)).getText().toString());
        row.performClick();
        assertTrue(ProgramStarter.until(() -> QuoteJobsTest.shown(activity, QuoteFragment2.class) != null, 30000L));
        assertEquals("700.HK", QuoteJobsTest.shown(activity, QuoteFragment2.class).defaultListName);
    }

}
