package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.display2.TradeActivity;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.ids.ViewIds;
import app.model4.ScreenType2;
import app.portfolio.PortfolioEquityFragment;
import app.trade.settings.TradeSettings;

import brokerstub.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account jobs of the VN region (the start's region option, the stand-in as a VN broker), as a
 * user does them from the program's start: the holdings and cash of the phone shell's portfolio
 * (and that they follow a fill).
 */
@RunWith(RobolectricTestRunner.class)
public class VnAccountJobsTest extends StandInJobs.Vn {
    /** The texts that the view's shown TextViews show, one a line. */
    static String texts(View view) {
        return TradeShellSessionTest.texts(view);
    }

    @Test
    public void thePhoneShellsPortfolioShowsTheVndAccountsHoldingsAndCash() throws Exception {
        STUB.info.setTickMillis(3600000L); // the market holds still: a holding's value is the last at its record
        TradeActivity activity = OrderJobsTest.loggedIn("demo", "demo1234");
        TradeSettings state = TradeSettings.getInstance();
        View menu = (View) activity.layoutRefs.menuView;
        // logged in, the menu's equity trading opens the portfolio
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.EquityTrade));
        boolean portfolio = ProgramStarter.until(() -> TradeShellSessionTest.resumed(activity, PortfolioEquityFragment.class), 30000L);
        assertTrue(state.stockStatus + " " + activity.getSupportFragmentManager().getFragments(), portfolio);
        View screen = activity.getWindow().getDecorView();
        // the VN account's holdings (VNM x1000, FPT x500, SHB x2000) and its VND cash
        boolean shown = ProgramStarter.until(() -> texts(screen).contains("C10001") && texts(screen).contains("VND")
                && texts(screen).contains("VINAMILK") && texts(screen).contains("SAIGON-HANOI BANK"), 60000L);
        assertTrue(state.clientId + " " + STUB.trade.log + texts(screen), shown);
        System.out.println("portfolio: " + texts(screen));
        // a holding's market value: the stand-in's last (thousands of VND) times the quantity, in VND
        TextView worth = VnStockTransferTest.rowOf(screen, "VINAMILK").findViewById(ViewIds.lbl_MktVal);
        String worthShown = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmtKMBT,
                STUB.info.market.byCode("VNM").last * 1000 * STUB.trade.book.clients.get("demo").accounts.get(0).holdings.get("VNM"));
        assertTrue(worth.getText() + " " + worthShown, ProgramStarter.until(() -> worth.getText().toString().equals(worthShown), 30000L));
        // a holding's row opens the VN ticket on top (no bottom menu); its back key leads back to the portfolio, with the menu
        ProgramStarter.tap(VnStockTransferTest.rowOf(screen, "VINAMILK"));
        assertTrue(texts(screen), ProgramStarter.until(() -> TradeShellSessionTest.resumed(activity, app.ticket.TicketFragment.class)
                && texts(screen).contains("VINAMILK") && !menu.isShown(), 30000L));
        // it fills the shell's frame, as the phone's HK ticket does (the workspace popover's is 915x650dp)
        View ticket = OrderJobsTest.resumed(activity, app.ticket.TicketFragment.class).getView();
        assertTrue(ticket.getWidth() + "x" + ticket.getHeight(), ProgramStarter.until(() -> ticket.getWidth() == ((View) ticket.getParent()).getWidth()
                && ticket.getHeight() == ((View) ticket.getParent()).getHeight(), 30000L));
        ProgramStarter.tap(OrderJobsTest.resumed(activity, app.ticket.TicketFragment.class).views.backButton);
        assertTrue(texts(screen), ProgramStarter.until(() -> !TradeShellSessionTest.resumed(activity, app.ticket.TicketFragment.class)
                && TradeShellSessionTest.resumed(activity, PortfolioEquityFragment.class) && menu.isShown() && texts(screen).contains("SAIGON-HANOI BANK"), 30000L));
        // the cash shown is the account's VND cash that the stand-in holds, as the portfolio writes amounts
        TextView cash = screen.findViewById(ViewIds.lblVal_Cash);
        TradeBook.Account account = STUB.trade.book.clients.get("demo").accounts.get(0);
        PortfolioEquityFragment portfolioScreen = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            portfolioScreen = fragment instanceof PortfolioEquityFragment ? (PortfolioEquityFragment) fragment : portfolioScreen;
        }
        QuoteColumn format = portfolioScreen.cashFormat;
        assertTrue(cash.getText() + " " + account.cash, ProgramStarter.until(() -> cash.getText().toString().equals(
                QuoteFormatter.formatDefault(format, account.cash.get("VND"))), 30000L));
        // a fill: HOA PHAT bought at the market; the holding shows, the cash follows
        double opening = account.cash.get("VND");
        STUB.trade.book.handle("demo", AccountJobsTest.order("C10001", "HPG", "B", 10000));
        TradeBook.Order bought = account.orders.get(account.orders.size() - 1);
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> bought.filledQty == bought.qty, 30000L));
        // settled in VND: the fill's value at its price (thousands of VND) times 1000, and its fees
        double value = bought.filledValue * 1000;
        assertEquals(opening - value - STUB.trade.book.feesOf(value), account.cash.get("VND"), 0.01);
        String cashBefore = cash.getText().toString();
        // the user taps the cash panel to refresh: the portfolio asks again
        ProgramStarter.tap(portfolioScreen.views.cashPanel);
        boolean filled = ProgramStarter.until(() -> texts(screen).contains("HOA PHAT GROUP") && !cashBefore.equals(cash.getText().toString())
                && cash.getText().toString().equals(QuoteFormatter.formatDefault(format, account.cash.get("VND"))), 30000L);
        assertTrue(cash.getText() + " " + account.cash + texts(screen), filled);
        System.out.println("after the fill: " + texts(screen));
        // the portfolio's order page lists the order with no HK market key (the stand-in's order is on HOSE)
        ProgramStarter.tap(portfolioScreen.views.orderbookButton);
        View orders = portfolioScreen.ordersView;
        assertTrue(texts(orders), ProgramStarter.until(() -> orders.isShown() && texts(orders).contains("HOA PHAT GROUP"), 30000L));
        assertTrue(texts(orders), !texts(orders).contains("BTN_MKT_HK"));
    }
}
