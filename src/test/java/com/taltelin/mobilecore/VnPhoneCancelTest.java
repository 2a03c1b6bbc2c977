package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import app.config2.DialogHelper;
import app.display2.TradeActivity;
import app.ids.ViewIds;
import app.melbelio.CancelOrderView;
import app.model4.ScreenType2;
import app.portfolio.PortfolioEquityFragment;
import app.ticket.TicketFragment;

import brokerstub.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The VN phone shell's order and its cancel (agent): the portfolio's SHB row opens the ticket, a sell over the market
 * with the PIN waits in the stand-in's book; the order page's row menu opens its cancel page, whose validity is the
 * VN day (the stand-in's trade date), and its confirm cancels the order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class VnPhoneCancelTest extends StandInJobs.Vn {
    @Test
    public void aSellIsBookedAndCancelledWithItsDayAsValidity() throws Exception {
        TradeBook.Account account = STUB.trade.book.clients.get("agent").accounts.get(0);
        TradeActivity activity;
        View screen;
        // the info server slow to answer the login (its tokens held): the ticket opens, and asks its quote, before the info stream is up
        synchronized (STUB.info.market.tokens) {
            activity = OrderJobsTest.loggedIn("agent", "agent1234");
            screen = activity.getWindow().getDecorView();
            ProgramStarter.tap(((View) activity.layoutRefs.menuView).findViewWithTag(ScreenType2.EquityTrade));
            assertTrue(ProgramStarter.until(() -> TradeShellSessionTest.resumed(activity, PortfolioEquityFragment.class)
                    && TradeShellSessionTest.texts(screen).contains("SAIGON-HANOI BANK"), 60000L));
            PortfolioEquityFragment holdings = OrderJobsTest.resumed(activity, PortfolioEquityFragment.class);
            // the holding's market value shown (the quotes come in), as a user sees the portfolio before picking a row
            assertTrue(ProgramStarter.until(() -> VnStockTransferTest.rowOf(holdings.holdingsView, "SAIGON-HANOI BANK") != null
                    && ((TextView) VnStockTransferTest.rowOf(holdings.holdingsView, "SAIGON-HANOI BANK").findViewById(ViewIds.lbl_MktVal))
                    .getText().toString().matches(".*\\d.*"), 60000L));
            ProgramStarter.tap(VnStockTransferTest.rowOf(holdings.holdingsView, "SAIGON-HANOI BANK"));
            assertTrue(ProgramStarter.until(() -> TradeShellSessionTest.resumed(activity, TicketFragment.class)
                    && OrderJobsTest.resumed(activity, TicketFragment.class).tradePanel.getView() != null
                    && OrderJobsTest.resumed(activity, TicketFragment.class).tradePanel.getView().isShown(), 30000L));
        }
        TicketFragment ticket = OrderJobsTest.resumed(activity, TicketFragment.class);
        // the stock's quote in once the info stream is (its exchange, whose trade date the order is good till, comes with it)
        assertTrue(OrderJobsTest.texts(ticket.getView()), ProgramStarter.until(() -> ticket.quote != null && ticket.quote.exchange > 0, 30000L));
        assertTrue(ProgramStarter.until(() -> ticket.tradePanel.tradeSettings.needTradePin, 30000L));
        int known = account.orders.size();
        VnOrderTest.order(ticket.tradePanel, VnOrderBookTest.over(1.2), "500", "123456");
        VnOrderTest.confirmed(ticket);
        VnOrderTest.book(ticket);
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> account.orders.size() > known, 30000L));
        TradeBook.Order placed = account.orders.get(account.orders.size() - 1);
        assertTrue(ProgramStarter.until(() -> ticket.state == 1, 30000L));
        ProgramStarter.tap(ticket.views.backButton);
        assertTrue(ProgramStarter.until(() -> !TradeShellSessionTest.resumed(activity, TicketFragment.class)
                && TradeShellSessionTest.resumed(activity, PortfolioEquityFragment.class), 30000L));
        PortfolioEquityFragment portfolio = OrderJobsTest.resumed(activity, PortfolioEquityFragment.class);
        ProgramStarter.tap(portfolio.views.orderbookButton);
        View orders = portfolio.ordersView;
        assertTrue(TradeShellSessionTest.texts(orders), ProgramStarter.until(() -> orders.isShown()
                && OrderAmendCancelTest.find(orders, "SAIGON-HANOI BANK") != null, 60000L));
        View row = OrderAmendCancelTest.find(orders, "SAIGON-HANOI BANK");
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        ProgramStarter.tap(row);
        assertTrue(ProgramStarter.until(() -> DialogHelper.optionsDialog != null && DialogHelper.optionsDialog.isShowing(), 30000L));
        ProgramStarter.tap(DialogHelper.optionsDialog.findViewById(ViewIds.btn_second));
        assertTrue(ProgramStarter.until(() -> OrderJobsTest.resumed(activity, CancelOrderView.class) != null
                && ((TextView) activity.findViewById(ViewIds.lblVal_Validity)).getText().toString().matches("\\d\\d/\\d\\d/\\d{4}"), 30000L));
        assertEquals(java.time.LocalDate.now(java.time.ZoneOffset.ofHours(7)).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                ((TextView) activity.findViewById(ViewIds.lblVal_Validity)).getText().toString());
        ProgramStarter.tap(activity.findViewById(ViewIds.btn_Confirm));
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> TradeBook.CANCELLED.equals(placed.status), 30000L));
    }
}
