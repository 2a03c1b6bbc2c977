package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.ids.ViewIds;
import app.milavan.MilaVanFragment;
import app.model4.ScreenType;
import app.statement.StatementFragment;
import app.touch.CalendarView;

import brokerstub.TradeBook;
import brokerstub.TradeMsg;

import fix.FieldId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The VN workspace's cash balance and its cash and stock statements, from the start: a withdrawal
 * to the client's bank (from another of its devices) is on the stand-in's books; the cell's
 * options menu opens the cash balance, which shows the stand-in's figures, and the cash
 * statement, which asks for the past week's (UQ254) and lists the stand-in's lines, the balance
 * brought forward and the withdrawal with its amount; the stock statement (UQ255) lists the
 * holdings brought forward.
 */
@RunWith(RobolectricTestRunner.class)
public class VnStatementTest extends VnWorkspaceJobs {
    @Test
    public void theCashBalanceAndTheStatementsShowTheStandInsFigures() throws Exception {
        TradeMsg withdrawal = new TradeMsg("UQ269");
        Map<Integer, String> r = withdrawal.groupOrAdd(TradeBook.G_DEFAULT).add();
        r.put(FieldId.CLIENT_ID.tag, "C10001");
        r.put(FieldId.BANK_INTERFACE_ID.tag, "BK1");
        r.put(FieldId.MV_TRANSFER_AMT.tag, "250000");
        r.put(FieldId.REMARK.tag, "rent");
        String ref = STUB.trade.book.handle("demo", withdrawal).first(TradeBook.G_DEFAULT).get(228);
        assertTrue(ref != null);

        RootActivity root = loggedIn();
        // the cash balance (MilaVan): the account's cash, what it may still send out today and its
        // buying power, as the stand-in holds them (UQ01), and the day's withdrawal
        TradeBook.Account account = STUB.trade.book.clients.get("demo").accounts.get(0);
        View balance = open(root, "MilaVan^None", MilaVanFragment.class).getView();
        String cashText = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, account.cash.get("VND"));
        String power = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, STUB.trade.book.availableCash(account, "VND"));
        String sent = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, -250000.0);
        assertTrue(STUB.trade.log + "\n" + tree(balance), ProgramStarter.until(() -> AccountJobsTest.texts(balance).contains("LBL_CASH_BALANCE\n" + cashText)
                && AccountJobsTest.texts(balance).contains("LBL_BUYING_POWER\n" + power)
                && AccountJobsTest.texts(balance).contains("LBL_CASH_DEPOSIT_WITHDRAW\n" + sent), 30000L));
        // the title's picker lists the client's two accounts; the second picked shows its cash
        MilaVanFragment milaVan = page(root, MilaVanFragment.class);
        TradeBook.Account second = STUB.trade.book.clients.get("demo").accounts.get(1);
        String secondCash = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, second.cash.get("VND"));
        ProgramStarter.tap(balance.findViewById(ViewIds.lbl_Title));
        android.widget.ListView accounts = (android.widget.ListView) milaVan.selectorView.panels.leftList;
        assertTrue(ProgramStarter.until(() -> milaVan.selectorDialog.isShowing() && accounts.getChildCount() == 2, 30000L));
        ProgramStarter.tapRow(accounts, 1);
        assertTrue(STUB.trade.log + "\n" + tree(balance), ProgramStarter.until(() -> !milaVan.selectorDialog.isShowing()
                && AccountJobsTest.texts(balance).contains(second.accountNo)
                && AccountJobsTest.texts(balance).contains("LBL_CASH_BALANCE\n" + secondCash), 30000L));
        ProgramStarter.back(balance);
        View cash = open(root, "CashStatement^None", StatementFragment.class).getView();
        assertTrue(STUB.trade.log + "\n" + tree(cash), ProgramStarter.until(() -> AccountJobsTest.texts(cash).contains("Balance brought forward")
                && AccountJobsTest.texts(cash).contains("+500,000,000 VND")
                && AccountJobsTest.texts(cash).contains("Withdrawal to Stand-in Bank rent  -250,000 VND"), 30000L));
        // the range ends on the broker's day; a day picked on the calendar stays that day when
        // picked again (the picker shows its dates moved by the broker's hours)
        java.time.LocalDate today = java.time.LocalDate.now(java.time.ZoneOffset.ofHours(7));
        java.time.format.DateTimeFormatter shown = java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy");
        TextView to = cash.findViewById(ViewIds.lblVal_DateTo);
        assertEquals(today.format(shown), to.getText().toString());
        for (int pick = 0; pick < 2; pick++) {
            assertTrue(ProgramStarter.until(() -> !page(root, StatementFragment.class).overlayVisible, 30000L));
            ProgramStarter.tap(cash.findViewById(ViewIds.view_DateTo));
            CalendarView picker = page(root, StatementFragment.class).toDatePicker;
            int cell = 0;
            while (!new java.text.SimpleDateFormat("dd").format(picker.days.get(cell)).equals("01")) {
                cell++;
            }
            int id = cell + 1;
            assertTrue(ProgramStarter.until(() -> picker.findViewById(id) != null && picker.findViewById(id).isShown()
                    && picker.findViewById(id).getWidth() > 0, 30000L));
            ProgramStarter.tap(picker.findViewById(id));
            String first = today.withDayOfMonth(1).format(shown);
            assertTrue(to.getText().toString(), ProgramStarter.until(() -> first.equals(to.getText().toString()), 30000L));
        }
        ProgramStarter.back(cash);
        open(root, "StockStatement^None", StatementFragment.class);
        assertTrue(ProgramStarter.until(() -> page(root, StatementFragment.class) != null
                && page(root, StatementFragment.class).mainType == ScreenType.StockStatement, 30000L));
        View stock = page(root, StatementFragment.class).getView();
        assertTrue(STUB.trade.log + "\n" + tree(stock), ProgramStarter.until(() -> AccountJobsTest.texts(stock).contains("SHB 2,000")
                && AccountJobsTest.texts(stock).contains("Balance brought forward"), 30000L));
    }
}
