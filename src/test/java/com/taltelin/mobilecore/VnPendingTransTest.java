package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import app.ids.ViewIds;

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
        PendingTransFragment pending = open(root, "PendingTransaction^None", PendingTransFragment.class);
        View screen = pending.getView();
        pickType(pending, "OST");
        assertTrue(STUB.trade.log + "\n" + tree(screen), ProgramStarter.until(() -> AccountJobsTest.texts(screen).contains(ref)
                && AccountJobsTest.texts(screen).contains("SHB") && AccountJobsTest.texts(screen).contains("C10002"), 30000L));
    }

    /** Picks the type of transactions listed (OCT, ORS, OST) in the screen's drop-down, as a user does. */
    static void pickType(PendingTransFragment pending, String type) throws Exception {
        assertTrue(type, ProgramStarter.until(() -> pending.availableTypes.contains(type)
                && pending.getView().findViewById(ViewIds.view_selectOptionContainer).isShown(), 30000L));
        ProgramStarter.tap(pending.getView().findViewById(ViewIds.view_selectOptionContainer));
        assertTrue(ProgramStarter.until(() -> pending.contentView.panels.leftList != null
                && ((ListView) pending.contentView.panels.leftList).getCount() == pending.availableTypes.size(), 30000L));
        ListView list = (ListView) pending.contentView.panels.leftList;
        int at = pending.availableTypes.indexOf(type);
        ProgramStarter.tapRow(list, at);
        assertTrue(type, ProgramStarter.until(() -> type.equals(pending.transType), 30000L));
    }
}
