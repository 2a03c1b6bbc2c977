package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.ids.ViewIds;
import app.ticket.OrderTicketFragment;
import app.ticket.TicketConfirmFragment;
import app.ticket.TicketFragment;

import brokerstub.InfoMarket;
import brokerstub.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

/**
 * A VN order from the workspace: the holdings area's Buy opens the VN ticket (app.ticket) with the
 * holding's stock. The VN broker asks the trading PIN of the client's orders on the login's
 * channel (agent, PIN 123456); a price, a quantity and the PIN typed on the ticket's pad, its
 * confirm asks the stand-in for the order's confirmation, which the ticket shows with the
 * stand-in's price and quantity, and the confirmation's confirm books the order at the stand-in.
 * With a wrong PIN the stand-in refuses the order and nothing is booked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VnOrderTest extends VnWorkspaceJobs {
    @Test
    public void aHoldingIsBoughtWithThePin() throws Exception {
        // agent: a client whose trading PIN the VN broker checks (123456)
        TradeBook.Account account = STUB.trade.book.clients.get("agent").accounts.get(0);
        RootActivity root = loggedIn("agent", "agent1234", account.accountNo);
        View area = holdingsArea(root, "SHB");
        View decor = root.getWindow().getDecorView();
        ProgramStarter.tap(OrderAmendCancelTest.find(VnStockTransferTest.rowOf(area, "SHB"), "BTN_BUY"));
        assertTrue(tree(decor), ProgramStarter.until(() -> {
            TicketFragment t = WorkspaceOrderTest.shown(root.getSupportFragmentManager().getFragments(), TicketFragment.class);
            return t != null && t.tradePanel.getView() != null && t.tradePanel.getView().isShown()
                    && AccountJobsTest.texts(t.getView()).contains("SAIGON-HANOI BANK");
        }, 30000L));
        TicketFragment ticket = WorkspaceOrderTest.shown(root.getSupportFragmentManager().getFragments(), TicketFragment.class);
        OrderTicketFragment panel = ticket.tradePanel;
        // the best ask by its caption over the buy key, the best bid over the sell key: the first
        // levels of the sell and buy queues
        assertTrue(OrderJobsTest.texts(ticket.getView()), ProgramStarter.until(() -> OrderJobsTest.texts(ticket.getView())
                .matches("(?s).*\\|LBL_ASK\\|[\\d.,]+\\|LBL_BID\\|[\\d.,]+\\|LBL_QUEUE_BUY\\|[\\d.,]+\\|.*\\|LBL_QUEUE_SELL\\|[\\d.,]+\\|.*"), 30000L));
        String best = OrderJobsTest.texts(ticket.getView());
        assertEquals(best, OrderJobsTest.shownAfter(best, "|LBL_QUEUE_SELL|"), OrderJobsTest.shownAfter(best, "|LBL_ASK|"), 1e-9);
        assertEquals(best, OrderJobsTest.shownAfter(best, "|LBL_QUEUE_BUY|"), OrderJobsTest.shownAfter(best, "|LBL_BID|"), 1e-9);
        // and the queues' deeper levels, down to the fifth, the stand-in's
        InfoMarket.Quote shb = STUB.info.market.byCode("SHB");
        assertTrue(OrderJobsTest.texts(ticket.getView()), ProgramStarter.until(() -> deepShown(ticket.views.bidQueueView, ticket.views.askQueueView, shb), 30000L));
        // the ticket's buying power: the stand-in's free VND cash (UQ34, which the ticket asks as it opens)
        String power = QuoteFormatter.formatDefault(QuoteColumn.FormatBuyPower, STUB.trade.book.availableCash(account, "VND"));
        assertTrue(OrderJobsTest.texts(panel.getView()), ProgramStarter.until(() -> power.equals(panel.views.lblValBP.getText().toString()), 30000L));
        String price = under(0.9);
        int known = account.orders.size();
        // the VN broker asks the trading PIN on the login's channel (CHECK_TRADE_PWD_CHANNEL)
        assertTrue(ProgramStarter.until(() -> panel.tradeSettings.needTradePin, 30000L));
        // price, quantity and the PIN typed; the ticket's confirm asks the stand-in for the
        // order's confirmation (UO8), which the ticket shows in its frame
        order(panel, price, "500", "123456");
        assertEquals("123456", panel.tradeSettings.tradePin);
        View confirmation = confirmed(ticket);
        // the confirmation's values: the account, the client's name, the stock, the quantity, the
        // price (thousands of VND), the value, the charges and the consideration (the value and the
        // charges), and the account's buying power (the stand-in's free VND cash, UQ34) and its debt
        // ratio (or, at an HSC broker, its margin ratio), the stand-in's
        String[] ratio = STUB.trade.book.accounts.ratios(account);
        assertTrue(OrderJobsTest.texts(confirmation), ProgramStarter.until(() -> OrderJobsTest.texts(confirmation).contains(
                "LBL_ACCOUNT_ID|" + account.accountNo + "|LBL_CLIENT_NAME|AGENT|") && OrderJobsTest.texts(confirmation).contains(
                "|LBL_SYMBOL|SHB|LBL_QTY|500|LBL_PRICE |" + price + "|") && OrderJobsTest.texts(confirmation).contains(
                "|LBL_BUYING_POWER|" + power + "|") && (OrderJobsTest.texts(confirmation).contains("|LBL_DEBT_RATIO|" + ratio[0] + "|")
                || OrderJobsTest.texts(confirmation).contains("|LBL_MARGIN_RATIO|" + ratio[1] + "|")), 30000L));
        String values = OrderJobsTest.texts(confirmation);
        double charges = OrderJobsTest.shownAfter(values, "|LBL_EST_CHARGES|");
        assertEquals(values, 500 * Double.parseDouble(price), OrderJobsTest.shownAfter(values, "|LBL_AMOUNT|"), 0.05);
        assertTrue(values, charges > 0);
        // the estimated charges (thousands of VND, as the price) are what the stand-in charges in VND
        assertEquals(values, STUB.trade.book.feesOf(500 * Double.parseDouble(price) * 1000), charges * 1000, 0.5);
        assertEquals(values, 500 * Double.parseDouble(price) + charges, OrderJobsTest.shownAfter(values, "|LBL_CONSIDERATION|"), 0.05);
        assertEquals(Double.parseDouble(price), ticket.orderPanel.order.price, 1e-9);
        assertEquals(500L, ((app.order.Order) ticket.orderPanel.order).volume);
        assertTrue(STUB.trade.log.toString(), STUB.trade.log.toString().contains("req agent UO8 UO8 1"));
        // the confirmation's confirm sends the order (UO1) with the PIN, which the stand-in books
        book(ticket);
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> account.orders.size() > known, 30000L));
        TradeBook.Order placed = account.orders.get(account.orders.size() - 1);
        assertEquals("SHB", placed.code);
        assertEquals(Double.parseDouble(price), placed.price, 1e-9);
        assertEquals(500L, placed.qty);
        // a wrong PIN: the stand-in refuses the order (PIN001), the ticket goes back to idle and
        // nothing is booked (another quantity: the same order again would bring the ticket's
        // duplicate-order question first)
        int booked = account.orders.size();
        assertTrue(ProgramStarter.until(() -> ticket.state == 1 && ticket.tradePanel.getView() != null && ticket.tradePanel.getView().isShown(), 30000L));
        order(panel, price, "1000", "654321");
        confirmed(ticket);
        book(ticket);
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> STUB.trade.log.toString().contains("UO1 UO1 0 PIN001"), 30000L));
        // idle again: its panel shown anew (built again), its price keys with it
        assertTrue(ProgramStarter.until(() -> ticket.state == 1 && panel.views.btnPriceUp.isShown(), 30000L));
        assertEquals(booked, account.orders.size());
        // the price keys step by the tick of SHB's spread table (its exchange's, the code its quote
        // carries), not by 1 (thousand VND): a second press moves on one stand-in tick from the first's
        double[] shown = {Double.NaN, Double.NaN};
        for (int i = 0; i < 2; i++) {
            double before = shown[0];
            ProgramStarter.tap(panel.views.btnPriceUp);
            ProgramStarter.step();
            int at = i;
            assertTrue(tree(decor), ProgramStarter.until(() -> {
                String t = panel.views.txtPrice.getText().toString().replace(",", "").trim();
                shown[at] = t.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(t) : Double.NaN;
                return !Double.isNaN(shown[at]) && shown[at] != before;
            }, 30000L));
        }
        InfoMarket market = STUB.info.market;
        assertEquals(market.step(market.byCode("SHB"), shown[0]), shown[1] - shown[0], 1e-9);
    }

    /** The confirmation's confirm: the order goes with the PIN typed on the ticket. */
    static void book(TicketFragment ticket) throws Exception {
        ProgramStarter.tap(ticket.orderPanel.getView().findViewById(ViewIds.btn_Confirm));
        ProgramStarter.step();
    }

    /**
     * Types the price, the quantity and the PIN (if any) on the ticket's pad, each field picked by a
     * tap on it first, and taps the ticket's confirm.
     */
    static void order(OrderTicketFragment panel, String price, String qty, String pin) throws Exception {
        // the panel's views are built anew each time the ticket goes back to idle
        View pad = panel.views.numPadView;
        for (Object[] field : new Object[][] {{panel.views.txtPrice, price}, {panel.views.txtQty, qty}, {panel.views.txtPin, pin}}) {
            if (field[1] == null) {
                continue;
            }
            ProgramStarter.tap((View) field[0]);
            ProgramStarter.step();
            OrderJobsTest.type(pad, (String) field[1]);
            ProgramStarter.tap(pad.findViewById(ViewIds.btn_keypad_Confirm));
            ProgramStarter.step();
        }
        // the PIN's field draws a dot for each digit typed, not the digits
        if (pin != null) {
            android.text.Layout drawn = ((TextView) panel.views.txtPin.findViewById(ViewIds.edit_right)).getLayout();
            assertTrue(String.valueOf(drawn.getText()), drawn.getText().toString().matches("[^0-9]{" + pin.length() + "}"));
        }
        ProgramStarter.tap(panel.views.btnConfirm);
    }

    /** The confirmation that the stand-in's reply brings in the ticket's frame. */
    static View confirmed(TicketFragment ticket) throws Exception {
        assertTrue(STUB.trade.log.toString() + "\n" + tree(ticket.getView()), ProgramStarter.until(() -> ticket.orderPanel != null
                && ticket.orderPanel.isResumed() && ticket.orderPanel.getView() != null && ticket.orderPanel.getView().isShown()
                && ticket.orderPanel.order != null, 30000L));
        return ticket.orderPanel.getView();
    }

    /** Whether the bid and ask queues show the stand-in's fifth level (the fourth below the best) of each side. */
    static boolean deepShown(View bidQueue, View askQueue, InfoMarket.Quote q) {
        synchronized (STUB.info.market) {
            String[] bid = STUB.info.market.field(q, InfoMarket.F_BID_DEPTH).split(";"), ask = STUB.info.market.field(q, InfoMarket.F_ASK_DEPTH).split(";");
            return bid.length >= 4 && ask.length >= 4 && shows(bidQueue, bid[3].split(":")[0]) && shows(askQueue, ask[3].split(":")[0]);
        }
    }

    static boolean shows(View queue, String price) {
        for (String shown : OrderJobsTest.texts(queue).split("\\|")) {
            if (shown.trim().matches("[\\d,]+\\.?\\d*") && Math.abs(Double.parseDouble(shown.trim().replace(",", "")) - Double.parseDouble(price)) < 1e-9) {
                return true;
            }
        }
        return false;
    }

    /**
     * A whole price (thousands of VND) under SHB's market, so that a buy there waits in the
     * stand-in's book (a whole price is on every tick of the stand-in's VN tables).
     */
    static String under(double fraction) {
        InfoMarket market = STUB.info.market;
        InfoMarket.Quote q = market.byCode("SHB");
        synchronized (market) {
            return String.format(Locale.US, "%.0f", Math.floor(q.prevClose * fraction));
        }
    }
}
