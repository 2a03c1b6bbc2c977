package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import app.config2.DialogHelper;
import app.ids.ViewIds;
import app.task3.PendingTransFragment;

import brokerstub.TradeBook;
import brokerstub.TradeMsg;

import fix.FieldId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/**
 * Cancelling a pending transaction in the VN workspace, from the start: a cash withdrawal to the
 * client's bank (made from another of its devices) is pending at the stand-in; the pending
 * transactions (their cash transfers) list it, its row's cancel button asks the program's
 * confirm, and once confirmed the stand-in has cancelled it and given the cash back.
 */
@RunWith(RobolectricTestRunner.class)
// the row's texts are measured as on a device
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VnPendingCancelTest extends VnWorkspaceJobs {
    @Test
    public void aPendingCashWithdrawalIsCancelledFromItsRow() throws Exception {
        TradeBook.Account account = STUB.trade.book.clients.get("demo").accounts.get(0);
        double cash = account.cash.get("VND");
        TradeMsg withdrawal = new TradeMsg("UQ269");
        Map<Integer, String> r = withdrawal.groupOrAdd(TradeBook.G_DEFAULT).add();
        r.put(FieldId.CLIENT_ID.tag, account.accountNo);
        r.put(FieldId.MV_TRANSFER_AMT.tag, "300000");
        r.put(FieldId.BANK_INTERFACE_ID.tag, "BK1");
        r.put(FieldId.REMARK.tag, "rent");
        String ref = STUB.trade.book.handle("demo", withdrawal).first(TradeBook.G_DEFAULT).get(228);
        assertTrue(STUB.trade.log.toString(), ref != null && account.cash.get("VND") == cash - 300000);

        RootActivity root = loggedIn();
        PendingTransFragment pending = open(root, "PendingTransaction^None", PendingTransFragment.class);
        View screen = pending.getView();
        VnPendingTransTest.pickType(pending, "OCT");
        ListView table = screen.findViewById(ViewIds.view_TableContent).findViewById(ViewIds.custom_wrapped_section_listview);
        // its row: the bank's name and account number, and the client's remark
        assertTrue(STUB.trade.log + "\n" + tree(screen), ProgramStarter.until(() -> AccountJobsTest.texts(table).contains(ref)
                && AccountJobsTest.texts(table).contains("Stand-in Bank") && AccountJobsTest.texts(table).contains("888-10001")
                && AccountJobsTest.texts(table).contains("rent"), 30000L));
        // its reference shows whole, not cut short
        android.widget.TextView refCell = SettingsJobsTest.showingText(table, ref);
        assertTrue(tree(screen), refCell != null && refCell.isShown() && refCell.getLayout() != null
                && refCell.getLayout().getEllipsisCount(0) == 0);
        View cancel = first(table, android.widget.ImageButton.class);
        assertTrue(tree(screen), cancel != null);
        ProgramStarter.tap(cancel);
        assertTrue(tree(screen), ProgramStarter.until(() -> DialogHelper.alertDialog != null && DialogHelper.alertDialog.isShowing()
                && AccountJobsTest.texts(DialogHelper.alertDialog.getWindow().getDecorView()).contains(ref), 30000L));
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> account.cash.get("VND") == cash, 30000L));
    }
}
