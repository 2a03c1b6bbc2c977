package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.view.View;

import app.task3.PendingTransFragment;

import brokerstub.TradeBook;
import brokerstub.TradeMsg;

import fix.FieldId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The VN workspace's pending transactions, from the start: a stock transfer the client made
 * (from another of its devices) is pending at the stand-in; the cell's options menu opens the
 * pending transactions, which list it (its reference, stock and payee).
 */
@RunWith(RobolectricTestRunner.class)
public class VnPendingTransTest extends VnWorkspaceJobs {
    @Test
    public void thePendingTransactionsListAStockTransfer() throws Exception {
        TradeBook.Account account = STUB.trade.book.clients.get("demo").accounts.get(0);
        long held = account.holdings.get("SHB");
        TradeMsg transfer = new TradeMsg("UQ278");
        Map<Integer, String> r = transfer.groupOrAdd(TradeBook.G_DEFAULT).add();
        r.put(FieldId.CLIENT_ID.tag, account.accountNo);
        r.put(FieldId.STOCK_CODE.tag, "SHB");
        r.put(FieldId.MV_TRANSFER_QTY.tag, "500");
        r.put(FieldId.MV_PAYEE.tag, "C10002");
        String ref = STUB.trade.book.handle("demo", transfer).first(TradeBook.G_DEFAULT).get(FieldId.REF_NUM.tag);
        assertTrue(ref, ref != null && account.holdings.get("SHB") == held - 500);

        RootActivity root = loggedIn();
        View screen = open(root, "PendingTransaction^None", PendingTransFragment.class).getView();
        assertTrue(STUB.trade.log + "\n" + tree(screen), ProgramStarter.until(() -> AccountJobsTest.texts(screen).contains(ref)
                && AccountJobsTest.texts(screen).contains("SHB") && AccountJobsTest.texts(screen).contains("C10002"), 30000L));
    }
}
