package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.amend.MelbeLioFragment;
import app.config2.DialogHelper;
import app.ids.ViewIds;
import app.ticket.OrderTicketFragment;
import app.ticket.TicketFragment;

import brokerstub.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A VN order of a client whose broker asks a one-time password (otpuser, asked one at login too):
 * the confirmation's confirm opens the OTP step, which asks the stand-in for an OTP (sent to the
 * client's phone); the OTP typed and checked at the stand-in, the order goes and is booked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VnOrderOtpTest extends VnWorkspaceJobs {
    /** The seconds the OTP step's request key shows under its caption, BTN_REQUEST, or -1. */
    static int left(android.widget.TextView key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("BTN_REQUEST\n\\((\\d+)\\)").matcher(key.getText());
        return m.matches() ? Integer.parseInt(m.group(1)) : -1;
    }

    /** Whether the request key shows its count: its caption and count a line each, both within its height. */
    static boolean whole(android.widget.TextView key) {
        android.text.Layout lines = key.getLayout();
        return left(key) > 0 && lines != null && lines.getLineCount() == 2
                && lines.getHeight() <= key.getHeight() - key.getTotalPaddingTop() - key.getTotalPaddingBottom();
    }

    @Test
    public void anOrderGoesAfterTheOneTimePassword() throws Exception {
        TradeBook.Account account = STUB.trade.book.clients.get("otpuser").accounts.get(0);
        RootActivity root = loggedInWithOtp();

        View area = holdingsArea(root, "SHB");
        ProgramStarter.tap(OrderAmendCancelTest.find(VnStockTransferTest.rowOf(area, "SHB"), "BTN_BUY"));
        assertTrue(ProgramStarter.until(() -> {
            TicketFragment t = WorkspaceOrderTest.shown(root.getSupportFragmentManager().getFragments(), TicketFragment.class);
            return t != null && t.tradePanel.getView() != null && t.tradePanel.getView().isShown()
                    && AccountJobsTest.texts(t.getView()).contains("SAIGON-HANOI BANK");
        }, 30000L));
        TicketFragment ticket = WorkspaceOrderTest.shown(root.getSupportFragmentManager().getFragments(), TicketFragment.class);
        OrderTicketFragment panel = ticket.tradePanel;
        String price = VnOrderTest.under(0.9);
        int known = account.orders.size();
        VnOrderTest.order(panel, price, "500", null);
        View confirmation = VnOrderTest.confirmed(ticket);
        // the confirmation's confirm opens the OTP step, which asks the stand-in for an OTP
        ProgramStarter.tap(confirmation.findViewById(ViewIds.btn_Confirm));
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> ticket.dialog != null && ticket.dialog.getView() != null
                && ticket.dialog.getView().isShown() && STUB.trade.book.accounts.otpOf("otpuser") != null, 30000L));
        assertEquals(known, account.orders.size());
        View otp = ticket.dialog.getView();
        // its request key counts down the seconds left of the stand-in's wait (120 s) under its caption, both in sight
        android.widget.TextView request = otp.findViewById(ViewIds.btn_Refresh);
        assertTrue(request.getText().toString(), ProgramStarter.until(() -> whole(request) && left(request) <= 120, 30000L));
        int first = left(request);
        assertTrue(request.getText().toString(), ProgramStarter.until(() -> left(request) > 0 && left(request) < first, 30000L));
        LoginPanelJobsTest.type(otp.findViewById(ViewIds.lbl_one_time_pw), STUB.trade.book.accounts.otpOf("otpuser"));
        ProgramStarter.tap(otp.findViewById(ViewIds.btn_Login));
        // the OTP checked (VN: UQ235), the order goes and the stand-in books it
        // the stand-in notes a request after it handles it: wait for the order's line, not only its booking
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> account.orders.size() > known
                && STUB.trade.log.toString().contains("req otpuser UO1 "), 30000L));
        String log = STUB.trade.log.toString();
        assertTrue(log, log.indexOf("req otpuser UQ235 UQ235 1") >= 0 && log.indexOf("req otpuser UQ235 UQ235 1") < log.indexOf("req otpuser UO1 "));
        TradeBook.Order placed = account.orders.get(account.orders.size() - 1);
        assertEquals("SHB", placed.code);
        assertEquals(Double.parseDouble(price), placed.price, 1e-9);
        assertEquals(500L, placed.qty);
        // no loading window stays over the workspace: the ticket takes the next order by touch
        assertTrue(ProgramStarter.until(() -> ticket.state == 1 && ticket.tradePanel.getView() != null && ticket.tradePanel.getView().isShown(), 30000L));
        VnOrderTest.order(ticket.tradePanel, price, "100", null);
        VnOrderTest.confirmed(ticket);

        // the order book's amend: a refused one's message gives the stand-in's reason, a good one
        // is booked with no OTP step
        View decor = root.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // the ticket's popover closed by the device's back key, as a user leaves it
        ProgramStarter.back(ticket.getView());
        ProgramStarter.tap(root.findViewById(ViewIds.btn_area_left));
        View left = (View) root.views.leftArea;
        assertTrue(tree(left), ProgramStarter.until(() -> HoldingsWorkspaceTest.draw(decor, frame)
                && WorkspaceOrderTest.rowButtons(left, "SHB").size() >= 5, 60000L));
        ProgramStarter.tap(WorkspaceOrderTest.rowButtons(left, "SHB").get(2));
        assertTrue(tree(decor), ProgramStarter.until(() -> WorkspaceOrderTest.shown(root.getSupportFragmentManager().getFragments(), MelbeLioFragment.class) != null, 30000L));
        MelbeLioFragment amend = WorkspaceOrderTest.shown(root.getSupportFragmentManager().getFragments(), MelbeLioFragment.class);
        assertTrue(ProgramStarter.until(() -> OrderJobsTest.texts(amend.presenter.getView()).contains("|500|"), 30000L));
        // an amend the stand-in refuses (a quantity not in whole lots) changes nothing; the ticket
        // takes the next amend (the amend's reply only ends its busy state: MelbeLioFragment case 4)
        String newPrice = VnOrderTest.under(0.8);
        WorkspaceOrderTest.amend(amend.presenter.getView(), new Object[][] {{ViewIds.txt_Price, newPrice}, {ViewIds.txt_Qty, "350"}});
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> STUB.trade.log.toString().contains("UO2 UO2 0 ORE003")
                && !amend.overlayVisible, 30000L));
        assertEquals(500L, placed.qty);
        // the amend asks no one-time password (its OTP step waits on isPrimaryAccountReady, which
        // nothing sets): the stand-in books it, and neither RootActivity's loading window nor the
        // amend's own busy overlay stays
        WorkspaceOrderTest.amend(amend.presenter.getView(), new Object[][] {{ViewIds.txt_Qty, "300"}});
        boolean booked = ProgramStarter.until(() -> placed.qty == 300 && amend.listener2 == null
                && !root.blockingDialog.isShowing() && !amend.overlayVisible, 30000L);
        assertTrue(placed.qty + " " + root.blockingDialog.isShowing() + " " + amend.overlayVisible + STUB.trade.log, booked);
        assertEquals(Double.parseDouble(newPrice), placed.price, 1e-9);
    }
}
