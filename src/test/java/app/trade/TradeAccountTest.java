package app.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.trade.SharedStandIn.waitFor;

import app.account.BankAccount;
import app.account.MarginClientProfile;
import app.account.SubAccount;
import app.account.Transaction;
import app.config2.ServerUrls;
import app.config2.TickSizeManager;
import app.fields.RequestFactory;
import app.ids.AppBaseDelegate;
import app.lang.Language;
import app.message.EventMessage;
import app.message.LedgerUpdate;
import app.model4.ConnectionState;
import app.model4.OrderKind;
import app.model4.Region;
import app.report.TransferDetail;
import app.model4.ScreenType;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.trade.settings.TradingCache;

import brokerstub.BrokerStub;

import cashtransfer.CashTransferConfirmFragment;
import cashtransfer.CashTransferFragment;

import com.taltelin.mobilecore.AppDelegate;

import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.RequestType;
import fix.ValueStore;

import android.os.Environment;

import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The trade service's account services through the program's own session code against the
 * broker's stand-in: each request built as the program's screens build it, sent over the trade
 * session, and its reply read by the program's handlers (AccountBalanceUpdater) into the stores
 * the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeAccountTest {
    static final BrokerStub STUB;

    static {
        STUB = SharedStandIn.get();
    }

    /** The stand-in's first client and its account (HKD 1,000,000, holding 00005 and 00700). */
    static final String USER = "demo";
    static final String ACCOUNT = "C10001";

    AppDelegate app;
    NetworkManager network;
    final TradingCache book = TradingCache.getInstance();
    final TradeSettings state = TradeSettings.getInstance();

    @Before
    public void startProgram() throws Exception {
        SharedStandIn.get();
        app = (AppDelegate) RuntimeEnvironment.getApplication();
        AppBaseDelegate.appContext = app;
        // a device's storage is mounted: the program keeps its files (the stock list) in its files folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.initAppModules();
        app.initDelegate();
        AppSettings.getInstance().connected = true;
        // as the program's first activity does, the screen's metrics are kept
        AppSettings.getInstance().updateMetrics(app.getResources().getDisplayMetrics(), false);
        ServerUrls urls = ServerUrls.getInstance();
        urls.useHostSetting();
        network = app.networkManager;
        // the hosts the last test's config left are forgotten, so that the login waits for this one's
        urls.reset(false, true);
        network.requestTradeConfig(true);
        assertTrue(waitFor(() -> urls.quoteHost != null && urls.logonHost != null));
    }

    @After
    public void stopTheProgramsWorkers() {
        // no session (nor its retried requests) outlives the test
        network.resetTradeSession();
        ProgramWorkers.stop(app);
    }

    void login(String user, String password) throws InterruptedException {
        network.resetTradeSession();
        login(user, password, null);
    }

    void login(String user, String password, String otp) throws InterruptedException {
        // the login screen keeps the user it logs in (TradeActivity)
        state.loginUserId = user;
        assertTrue(network.tradeConnection.sendLogin(user, password, otp, null, 1, null, 30));
        assertTrue(STUB.trade.log + " " + state.stockStatus, waitFor(() -> state.stockStatus == ConnectionState.Connected));
    }

    /** A request with one DEFAULT record, as the screens build theirs. */
    static FixMessage request(RequestType type, Object... fields) {
        ValueStore values = new ValueStore();
        for (int i = 0; i < fields.length; i += 2) {
            values.putString((FieldId) fields[i], String.valueOf(fields[i + 1]));
        }
        RecordGroup group = new RecordGroup(DataType.DEFAULT);
        group.addItem(values, false);
        FixMessage message = new FixMessage(type);
        message.addEntry(group);
        return message;
    }

    /** Sends a request and waits until the program's handler has taken its reply. */
    void send(FixMessage message, app.message.Message context) throws InterruptedException {
        assertTrue(network.sendInfoRequest(message, context));
        int id = context.requestId;
        assertTrue(waitFor(() -> state.getMessage(id) == null));
    }

    /** The account's HKD cash as the portfolio reads it, asked afresh (a buying-power request). */
    double cash() throws InterruptedException {
        send(RequestFactory.buildBuyingPower(ACCOUNT, Region.HK), new LedgerUpdate(ACCOUNT));
        SubAccount account = book.getAccount(ACCOUNT, "HKD", false);
        assertNotNull(account);
        return account.cashBalance;
    }

    ArrayList<Transaction> pending() {
        ArrayList<Transaction> list = new ArrayList<>();
        for (Object o : new ArrayList<Object>(book.pendingTransactions)) {
            list.add((Transaction) o);
        }
        return list;
    }

    @Test
    public void aCashTransferConfirmedOnTheTransferScreenLowersTheBalanceUntilItsPendingTransactionIsCancelled()
            throws Exception {
        login(USER, "demo1234");
        double before = cash();
        CashTransferFragment screen = (CashTransferFragment) app.panelFactory.createPanel(
                ScreenType.CashTransfer, OrderKind.None, true);
        BankAccount bank;
        try {
            // shown in an activity (answers go to live screens only), and its confirm page
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(screen, null).commitNow();
            screen.subFragment = new CashTransferConfirmFragment();
            screen.subFragment.presenter = screen;
            // the screen asks whether the account may transfer, and then for its bank accounts
            screen.accountNo = ACCOUNT;
            assertTrue(screen.queryCashTransfer(ACCOUNT, false));
            // the screen has taken them (its loading overlay is gone): a user fills the form after that,
            // since what the screen does with them may clear it
            assertTrue(waitFor(() -> book.getBankAccounts(ACCOUNT, false).size() == 1 && screen.hasPendingTransfer
                    && !screen.overlayVisible));
            bank = book.getBankAccounts(ACCOUNT, false).get(0);
            // HKD 2,500 to the bank account (mode 2), checked first (an OTP query): the confirm
            // page shows the transfer that came back
            screen.transMode = 2;
            screen.selectedRecord = bank;
            screen.transferAmount = 2500;
            screen.remarkText = "rent";
            assertTrue(screen.sendTransfer());
            assertTrue(waitFor(() -> screen.subFragment.transferInfo != null));
            TransferDetail transfer = screen.subFragment.transferInfo;
            assertEquals(2500, transfer.amount, 0.001);
            assertEquals(bank.accountNo, transfer.toAccount);
            // confirmed: the cash the portfolio reads drops by the amount
            screen.subFragment.submitTransfer();
            assertTrue(waitFor(() -> {
                try {
                    return Math.abs(cash() - (before - 2500)) < 0.001;
                } catch (InterruptedException e) {
                    return false;
                }
            }));
        } finally {
            app.panelFactory.releasePanel(screen);
        }

        // the pending transactions screen lists it, and cancelling it gives the cash back
        send(request(RequestType.PendingTrans, FieldId.CLIENT_ID, ACCOUNT, FieldId.TRANS_TYPE, ""), new LedgerUpdate(ACCOUNT));
        Transaction withdrawal = null;
        for (Transaction t : pending()) {
            // the row names the bank and its account number (the stand-in's bank of the account)
            if (t.amount == 2500 && bank.bankName.equals(t.bankName) && t.accountNo != null && t.accountNo.startsWith("888-")) {
                withdrawal = t;
            }
        }
        assertNotNull(withdrawal);
        send(request(RequestType.PendingTransCancel, FieldId.CLIENT_ID, ACCOUNT, FieldId.REF_NUM, withdrawal.key),
                new LedgerUpdate(ACCOUNT));
        assertEquals(before, cash(), 0.001);
    }

    @Test
    public void aChangedLoginPasswordLogsInAndTheOldOneIsRefused() throws Exception {
        login("hkonly", "hk1234");
        // ChangePasswordFragment.submitPasswordChange
        EventMessage change = new EventMessage();
        change.userId = state.loginUserId;
        change.password = "hk5678";
        send(RequestFactory.buildChangePassword("hk1234", "hk5678"), change);
        assertEquals("hk5678", state.password);
        network.resetTradeSession();

        List<String> results = Collections.synchronizedList(new ArrayList<>());
        network.callback = (result, status, detail) -> results.add(result + " " + detail); // the code
        assertTrue(network.tradeConnection.sendLogin("hkonly", "hk1234", null, null, 1, null, 30));
        assertTrue(results.toString(), waitFor(() -> results.contains("ERR_InvalidUser SEE502")));
        assertFalse(state.stockStatus == ConnectionState.Connected);
        login("hkonly", "hk5678");
    }

    @Test
    public void theClientsProfileAndAuthorisedPersonAndTheSpreadTableReachTheStoresTheScreensRead() throws Exception {
        login(USER, "demo1234");
        send(RequestFactory.buildClientInfo(ACCOUNT), new LedgerUpdate(ACCOUNT));
        MarginClientProfile profile = book.getClient(ACCOUNT, false);
        assertEquals("demo@standin.invalid", profile.email);
        // a bank gateway that is online
        assertEquals(3, profile.creditLevel);
        // ClientInfoFragment
        send(request(RequestType.AuthPersonInfo, FieldId.CLIENT_ID, ACCOUNT), new LedgerUpdate(ACCOUNT));
        assertEquals(1, book.authPersons.size());
        assertEquals("DEMO", book.authPersons.get(0).clientName.getString(Language.English));
        // NetworkManager.sendSpreadTableQuery: HKEX's table A moves by 0.1 between 100 and 200
        send(new FixMessage(RequestType.SpreadTable), new LedgerUpdate());
        assertEquals(0.1, TickSizeManager.getInstance().findTickSize("1", 150, false), 1e-9);
    }

    @Test
    public void anOtpGuardedClientChangesItsPasswordOnceItsOtpIsChecked() throws Exception {
        String user = "otpuser";
        network.resetTradeSession();
        state.loginUserId = user;
        assertTrue(network.tradeConnection.sendLogin(user, "otp1234", null, null, 1, null, 30));
        assertTrue(STUB.trade.log.toString(), waitFor(() -> STUB.trade.otpFor(user) != null));
        login(user, "otp1234", STUB.trade.otpFor(user));
        // NetworkManager.sendSystemParams: the client's transfers wait for an OTP
        send(new FixMessage(RequestType.SystemParamList), new LedgerUpdate());
        assertTrue(MarketPermissions.getInstance().isPending(ScreenType.CashTransfer, OrderKind.None));

        // ChangePasswordFragment with isNeedOtpChgPwd: the change is checked first, and wants an OTP
        EventMessage verify = new EventMessage();
        verify.userId = state.loginUserId;
        send(request(RequestType.ChangeLoginPWVerify, FieldId.PASSWORD, "otp1234", FieldId.NEW_LOGIN_PWD, "otp5678"), verify);
        assertTrue(state.isNeedOtpChgPwd);
        String account = STUB.trade.book.clients.get(user).accounts.get(0).accountNo;
        send(RequestFactory.buildOtpQuery(account, 1, 1), new EventMessage());
        assertEquals(120, state.otpWaitTime);
        send(RequestFactory.buildHandleOtp(STUB.trade.book.accounts.otpOf(user), 1), new EventMessage());
        send(request(RequestType.ChangeLoginPWVerify, FieldId.PASSWORD, "otp1234", FieldId.NEW_LOGIN_PWD, "otp5678"), verify);
        assertFalse(state.isNeedOtpChgPwd);

        EventMessage change = new EventMessage();
        change.userId = state.loginUserId;
        change.password = "otp5678";
        send(RequestFactory.buildChangePassword("otp1234", "otp5678"), change);
        assertEquals("otp5678", state.password);
    }
}
