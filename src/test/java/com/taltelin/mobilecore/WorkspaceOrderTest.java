package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import app.amend.MelbeLioFragment;
import app.config2.DialogHelper;
import app.ids.ViewIds;
import app.order.view.EquityConfirmFragment;
import app.order.view.TicketEquityFragment;
import app.trade.settings.TradeSettings;

import brokerstub.TradeBook;
import brokerstub.TradeMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Orders in RootActivity's workspace. The holdings area's Buy opens the ticket in a popover with
 * the stock; a price and quantity typed on the ticket's pad give the order's value, and Buy asks
 * the stand-in for the order's confirmation, shown over the ticket in its popover, whose Confirm
 * books the order at the stand-in; the order book lists it. The order book (the header's
 * left button) lists two buys queued at the stand-in by another of the client's sessions, the
 * second while the book is open: one's cancel button and its confirmation cancel it, the other's
 * amend button opens the amend ticket in a popover, whose new price and quantity the stand-in takes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WorkspaceOrderTest extends StandInJobs {
    /** The screen of the type that shows in the activity, in any fragment manager under it. */
    static <T> T shown(java.util.List<androidx.fragment.app.Fragment> fragments, Class<T> type) {
        for (androidx.fragment.app.Fragment f : fragments) {
            if (type.isInstance(f) && f.isResumed() && f.getView() != null && f.getView().isShown()) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? shown(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The row of the workspace's order book that shows the text: its cell views' parent with the row's buttons. */
    static java.util.List<View> rowButtons(View area, String text) {
        View v = OrderAmendCancelTest.find(area, text);
        java.util.List<View> buttons = new java.util.ArrayList<>();
        while (v != null && buttons.size() < 3) {
            buttons.clear();
            collect(v, buttons);
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return buttons;
    }

    static void collect(View v, java.util.List<View> out) {
        if (v instanceof android.widget.ImageButton && v.hasOnClickListeners()) {
            out.add(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** A buy of 5.HK waiting in the stand-in's book, as another of the client's sessions would place it. */
    static TradeBook.Order queued(String price) {
        TradeMsg m = new TradeMsg("UO1");
        java.util.Map<Integer, String> r = m.groupOrAdd(TradeBook.G_DEFAULT).add();
        r.put(TradeBook.CLIENT_ID, "C10001");
        r.put(TradeBook.STOCK_CODE, "00005");
        r.put(TradeBook.BUY_SELL, "B");
        r.put(TradeBook.ORDER_QTY, "400");
        r.put(TradeBook.PRICE, price);
        r.put(TradeBook.ORDER_TYPE_EXCHANGE, "04");
        STUB.trade.book.handle("demo", m);
        java.util.List<TradeBook.Order> orders = STUB.trade.book.clients.get("demo").accounts.get(0).orders;
        return orders.get(orders.size() - 1);
    }

    @Test
    public void ordersInTheWorkspace() throws Exception {
        STUB.info.setTickMillis(3600000L); // the market holds still: a holding's value is the last at its record
        RootActivity root = WorkspaceLayoutJobTest.loggedIn();
        TradeSettings state = TradeSettings.getInstance();
        assertTrue(ProgramStarter.until(() -> ((View) root.views.loginFrame).getVisibility() == View.GONE
                && "C10001".equals(state.clientId), 60000L));
        // the header's right button opens the holdings; a holding's Buy opens the ticket
        View button = root.findViewById(ViewIds.btn_area_right);
        assertTrue(ProgramStarter.until(button::isShown, 30000L));
        ProgramStarter.tap(button);
        View area = (View) root.views.rightArea;
        View decor = root.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        assertTrue(ProgramStarter.until(() -> HoldingsWorkspaceTest.draw(decor, frame) && OrderJobsTest.texts(area).contains("4,000"), 60000L));
        ProgramStarter.tap(OrderAmendCancelTest.find(area, "BTN_BUY"));
        assertTrue(ProgramStarter.until(() -> {
            TicketEquityFragment t = shown(root.getSupportFragmentManager().getFragments(), TicketEquityFragment.class);
            return t != null && "HSBC HOLDINGS".equals(((TextView) t.getView().findViewById(ViewIds.lbl_Name)).getText().toString());
        }, 30000L));
        View ticket = shown(root.getSupportFragmentManager().getFragments(), TicketEquityFragment.class).getView();
        // its positions table: a holding's quantity and cost each under its header's caption, in its own column
        String held = String.format(java.util.Locale.US, "%,d", STUB.trade.book.clients.get("demo").accounts.get(0).holdings.get("00005"));
        assertTrue(OrderJobsTest.texts(ticket), ProgramStarter.until(() -> OrderAmendCancelTest.find(ticket, held) != null, 30000L));
        for (int id : new int[] {ViewIds.lbl_Qty, ViewIds.lbl_Price}) {
            TextView cell = ((View) OrderAmendCancelTest.find(ticket, held).getParent().getParent()).findViewById(id);
            View caption = ticket.findViewById(id);
            int[] at = new int[2];
            int[] over = new int[2];
            cell.getLocationOnScreen(at);
            caption.getLocationOnScreen(over);
            assertTrue(OrderJobsTest.texts(ticket), cell.getText().length() > 0 && at[0] == over[0] && cell.getWidth() == caption.getWidth() && at[1] > over[1]);
        }
        // and its market value: the stand-in's last times the quantity
        TextView worth = ((View) OrderAmendCancelTest.find(ticket, held).getParent().getParent()).findViewById(ViewIds.lbl_MktVal);
        String worthShown = app.fields.QuoteFormatter.formatDefault(app.fields.QuoteColumn.FormatCashAmtKMBT, STUB.info.market.byCode("00005").last * Long.parseLong(held.replace(",", "")));
        assertTrue(worth.getText() + " " + worthShown, ProgramStarter.until(() -> worth.getText().toString().equals(worthShown), 30000L));
        // a buy well under the market typed on the ticket's pad, at the bottom of its popover
        String low = OrderAmendCancelTest.under(0.8);
        ProgramStarter.tap(ticket.findViewById(ViewIds.btn_Price1));
        ProgramStarter.step();
        View pad = shown(root.getSupportFragmentManager().getFragments(), app.order.view.EquityTicketFragment.class).numPad;
        OrderJobsTest.type(pad, low);
        ProgramStarter.tap(pad.findViewById(ViewIds.btn_Next));
        ProgramStarter.step();
        OrderJobsTest.type(pad, "400");
        ProgramStarter.tap(pad.findViewById(ViewIds.btn_keypad_Confirm));
        ProgramStarter.step();
        // the ticket computes the order's value from what was typed; Buy asks the stand-in for the
        // order's confirmation, which lies over the ticket in its popover; Confirm books the order at the stand-in
        String value = String.format(java.util.Locale.US, "%,.2f", Double.parseDouble(low) * 400);
        assertTrue(OrderJobsTest.texts(ticket), OrderJobsTest.texts(ticket).contains("|LBL_QTY|400||-|" + value + "|"));
        // the price and quantity typed, and the best bid and ask, show over their keys
        for (int id : new int[] {ViewIds.lblVal_Price1, ViewIds.lblVal_Qty, ViewIds.lblVal_BidPrice, ViewIds.lblVal_AskPrice}) {
            assertTrue(ticket.findViewById(id).toString(), uncovered(ticket.findViewById(id)));
        }
        TradeBook.Account account = STUB.trade.book.clients.get("demo").accounts.get(0);
        int known = account.orders.size();
        ProgramStarter.tap(ticket.findViewById(ViewIds.btn_Buy));
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> shown(root.getSupportFragmentManager().getFragments(), EquityConfirmFragment.class) != null, 30000L));
        View confirm = shown(root.getSupportFragmentManager().getFragments(), EquityConfirmFragment.class).getView();
        assertTrue(OrderJobsTest.texts(confirm), OrderJobsTest.texts(confirm).startsWith("LBL_BUY_CONFIRM|LBL_BUY_ORDER_NAME|HSBC HOLDINGS|"));
        ProgramStarter.tap(confirm.findViewById(ViewIds.btn_Confirm));
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> account.orders.size() > known, 30000L));
        TradeBook.Order placed = account.orders.get(account.orders.size() - 1);
        assertEquals(Double.parseDouble(low), placed.price, 1e-9);
        assertEquals(400L, placed.qty);
        assertTrue(ProgramStarter.until(() -> shown(root.getSupportFragmentManager().getFragments(), EquityConfirmFragment.class) == null, 30000L));
        // its queues show the stand-in's number of orders at each level; a buy at the last bid level is one more there
        com.taltelin.mobilecore.tcworkspace.info.quote.OrderQueueView queues = shown(root.getSupportFragmentManager().getFragments(), TicketEquityFragment.class).viewHolder3.queueView;
        brokerstub.InfoMarket.Quote hsbc = STUB.info.market.byCode("00005");
        assertTrue(OrderJobsTest.texts(queues), ProgramStarter.until(() -> OrderJobsTest.countsShown(queues.bidQueue, queues.askQueue, hsbc), 30000L));
        // (the market held still meanwhile: the buy neither fills nor leaves the queue's levels)
        STUB.info.setTickMillis(3600000L);
        String[] depth = STUB.info.market.field(hsbc, brokerstub.InfoMarket.F_BID_DEPTH).split("[:;]");
        String level = String.format(java.util.Locale.US, "%.2f", Double.parseDouble(depth[depth.length - 2]));
        ProgramStarter.tap(ticket.findViewById(ViewIds.btn_Price1));
        ProgramStarter.step();
        OrderJobsTest.type(pad, level);
        ProgramStarter.tap(pad.findViewById(ViewIds.btn_Next));
        ProgramStarter.step();
        OrderJobsTest.type(pad, "400");
        ProgramStarter.tap(pad.findViewById(ViewIds.btn_keypad_Confirm));
        ProgramStarter.tap(ticket.findViewById(ViewIds.btn_Buy));
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> shown(root.getSupportFragmentManager().getFragments(), EquityConfirmFragment.class) != null, 30000L));
        ProgramStarter.tap(shown(root.getSupportFragmentManager().getFragments(), EquityConfirmFragment.class).getView().findViewById(ViewIds.btn_Confirm));
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> account.orders.get(account.orders.size() - 1).price == Double.parseDouble(level), 30000L));
        String key = hsbc.ric + " B " + depth[depth.length - 2];
        assertTrue(OrderJobsTest.texts(queues), ProgramStarter.until(() -> {
            synchronized (STUB.info.market) {
                return STUB.info.market.resting.getOrDefault(key, 0) == 1 && (";" + STUB.info.market.field(hsbc, brokerstub.InfoMarket.F_BID_DEPTH)).contains(";" + depth[depth.length - 2] + ":")
                        && OrderJobsTest.countsShown(queues.bidQueue, queues.askQueue, hsbc);
            }
        }, 30000L));
        STUB.info.setTickMillis(1000L);
        assertTrue(ProgramStarter.until(() -> shown(root.getSupportFragmentManager().getFragments(), EquityConfirmFragment.class) == null, 30000L));
        // the ticket's back key closes its popover
        ProgramStarter.tap(ticket.findViewById(ViewIds.btnBack));
        assertTrue(ProgramStarter.until(() -> shown(root.getSupportFragmentManager().getFragments(), TicketEquityFragment.class) == null, 30000L));

        // the header's left button opens the order book with a queued order; another queued while
        // it is open is listed at once; the first's cancel button asks to confirm, and OK cancels
        // it at the stand-in
        String price = OrderAmendCancelTest.under(0.75);
        TradeBook.Order order = queued(price);
        String other = OrderAmendCancelTest.under(0.7);
        ProgramStarter.tap(root.findViewById(ViewIds.btn_area_left));
        View left = (View) root.views.leftArea;
        // (the area lists its orders anew once it has slid open: its rows are read after that)
        boolean listed = ProgramStarter.until(() -> HoldingsWorkspaceTest.draw(decor, frame) && rowButtons(left, price + "  ").size() >= 3
                && rowButtons(left, low + "  ").size() >= 3 && ((androidx.drawerlayout.widget.DrawerLayout) root.views.drawer).isDrawerOpen(left), 60000L);
        assertTrue(OrderJobsTest.texts(left), listed);
        // each row's market column: the stock's market
        assertTrue(OrderJobsTest.texts(left), ProgramStarter.until(() -> OrderJobsTest.texts(left).contains("|HSBC HOLDINGS|BTN_MKT_HK|" + price + "  |"), 30000L));
        TradeBook.Order second = queued(other);
        assertTrue(OrderJobsTest.texts(left), ProgramStarter.until(() -> HoldingsWorkspaceTest.draw(decor, frame) && rowButtons(left, other + "  ").size() >= 3, 30000L));
        ProgramStarter.tap(rowButtons(left, price + "  ").get(2));
        assertTrue(ProgramStarter.until(() -> DialogHelper.alertDialog != null && DialogHelper.alertDialog.isShowing(), 30000L));
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> TradeBook.CANCELLED.equals(order.status), 30000L));
        // the cancelled row, done like a filled one, has its amend and cancel keys disabled
        assertTrue(ProgramStarter.until(() -> !rowButtons(left, price + "  ").get(1).isEnabled() && !rowButtons(left, price + "  ").get(2).isEnabled(), 30000L));

        // the other's amend button opens the amend ticket with its price and quantity; a new price
        // and quantity typed on its pad go to the stand-in
        assertTrue(ProgramStarter.until(() -> HoldingsWorkspaceTest.draw(decor, frame) && rowButtons(left, other + "  ").size() >= 3, 60000L));
        ProgramStarter.tap(rowButtons(left, other + "  ").get(1));
        assertTrue(ProgramStarter.until(() -> shown(root.getSupportFragmentManager().getFragments(), MelbeLioFragment.class) != null, 30000L));
        View amend = shown(root.getSupportFragmentManager().getFragments(), MelbeLioFragment.class).presenter.getView();
        assertTrue(ProgramStarter.until(() -> OrderJobsTest.texts(amend).contains(other + "  |")
                && OrderJobsTest.texts(amend).contains("|400|"), 30000L));
        // its best ask by its caption over the buy key, its best bid over the sell key: the stand-in's
        MelbeLioFragment amendTicket = shown(root.getSupportFragmentManager().getFragments(), MelbeLioFragment.class);
        View ticketView = amendTicket.getView();
        brokerstub.InfoMarket.Quote q = STUB.info.market.byCode("00005");
        assertTrue(OrderJobsTest.texts(ticketView), ProgramStarter.until(() -> bestShown(amendTicket, q)
                && OrderJobsTest.countsShown(amendTicket.views.buyOrderQueue, amendTicket.views.sellOrderQueue, q), 30000L));
        String newPrice = OrderAmendCancelTest.under(0.65);
        amend(amend, new Object[][] {{ViewIds.txt_Price, newPrice}, {ViewIds.txt_Qty, "800"}});
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> second.qty == 800, 30000L));
        assertEquals(Double.parseDouble(newPrice), second.price, 1e-9);
    }

    /** Whether the view shows with a text, none of its siblings over it drawn above it (by a higher Z, or later at the same Z). */
    static boolean uncovered(View v) {
        android.view.ViewGroup parent = (android.view.ViewGroup) v.getParent();
        android.graphics.Rect at = new android.graphics.Rect();
        android.graphics.Rect other = new android.graphics.Rect();
        v.getHitRect(at);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View o = parent.getChildAt(i);
            o.getHitRect(other);
            if (o != v && o.isShown() && android.graphics.Rect.intersects(at, other)
                    && (o.getZ() > v.getZ() || o.getZ() == v.getZ() && i > parent.indexOfChild(v))) {
                return false;
            }
        }
        return v.isShown() && ((TextView) v).getText().length() > 0;
    }

    /** Whether the amend ticket shows the stand-in's best ask and bid by their captions, and its queues' first rows the same. */
    static boolean bestShown(MelbeLioFragment amend, brokerstub.InfoMarket.Quote q) {
        String best = OrderJobsTest.texts(amend.getView());
        synchronized (STUB.info.market) {
            return best.contains("|LBL_ASK|") && best.contains("|LBL_BID|")
                    && Math.abs(OrderJobsTest.shownAfter(best, "|LBL_ASK|") - q.ask) < 1e-6 && Math.abs(OrderJobsTest.shownAfter(best, "|LBL_BID|") - q.bid) < 1e-6
                    && best.contains("|LBL_BID|" + OrderJobsTest.texts(amend.views.buyOrderQueue).split("\\|")[0] + "|")
                    && best.contains("|LBL_ASK|" + OrderJobsTest.texts(amend.views.sellOrderQueue).split("\\|")[0] + "|");
        }
    }

    /** Types each field (its id, its text) on the amend ticket's pad, closing the pad on its confirm key, then confirms the amend. */
    static void amend(View amend, Object[][] fields) {
        View pad = amend.findViewById(ViewIds.ucview_NumPad);
        for (Object[] field : fields) {
            ProgramStarter.tap(amend.findViewById((Integer) field[0]));
            OrderJobsTest.type(pad, (String) field[1]);
            // the field typed stays wholly in sight, above the pad
            View typed = amend.findViewById((Integer) field[0]);
            android.graphics.Rect seen = new android.graphics.Rect(), padSeen = new android.graphics.Rect();
            boolean above = typed.getGlobalVisibleRect(seen) && pad.getGlobalVisibleRect(padSeen)
                    && seen.height() == typed.getHeight() && seen.bottom <= padSeen.top;
            assertTrue(typed.getResources().getResourceEntryName(typed.getId()) + " " + seen + ", pad " + padSeen, above);
            // the pad, shown while a field is typed, closes on its confirm key
            ProgramStarter.tap(pad.findViewById(ViewIds.btn_keypad_Confirm));
        }
        ProgramStarter.tap(amend.findViewById(ViewIds.btn_Confirm));
    }
}
