package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.ids.ViewIds;
import app.config2.DialogHelper;

import cashtransfer.CashTransferFragment;

import brokerstub.TradeBook;
import brokerstub.TradeMsg;

import fix.FieldId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The VN workspace's cash transfer, from the start: the cell's options menu opens it (the login's
 * client row allows the account cash transfers), its table shows the stand-in's transfer figures
 * (the daily limit, the cash balance); an amount above the maximum withdrawable, typed on the pad,
 * gives the program's message at the confirm; an amount within it, the device turned and back (the
 * same workspace keeps the form), brings the confirm page, which names
 * the client's bank account (its holder and number, from the bank list) and asks the one-time
 * password (the broker lists transfers among its OTP requests): a wrong one is refused by the
 * stand-in, the one it sent makes the transfer, and the stand-in's cash falls by it; the form comes
 * back cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class VnCashTransferTest extends VnWorkspaceJobs {
    @Test
    public void aCashTransferLowersTheBalance() throws Exception {
        RootActivity root = loggedIn();
        CashTransferFragment transfer = open(root, "CashTransfer^None", CashTransferFragment.class);
        View screen = transfer.getView();
        String balance = String.format(java.util.Locale.US, "%,.0f", STUB.trade.book.clients.get("demo").accounts.get(0).cash.get("VND"));
        assertTrue(STUB.trade.log + "\n" + tree(screen), ProgramStarter.until(() -> AccountJobsTest.texts(screen).contains("500,000")
                && AccountJobsTest.texts(screen).contains(balance), 30000L));
        // an amount within the cash but above the most the account may send out today (its one
        // maximum withdrawable, which the balance reply, MilaVan's UQ01, gives too)
        TradeMsg asked = new TradeMsg("UQ01");
        asked.groupOrAdd(TradeBook.G_DEFAULT).add().put(FieldId.CLIENT_ID.tag, "C10001");
        double max = Double.parseDouble(STUB.trade.book.handle("demo", asked).first(TradeBook.G_DEFAULT).get(FieldId.MAX_WITHDRAW_BALANCE.tag));
        assertTrue(max + 1000 < STUB.trade.book.clients.get("demo").accounts.get(0).cash.get("VND"));
        ProgramStarter.tap(screen.findViewById(ViewIds.edit_Amount));
        ProgramStarter.step();
        OrderJobsTest.type(transfer.accountFragment.numPad, String.format(java.util.Locale.US, "%.0f", max + 1000));
        ProgramStarter.tap(transfer.accountFragment.numPad.findViewById(ViewIds.btn_keypad_Confirm));
        // the pad's close asks the estimate of that amount, which the stand-in refuses (over today's limit)
        assertTrue(ProgramStarter.until(() -> DialogHelper.alertDialog != null && DialogHelper.alertDialog.isShowing()
                && AccountJobsTest.texts(DialogHelper.alertDialog.getWindow().getDecorView()).contains("MSG_ACTION_FAIL"), 30000L));
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        ((TextView) screen.findViewById(ViewIds.edit_Remark).findViewById(ViewIds.edit_right)).setText("rent");
        ProgramStarter.step();
        ProgramStarter.tap(screen.findViewById(ViewIds.btn_Confirm));
        assertTrue(tree(screen), ProgramStarter.until(() -> DialogHelper.alertDialog != null && DialogHelper.alertDialog.isShowing()
                && AccountJobsTest.texts(DialogHelper.alertDialog.getWindow().getDecorView()).contains("MSG_AMOUNT_EXCEED_MAX_WITHDRAWABLE_BAL"), 30000L));
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));

        // an amount within the balance: the confirm page, with the one-time password the stand-in
        // sent to the client's phone, whose confirm sends the transfer to the client's bank
        double cash = STUB.trade.book.clients.get("demo").accounts.get(0).cash.get("VND");
        // reading the two refusals takes a user a while: the pad's confirm closes the screen's
        // popover once more 250 ms later (CashTransferFragment2.onKeyInput), which would close the new pad
        Thread.sleep(2000L);
        ProgramStarter.tap(screen.findViewById(ViewIds.edit_Amount));
        ProgramStarter.step();
        OrderJobsTest.type(transfer.accountFragment.numPad, "200000");
        ProgramStarter.tap(transfer.accountFragment.numPad.findViewById(ViewIds.btn_keypad_Confirm));
        ProgramStarter.step();
        // the device turned and back: the same workspace, logged in, keeps the form as typed
        View typed = transfer.accountFragment.getView();
        for (int turn = 0; turn < 2; turn++) {
            assertTrue(ProgramStarter.turn(root) == root);
            assertTrue(tree(typed), ProgramStarter.until(() -> typed.isShown() && AccountJobsTest.texts(typed).contains("200,000")
                    && AccountJobsTest.texts(typed).contains("rent"), 30000L));
        }
        ProgramStarter.tap(screen.findViewById(ViewIds.btn_Confirm));
        assertTrue(STUB.trade.log + "\n" + tree(screen), ProgramStarter.until(() -> transfer.subFragment.isResumed()
                && transfer.subFragment.getView() != null && transfer.subFragment.getView().isShown()
                && AccountJobsTest.texts(transfer.subFragment.getView()).contains("200,000")
                && STUB.trade.book.accounts.otpOf("demo") != null, 30000L));
        View confirm = transfer.subFragment.getView();
        // it names the stand-in's bank account of the client: its holder and its number
        TextView holder = confirm.findViewById(ViewIds.lblVal_AccountName);
        TextView number = confirm.findViewById(ViewIds.lblVal_AccountNo);
        assertTrue(tree(confirm), holder.isShown() && "DEMO".equals(holder.getText().toString())
                && number.isShown() && "888-10001".equals(number.getText().toString()));
        // the one-time password's field shows (the broker asks it for transfers); a wrong one is
        // refused and moves no cash, the one sent to the client's phone sends the transfer
        TextView secKey = confirm.findViewById(ViewIds.edit_SecKey).findViewById(ViewIds.edit_right);
        View send = confirm.findViewById(ViewIds.btn_Confirm);
        assertTrue(tree(confirm), secKey.isShown() && send.isShown() && send.getHeight() > 0);
        String otp = STUB.trade.book.accounts.otpOf("demo");
        secKey.setText(otp.equals("000000") ? "111111" : "000000");
        ProgramStarter.step();
        ProgramStarter.tap(send);
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> STUB.trade.log.toString().contains("UQ269 ")
                && STUB.trade.log.toString().contains("OTP002"), 30000L));
        assertTrue(STUB.trade.book.clients.get("demo").accounts.get(0).cash.get("VND") == cash);
        // typing it takes a user a while: a second touch on the same spot within the pager's
        // double-tap time is taken by the pager (CustViewPager.handleTap), not the key
        Thread.sleep(1000L);
        secKey.setText(otp);
        ProgramStarter.step();
        ProgramStarter.tap(send);
        assertTrue(STUB.trade.log + "\n" + tree(confirm), ProgramStarter.until(() -> STUB.trade.book.clients.get("demo").accounts.get(0).cash.get("VND") == cash - 200000, 30000L));
        // the form comes back cleared for the next transfer: its amount shows no remark (the fields' boxes share one id)
        assertTrue(tree(screen), ProgramStarter.until(() -> transfer.accountFragment.getView() != null && transfer.accountFragment.getView().isShown(), 30000L));
        View form = transfer.accountFragment.getView();
        TextView amount = form.findViewById(ViewIds.edit_Amount).findViewById(ViewIds.edit_right);
        TextView remark = form.findViewById(ViewIds.edit_Remark).findViewById(ViewIds.edit_right);
        assertTrue(tree(form), ProgramStarter.until(() -> amount.isShown() && amount.length() == 0 && remark.length() == 0, 30000L));
    }
}
