package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.order.ui.HistoricalOrderBookFragment;

import brokerstub.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The VN workspace's order history (the cell menu's HistOrderbook, in the layout popover): it asks
 * the stand-in for the account's orders of its range (UO4: the week up to the day before the HOSE
 * date) and lists them, the orders that bought the account's opening holdings three days back
 * among them, each with its average price (thousands of VND).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VnOrderHistoryTest extends VnWorkspaceJobs {
    @Test
    public void theHistoryListsThePastOrders() throws Exception {
        TradeBook.Account account = STUB.trade.book.clients.get("agent").accounts.get(0);
        RootActivity root = loggedIn("agent", "agent1234", account.accountNo);
        View history = open(root, "HistOrderbook^None", HistoricalOrderBookFragment.class).getView();
        View decor = root.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // each opening order's row: code, price, quantity, executed quantity, average price
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (TradeBook.Order o : account.orders) {
            rows.add(String.format(java.util.Locale.US, "|%s||%.0f|%,d|%,d|%.0f|", o.code, o.price, o.qty, o.filledQty, o.filledValue / o.filledQty));
        }
        assertTrue(rows.toString(), rows.size() == 3);
        boolean listed = ProgramStarter.until(() -> HoldingsWorkspaceTest.draw(decor, frame)
                && rows.stream().allMatch(OrderJobsTest.texts(history)::contains), 60000L);
        assertTrue(rows + " " + STUB.trade.log + "\n" + OrderJobsTest.texts(history), listed);
    }
}
