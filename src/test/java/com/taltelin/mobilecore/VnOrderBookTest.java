package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import app.amend.MelbeLioFragment;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.ids.ViewIds;
import app.orderbook.DataBinder;
import app.ticket.OrderTicketFragment;
import app.ticket.TicketFragment;

import brokerstub.InfoMarket;
import brokerstub.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

/**
 * A VN sell, its amend and its cancel, from the workspace (agent, trading PIN 123456; RootActivity
 * logs in once a process, so the jobs follow one another). The holdings area's Sell opens the VN
 * ticket for the holding; a price over the market, a quantity and the PIN typed, the confirmation's
 * confirm books the sell at the stand-in, where it waits. The order book (the header's left
 * button) lists the day's order; its row's amend button opens the amend ticket, whose new price,
 * quantity and PIN the stand-in's order takes; its cancel button opens the VN cancel dialog, which
 * asks the PIN, and Confirm cancels the order at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VnOrderBookTest extends VnWorkspaceJobs {
    @Test
    public void aHoldingIsSoldAmendedAndCancelled() throws Exception {
        TradeBook.Account account = STUB.trade.book.clients.get("agent").accounts.get(0);
        RootActivity root = loggedIn("agent", "agent1234", account.accountNo);
        // the holdings area (the header's right button): the holding's Sell opens the VN ticket
        View area = holdingsArea(root, "SHB");
        View decor = root.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        ProgramStarter.tap(OrderAmendCancelTest.find(VnStockTransferTest.rowOf(area, "SHB"), "BTN_SELL"));
        assertTrue(tree(decor), ProgramStarter.until(() -> {
            TicketFragment t = WorkspaceOrderTest.shown(root.getSupportFragmentManager().getFragments(), TicketFragment.class);
            return t != null && t.tradePanel.getView() != null && t.tradePanel.getView().isShown()
                    && AccountJobsTest.texts(t.getView()).contains("SAIGON-HANOI BANK");
        }, 30000L));
        TicketFragment ticket = WorkspaceOrderTest.shown(root.getSupportFragmentManager().getFragments(), TicketFragment.class);
        OrderTicketFragment panel = ticket.tradePanel;
        String price = over(1.2);
        int known = account.orders.size();
        assertTrue(ProgramStarter.until(() -> panel.tradeSettings.needTradePin, 30000L));
        VnOrderTest.order(panel, price, "500", "123456");
        VnOrderTest.confirmed(ticket);
        VnOrderTest.book(ticket);
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> account.orders.size() > known, 30000L));
        TradeBook.Order placed = account.orders.get(account.orders.size() - 1);
        assertEquals("SHB", placed.code);
        assertFalse(placed.buy);
        assertEquals(Double.parseDouble(price), placed.price, 1e-9);
        assertEquals(500L, placed.qty);

        // the ticket's popover closed by the device's back key, as a user leaves it
        ProgramStarter.back(ticket.getView());
        // the order book lists the day's sell (its good-till date is the HOSE trade date); the
        // VN rows' buttons: check, detail, amend, cancel, re-order
        ProgramStarter.tap(root.findViewById(ViewIds.btn_area_left));
        View left = (View) root.views.leftArea;
        assertTrue(tree(left), ProgramStarter.until(() -> HoldingsWorkspaceTest.draw(decor, frame)
                && WorkspaceOrderTest.rowButtons(left, "SHB").size() >= 5, 60000L));
        assertTrue(AccountJobsTest.texts(left), AccountJobsTest.texts(left).contains("LBL_SELL_S"));
        ProgramStarter.tap(WorkspaceOrderTest.rowButtons(left, "SHB").get(2));
        assertTrue(ProgramStarter.until(() -> WorkspaceOrderTest.shown(root.getSupportFragmentManager().getFragments(), MelbeLioFragment.class) != null, 30000L));
        View amend = WorkspaceOrderTest.shown(root.getSupportFragmentManager().getFragments(), MelbeLioFragment.class).presenter.getView();
        assertTrue(OrderJobsTest.texts(amend), ProgramStarter.until(() -> OrderJobsTest.texts(amend).contains("|500|"), 30000L));
        // the amend ticket shows the order's price as the ticket took it (thousands of VND)
        String shownPrice = QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice, Double.parseDouble(price));
        assertTrue(shownPrice + " " + OrderJobsTest.texts(amend), ProgramStarter.until(() -> OrderJobsTest.texts(amend).contains("|" + shownPrice + "|"), 30000L));
        // its best ask by its caption over the buy key, its best bid over the sell key, its queues down to the fifth level: the stand-in's
        MelbeLioFragment amendTicket = WorkspaceOrderTest.shown(root.getSupportFragmentManager().getFragments(), MelbeLioFragment.class);
        InfoMarket.Quote q = STUB.info.market.byCode("SHB");
        assertTrue(OrderJobsTest.texts(amendTicket.getView()), ProgramStarter.until(() -> WorkspaceOrderTest.bestShown(amendTicket, q)
                && VnOrderTest.deepShown(amendTicket.views.buyOrderQueue, amendTicket.views.sellOrderQueue, q), 30000L));
        // a new price and quantity and the PIN on the amend ticket's pad
        String newPrice = over(1.3);
        WorkspaceOrderTest.amend(amend, new Object[][] {{ViewIds.txt_Price, newPrice}, {ViewIds.txt_Qty, "300"}, {ViewIds.edit_PIN, "123456"}});
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> placed.qty == 300, 30000L));
        assertEquals(Double.parseDouble(newPrice), placed.price, 1e-9);
        ProgramStarter.back(amend);

        // the row's cancel button: the VN cancel dialog asks the PIN; Confirm cancels the order
        assertTrue(ProgramStarter.until(() -> HoldingsWorkspaceTest.draw(decor, frame)
                && WorkspaceOrderTest.rowButtons(left, "SHB").size() >= 5, 60000L));
        ProgramStarter.tap(WorkspaceOrderTest.rowButtons(left, "SHB").get(3));
        assertTrue(ProgramStarter.until(() -> WorkspaceOrderTest.shown(root.getSupportFragmentManager().getFragments(), DataBinder.class) != null, 30000L));
        View dialog = WorkspaceOrderTest.shown(root.getSupportFragmentManager().getFragments(), DataBinder.class).getView();
        // the dialog shows the order's number (the stand-in's exchange order number) by its caption
        TextView number = dialog.findViewById(ViewIds.lblVal_ORN);
        assertTrue(OrderJobsTest.texts(dialog), ProgramStarter.until(() -> placed.exchangeOrderNo.equals(number.getText().toString())
                && OrderJobsTest.texts(dialog).contains("|LBL_ORN|" + placed.exchangeOrderNo + "|"), 30000L));
        // and the order's name, status, type, validity, price and quantity, each by its caption
        String amended = "|LBL_PRICE|" + QuoteFormatter.formatDefault(QuoteColumn.FormatPrice, Double.parseDouble(newPrice)) + "|";
        assertTrue(OrderJobsTest.texts(dialog), ProgramStarter.until(() -> OrderJobsTest.texts(dialog).matches(
                "(?s).*SAIGON-HANOI BANK\\|.*\\|LBL_STATUS\\|LBL_STATUS_\\w+\\|LBL_ORDER_TYPE\\|LBL_OT_\\w+\\|LBL_VALIDITY\\|\\d\\d/\\d\\d/\\d{4}\\|.*")
                && OrderJobsTest.texts(dialog).contains(amended) && OrderJobsTest.texts(dialog).contains("|LBL_QTY|300|"), 30000L));
        // its validity is the order's day, the VN day (the stand-in's trade date), on the clock the program reads
        assertEquals(java.time.LocalDate.now(java.time.ZoneOffset.ofHours(7)).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                ((TextView) dialog.findViewById(ViewIds.lblVal_Validity)).getText().toString());
        assertTrue(dialog.findViewById(ViewIds.edit_PIN).isShown());
        ((TextView) dialog.findViewById(ViewIds.edit_PIN).findViewById(ViewIds.edit_right)).setText("123456");
        ProgramStarter.step();
        ProgramStarter.tap(dialog.findViewById(ViewIds.btn_Confirm));
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> TradeBook.CANCELLED.equals(placed.status), 30000L));
    }

    /** A whole price (thousands of VND) over SHB's market, so that a sell there waits in the stand-in's book. */
    static String over(double fraction) {
        InfoMarket market = STUB.info.market;
        InfoMarket.Quote q = market.byCode("SHB");
        synchronized (market) {
            return String.format(Locale.US, "%.0f", Math.ceil(q.prevClose * fraction));
        }
    }
}
