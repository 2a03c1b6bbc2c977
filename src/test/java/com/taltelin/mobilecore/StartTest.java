package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.display2.TradeActivity;
import app.equity.ui.MainFragment;
import app.fields.AppUtils;
import app.ids.ViewIds;
import app.layout.CellPagerFragment;
import app.model4.ConnectionState;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.quote.detail.HKQuoteFragment;
import app.trade.settings.TradeSettings;
import app.workspace.WorkspaceFragment;

import brokerstub.InfoMarket;
import brokerstub.TradeBook;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The program starts as the README's start command starts it: the launcher's splash loads the
 * configuration from the broker's stand-in and hands on to RootActivity, which shows the login
 * panel first, and after the login the workspace with the account; TradeActivity's entry opens the
 * phone shell on its home screen.
 */
@RunWith(RobolectricTestRunner.class)
// the launcher's first: the phone shell's entry leaves the program's connections to the next start
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends StandInJobs {
    @Test
    public void launcherLoadsTheConfigurationAndTheLoginPanelGivesWayToTheWorkspace() throws Exception {
        Activity activity = ProgramStarter.start("launcher", ".RootActivity", 30000L);
        assertTrue(activity.getClass().getName(), activity instanceof RootActivity);
        assertEquals(ConnectionState.Connected, TradeSettings.getInstance().infoStatus);
        assertTrue(STUB.served.toString(), STUB.served.stream().anyMatch(s -> s.contains("GetMainConfig")));
        // every configuration the login waits for (in HK also the index constituents and the
        // performance metrics), and the stock list the info server's configuration names
        AppDelegate app = (AppDelegate) activity.getApplication();
        TradeSettings state = TradeSettings.getInstance();
        for (int i = 0; i < 600 && !(app.isInfoConnected() && state.slStatusAll == ConnectionState.Connected); i++) {
            Thread.sleep(50);
        }
        assertTrue(app.isInfoConnected());
        assertEquals(ConnectionState.Connected, state.slStatusAll);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.edit_LoginID).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.btn_Login).getVisibility());
        // then the user logs in:
        String reached = ProgramStarter.login(activity, "demo", "demo1234", 60000L);
        RootActivity root = (RootActivity) activity;
        // the login panel gives way; the header shows the account the login reply names, and the
        // program holds the client's accounts
        List<String> accounts = new ArrayList<>();
        for (TradeBook.Account account : STUB.trade.book.clients.get("demo").accounts) {
            accounts.add(account.accountNo);
        }
        assertEquals(2, accounts.size());
        assertTrue(reached + ", accounts " + state.clientGroups, ProgramStarter.until(() -> ((View) root.views.loginFrame).getVisibility() == View.GONE
                && accounts.equals(state.clientGroups) && accounts.get(0).equals(root.views.accountIdValue.getText().toString()), 60000L));
        // the screens of a logged-in user are enabled (the holdings among them)
        assertTrue(app.marketPermissions.isEnabled(ScreenType.StockHolding, OrderKind.None));
        // the workspace's page shows its cells' screens
        assertEquals(View.VISIBLE, ((View) root.views.layoutPager).getVisibility());
        List<?> screens = root.getCurrentLayout().collectCurrentPages();
        assertTrue(screens.size() > 0);
        for (Object screen : screens) {
            View view = ((WorkspaceFragment) screen).getView();
            assertTrue(screen + " shows", ((WorkspaceFragment) screen).isResumed() && view.getWidth() > 0 && view.getHeight() > 0);
        }
        // the default layouts (res/raw) put their screens into the cells: the first page's cell
        // shows the quote of 5 that the stand-in gives, the left-right page's right cell the watchlist
        CellPagerFragment first = root.layouts.get(0).getCellPage(0);
        assertTrue(ProgramStarter.until(() -> first.currentPage() instanceof HKQuoteFragment
                && ((HKQuoteFragment) first.currentPage()).quote != null
                && AppUtils.isSameStock("5.HK", ((HKQuoteFragment) first.currentPage()).quote.code), 60000L));
        // (its name and price, as the stand-in's market has them)
        View quote = first.currentPage().getView();
        InfoMarket.Quote hsbc = STUB.info.market.find("00005");
        assertTrue(ProgramStarter.until(() -> quote.isShown() && AccountJobsTest.texts(quote).contains(hsbc.name)
                && String.format(Locale.US, "%.2f", hsbc.last).equals(((TextView) quote.findViewById(ViewIds.lblVal_Nominal)).getText().toString()), 60000L));
        assertEquals(ScreenType.Watchlist, root.layouts.get(1).getCellPage(1).currentPage().mainType);
    }

    @Test
    public void tradeEntryOpensTheHomeScreen() throws Exception {
        Activity activity = ProgramStarter.start("trade", ".TradeActivity", 30000L);
        assertTrue(activity.getClass().getName(), activity instanceof TradeActivity);
        boolean home = false;
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            home |= fragment instanceof MainFragment && fragment.isResumed();
        }
        assertTrue(home);
    }
}
