/*
 * Drives a cash transfer screen: it follows the current client account, asks the server whether
 * that account may transfer, loads the account's bank accounts, shows balance and limit rows in a
 * table, and hands input and confirmation to two child fragments. Account changes arrive through
 * onDataChanged and setAccount, which reset per-transfer state, rebuild the row groups and
 * recompute isTransferAllowed in updateEstCiaState. A status query sent by onHandleBack or
 * queryCashTransfer is answered through onResponse, whose success path requests the bank account
 * list; that reply sets hasPendingTransfer and re-evaluates the permission. Flags such as
 * hasEstCia, hasPendingTransfer, isQuerying and isEstCiaPending are shared by these methods, and
 * UI work is posted to the activity's UI thread through AppUtils.runOnUiThread. Listeners
 * registered in markPaused are removed in onLeaveHandled, so those two calls are meant to come in
 * pairs.
 */
package cashtransfer;

import android.content.Context;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.CommonHelpers;
import android.support.v4.media.session.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.BankAccount;
import app.account.CustomerAccount;
import app.account.MarginClientProfile;
import app.market.Board;
import app.milavan.HoldingListAdapter;
import app.milavan.LabeledOption;
import app.util.DataUtils;
import app.config2.DialogHelper;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.ids.ViewUpdateTask;
import app.infobar.ActionClickListener;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.BrokerCode;
import app.model4.PanelLayout;
import app.model4.Region;
import app.model4.ScreenType;
import app.model4.ThemeColor;
import app.ui3.ObserverRegistry;
import app.order.list.ClickRouter;
import app.trade.MarketPermissions;
import app.portfolio.VisibilityTask;
import app.event.BalanceReport;
import app.event.OrderEvent2;
import app.message.LedgerUpdate;
import app.binding.ChartHost;
import app.ticket.OrderListener;
import request.TransferRequest;
import app.trade.settings.TradeSettings;
import app.trade.settings.TradingCache;
import app.touch.ClickDispatcher;
import trademodel.MessageType;
import trademodel.TradeMessage;
import app.ui2.LayoutRunnable;
import app.fields.AppUtils;
import app.fields.RequestFactory;
import app.workspace.WorkspaceFragment;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.customctrl.VScrollView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.RequestType;
import fix.ValueStore;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CashTransferFragment.java
 * <p>
 * Cash transfer page.
 *
 */
public class CashTransferFragment extends WorkspaceFragment implements ChartHost, OrderListener {

    //-------------------------------------------------------------------------
    // constants
    //-------------------------------------------------------------------------

    public static final int DEFAULT_VALUE = 0;

    //-------------------------------------------------------------------------
    // variables
    //-------------------------------------------------------------------------

    public final PageViewHolder viewHolder = new PageViewHolder(null);

    /**
     * Input form fragment, created once in onAttach with this page as its listener, and placed
     * into frameContainer by onViewCreated.
     */
    public CashTransferFragment2 accountFragment = null;
    /**
     * Confirm fragment, created in onAttach with this page as its presenter; resetState clears its
     * security key input and onDataChanged sets whether it needs one.
     */
    public CashTransferConfirmFragment subFragment = null;

    /**
     * Looked up in onCreateView; null until then, so the table methods below check it before use.
     */
    public TableBaseView tableView = null;
    /**
     * Built in onViewCreated around the table's list view; stays null if the layout has no table.
     */
    public HoldingListAdapter tableAdapter = null;
    /**
     * Each inner list is one table group, built by buildTableRows; its first entry is a blank item
     * with AppDataKey.None, which updateTableHeight leaves out of the row count. updateTableHeight
     * reads this list while holding its lock.
     */
    public final ArrayList<ArrayList<LabeledOption>> rowGroups = new ArrayList<>();

    /**
     * Client detail loaded into the table; null shows an empty CustomerAccount instead.
     */
    public CustomerAccount selectedDetail = null;
    /**
     * Profile this page is registered on for the two allow keys; it is unregistered when the
     * account changes and in onDestroy, so a page is registered on at most one profile at a time.
     */
    public MarginClientProfile accountListener = null;
    /**
     * Bank account chosen for the transfer; requestOtp and sendTransfer send nothing while it is
     * null.
     */
    public BankAccount selectedRecord = null;
    /**
     * Chosen in onAttach and read by onCreateView to pick the compact or full layout.
     */
    public boolean compactLayout = false;
    /**
     * isQuerying drives the loading panel; isPendingLoad, set from the permission check in
     * startQuery, makes markPaused skip its reload and onLeaveHandled keep its data.
     */
    public boolean isQuerying = false, isPendingLoad = false;
    /**
     * isTransferAllowed is only written by updateEstCiaState (and cleared by resetState(true));
     * hasEstCia records a successful status reply and hasPendingTransfer whether the account has a
     * usable bank account.
     */
    public boolean isTransferAllowed = false, hasEstCia = false, hasPendingTransfer = false;

    public String remarkText = null, otpRef = null;
    /**
     * NaN means no amount entered; resetState puts it back to NaN and queryCashTransfer sends 0.0
     * in its place.
     */
    public double transferAmount = Double.NaN;
    /**
     * Account number typed by the user, used in place of the bank record's number when that record
     * is not valid.
     */
    public String refNo = null;
    /**
     * Starts at 1; requestOtp builds a message only for a mode other than 1, so with the default
     * mode it returns false.
     */
    public int transMode = 1;
    public String accountNo = null;
    public String password = null;
    /**
     * While true, setAccount leaves the form fields and the connection state alone.
     */
    public boolean isEditMode = false;
    /**
     * isEstCiaPending blocks a second estimate query until the first is answered or fails to send;
     * isBankAccount is set per account by AppUtils.isFutures and switches between the bank-account
     * and status-query paths.
     */
    public boolean isEstCiaPending = false, isBankAccount = false;
    /** Broker option: limit a withdrawal by the withdrawable amount rather than the balance. Off unless set. */
    public boolean useWithdrawableAmount = false;

    //-------------------------------------------------------------------------
    // methods
    //-------------------------------------------------------------------------

    /**
     * Constructor.
     */
    public CashTransferFragment() {
        // The screen type is passed with subType to marketPermissions.isPending in
        // isTransferPermitted and in the MarketPermissions branch of onDataChanged.
        super.mainType = ScreenType.CashTransfer;
    }

    /**
     * Refresh data.
     *
     * @param clearTable The flag to clear the table.
     */
    public final void refreshData(boolean clearTable) {
        // clear status flags
        isQuerying = isPendingLoad = false;

        // update UI
        AppUtils.runOnUiThread(new ViewUpdateTask(this, 7), activity);
        // Both tasks run later on the UI thread; the two query flags are cleared first, so the
        // tasks see them false. clearTable is passed through to the visibility task.
        AppUtils.runOnUiThread(new VisibilityTask(this, clearTable, 1), activity);
    }

    /**
     * Callback method when the view hierarchy has been instantiated.
     *
     * @param view               The view hierarchy instantiated.
     * @param savedInstanceState The previous saved state of the activity.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initialize the super class
        super.onViewCreated(view, savedInstanceState);

        // hook up the button, and init its click listener
        if (viewHolder.queryButton != null) {
            // Both query controls share the same action, so either layout variant triggers the
            // same query.
            viewHolder.queryButton.setOnClickListener(new ActionClickListener(this, 12));
        }
        if (viewHolder.queryIconButton != null) {
            viewHolder.queryIconButton.setOnClickListener(new ActionClickListener(this, 12));
        }
        if (viewHolder.backButton != null) {
            // The back button closes the whole workspace rather than popping the child fragment
            // stack.
            viewHolder.backButton.setOnClickListener(v -> closeWorkspace(true));
        }
        if (viewHolder.loadingPanel != null) {
            // A view with a click listener consumes its taps, so while the loading panel is shown,
            // touches on it do not reach the form underneath.
            viewHolder.loadingPanel.setOnClickListener(new app.velnotor.ActionClickListener(this, 14));
        }
        if (viewHolder.drawerButton != null) {
            // The Boolean tag is read and unboxed by onThemeChanged to choose the drawer image; it
            // has to be set here before any theme is applied.
            viewHolder.drawerButton.setTag(Boolean.TRUE);
            viewHolder.drawerButton.setOnClickListener(new ClickDispatcher(this, 25));
        }

        // setup the table
        if (tableView != null) {
            // The adapter is bound to the table's own list view, so it can only be created once
            // onCreateView has found the table.
            tableAdapter = new HoldingListAdapter(activity, (CustListView) tableView.views.listView);
            tableView.setAdapter(tableAdapter);
        }

        // create the account page fragment
        if (viewHolder.frameContainer != null && accountFragment != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The form replaces whatever the container holds and the change goes on the child back
            // stack; accountFragment comes from onAttach, which runs before this.
            transaction.addToBackStack(null);
            transaction.replace(viewHolder.frameContainer.getId(), accountFragment);
            transaction.commit();
        }
    }

    /**
     * Set the current account.
     *
     * @param accountNo The account code.
     */
    public final void setAccount(String accountNo) {
        // Stays null for an empty account, which leaves accountListener null as well.
        MarginClientProfile clientData = null;

        // The old profile is unregistered first so it stops sending allow-key changes for an
        // account no longer shown.
        if (accountListener != null) {
            // clear current listener
            accountListener.removeKey(this);
            accountListener = null;
        }

        // For an empty account no profile is looked up, but the state reset and table refresh
        // below still run.
        if (!SharedHelpers.isEmpty(accountNo)) {
            // retrieve the account detail
            clientData = tradingCache.getClient(accountNo, false);

            // init data listeners
            accountListener = clientData;
            if (accountListener != null) {
                // Changes to these two keys come back through the MarginClientProfile branch of
                // onDataChanged, which re-checks whether transfer is allowed.
                accountListener.register(this, AppDataKey.IsAllowOCT);
                accountListener.register(this, AppDataKey.IsAllowOCW);
            }
        }

        // refresh table
        refreshData(true);

        // reset data
        resetState(false);

        // set the account
        this.accountNo = accountNo;

        // check if it is bank account mode
        isBankAccount = AppUtils.isFutures(accountNo);

        // update the transfer state for the new account
        hasEstCia = false;
        // Both flags are cleared before the permission is recomputed, so a newly chosen account
        // starts as not allowed until its own status and bank-account replies arrive.
        hasPendingTransfer = false;
        updateEstCiaState();

        // refresh account fields
        buildTableRows();
        // The rows were just rebuilt for the new isBankAccount value, so the height and adapter
        // are refreshed after them.
        updateTableHeight();
        refreshTableAdapter();

        // INVISIBLE rather than GONE keeps the refresh button's space in bank account mode;
        // updateTableHeight also adds its measured height to the footer.
        viewHolder.refreshButton.setVisibility(isBankAccount ? View.INVISIBLE : View.VISIBLE);

        // update the input fields
        if (!isEditMode) {
            // Skipped in edit mode so that a change of account does not overwrite the fields being
            // edited.
            if (accountFragment != null) {
                accountFragment.refreshFields();
            }
            notifyConnected(true);
        }
    }

    /**
     * Reset internal flags.
     *
     * @param resetPermission The flag to reset the permission related flags.
     */
    public final void resetState(boolean resetPermission) {
        // reset flags or cache
        if (resetPermission) {
            // Only a full reset drops the permission; resetState(false) keeps it so the form can
            // stay usable after a failed step.
            isTransferAllowed = false;
            hasEstCia = false;
            hasPendingTransfer = false;
        }
        // Per-transfer inputs are cleared on every reset, whatever resetPermission says.
        refNo = null;
        remarkText = null;
        otpRef = null;
        // NaN, not zero, marks an amount that was never entered.
        transferAmount = Double.NaN;
        selectedRecord = null;

        // Passing null loads a blank CustomerAccount into the table, clearing the shown balances.
        setSelectedDetail(null);

        // reset the fields
        if (accountFragment != null) {
            // Clearing the payload and redrawing empties the bank account choice in the form.
            accountFragment.setPayload(null);
            accountFragment.refreshAccountView();
        }
        if (subFragment != null) {
            // The confirm page's security key text is wiped so it is not reused for the next
            // transfer.
            subFragment.secKeyInput = "";
            subFragment.refreshDetails();
        }

        // refresh the table
        refreshTableAdapter();
    }

    /**
     * Request an OTP.
     *
     * @return Whether the request is sent.
     */
    public final boolean requestOtp() {
        // check if all the inputs are entered and valid
        if (!SharedHelpers.isEmpty(accountNo) && selectedRecord != null &&
                (selectedRecord.isValid() || !SharedHelpers.isEmpty(refNo))) {
            // create the message
            Board boardObject = tradeSettings.getSymbolInfo("SI_G2FF");
            // Reached only with an account, a chosen bank record, and either a valid record or a
            // typed refNo.
            String account = accountNo;
            int mode = transMode;
            Date businessDate = boardObject.businessDate;
            int timeOffset = tradeSettings.timeOffset;
            // The account suffix is stripped before sending; if nothing is left, no message is
            // built and the method returns false.
            String accNo = SharedHelpers.stripAccountSuffix(account);
            TradeMessage requestMessage;
            // With transMode 1, the starting value, requestMessage stays null and no request is
            // sent.
            if (!SharedHelpers.isEmpty(accNo) && mode != 1) {
                JSONObject object = new JSONObject();
                CommonHelpers.putString(object, "accNo", accNo);
                // The mode is sent as a numeric code and a type code, both derived from the same
                // transMode.
                CommonHelpers.putInt(object, "transMode", SharedHelpers.transModeCode(mode));
                CommonHelpers.putString(object, "transType", SharedHelpers.transTypeCode(mode));
                if (businessDate != null) {
                    // The board's business date is written as yyyyMMdd after applying
                    // tradeSettings.timeOffset; without a business date the field is left out.
                    String dateText = DataUtils.formatDate(businessDate, "yyyyMMdd", timeOffset);
                    try {
                        object.put("businessDate", dateText);
                    } catch (JSONException e) {
                        // A JSON failure is only logged, and the message then goes out without
                        // businessDate.
                        e.printStackTrace();
                    }
                }
                requestMessage = new TradeMessage(MessageType.CashTranOTP);
                // The JSON body is carried on the TradeMessage and sent through requestTradeOrder
                // below.
                requestMessage.json = object;
            } else {
                requestMessage = null;
            }
            if (requestMessage != null) {
                // create the transfer request to be used later
                TransferRequest reqObject = new TransferRequest(accountNo);
                // A valid record supplies full bank details; otherwise only the typed refNo is
                // sent as the target account number.
                if (selectedRecord.isValid()) {
                    // bank account object exists, copy fields
                    reqObject.bankName = selectedRecord.bankName;
                    reqObject.addressAll = selectedRecord.addressAll;
                    reqObject.accountName = selectedRecord.accountName;
                    reqObject.accountNo = selectedRecord.accountNo;
                } else {
                    // bank account not selected, copy fields
                    reqObject.accountNo = refNo;
                }
                reqObject.amount = transferAmount;
                reqObject.remark = remarkText;

                // send the request
                requestTradeOrder(requestMessage, reqObject);
                // True means the request was handed over, not that it succeeded; the answer comes
                // back through onResponse.
                return true;
            }
        }

        return false;
    }

    /**
     * Query the cash transfer status.
     *
     * @param account  The account number.
     * @param useInput The flag of the EST_CIA query.
     * @return Whether the query is sent.
     */
    public final boolean queryCashTransfer(String account, boolean useInput) {
        // use the current account if none is given
        if (account == null) {
            // Only null is replaced by the current account; an empty string goes on to the check
            // below and returns false.
            account = accountNo;
        }
        if (SharedHelpers.isEmpty(account)) {
            return false;
        }

        // create the cash transfer status reporting request
        Region marketType = appSettings.region;
        // No request is built without a logged-in user id, and the method then returns false.
        String user = tradeSettings.loginUserId;
        double amount = transferAmount;

        FixMessage requestMessage = null;
        if (!SharedHelpers.isEmpty(account) && !SharedHelpers.isEmpty(user)) {
            ValueStore values = new ValueStore();
            values.putString(FieldId.CLIENT_ID, account);
            values.putString(FieldId.RECORD_ACTION, "0");
            values.putString(FieldId.COUNTRY, RequestFactory.marketToCountry(marketType));
            values.putString(FieldId.CHANNEL_ID, RequestFactory.config.siteId);
            // An amount that was never entered is sent as 0.0; for example NaN becomes 0.0 while
            // 250.5 goes through as 250.5.
            values.putDouble(FieldId.MV_TRANSFER_AMT, Double.isNaN(amount) ? 0.0 : amount);
            RecordGroup group = new RecordGroup(DataType.DEFAULT);
            // The single value set is wrapped in a default record group, which is the one entry of
            // the FIX message.
            group.addItem(values, false);
            requestMessage = new FixMessage(RequestType.QueryCashTransfer);
            requestMessage.addEntry(group);
        }
        if (requestMessage != null) {
            // The account is stored on the response object so that onResponse can drop replies for
            // any other account.
            LedgerUpdate ledgerUpdate = new LedgerUpdate(account);
            // the answer carries the request's accountNo, which onResponse matches to this account
            ledgerUpdate.accountNo = account;
            if (useInput) {
                // This tag makes onResponse treat the answer as an estimate: it shows an error on
                // failure, clears the pending estimate flag and returns without touching the
                // permission flags.
                ledgerUpdate.tag = "EST_CIA";
            }
            // Status queries go through requestInfoQuote, unlike the OTP request which uses
            // requestTradeOrder.
            requestInfoQuote(requestMessage, ledgerUpdate);
            return true;
        }
        return false;
    }

    /** Ends a panel slide: the button takes the image of the next toggle. */
    public final void finishAnimation(CustImageButton button, int resId) {
        // The image resource is given by the caller; nothing else changes on the button.
        setImageResourceId(button, resId);
    }

    /**
     * Start the query.
     */
    public final void startQuery() {
        // set flag
        isQuerying = true;
        // isPendingLoad takes the permission check result; markPaused and onLeaveHandled read it
        // to skip reloading or clearing data.
        isPendingLoad = isTransferPermitted();

        // update UI
        AppUtils.runOnUiThread(new ViewUpdateTask(this, 7), activity);
        AppUtils.runOnUiThread(() -> {
            // The loading panel shows while the query runs.
            if (viewHolder.loadingPanel != null) {
                // The visibility is read from isQuerying when the task runs on the UI thread, not
                // when it is posted.
                viewHolder.loadingPanel.setVisibility(isQuerying ? View.VISIBLE : View.GONE);
            }
        }, activity);
    }

    /**
     * Query the cash transfer with estimated amount and charge.
     */
    public final void queryWithEst() {
        // Prevents overlapping estimate queries; setEstCiaFlag(false) clears the block once the
        // answer arrives or the send fails.
        if (isEstCiaPending) {
            return;
        }

        // update fields
        if (accountFragment != null) {
            // The form fields are refreshed before the estimate is requested.
            accountFragment.refreshFields();
        }

        // send the request
        if (!isBankAccount) {
            // In bank account mode no estimate is requested. The flag is set before sending so a
            // fast reply cannot clear it first.
            setEstCiaFlag(true);
            if (!queryCashTransfer(accountNo, true)) {
                // If nothing was sent no reply will clear the flag, so it is cleared here to allow
                // another try.
                setEstCiaFlag(false);
            }
        }
    }

    /**
     * Update the table content height.
     */
    public final void updateTableHeight() {
        // syncing to guarantee threading safety
        synchronized (rowGroups) {
            // update table and its footer height
            int rowCount = 0, tableHeight = 0;
            // Nothing is resized before both the table and its adapter exist.
            if (tableView != null && tableAdapter != null) {
                // get rows height
                for (ArrayList<LabeledOption> groupItem : rowGroups) {
                    if (groupItem.size() > 0) {
                        // The blank first entry of each group does not count as a row; an empty
                        // group adds nothing.
                        rowCount += groupItem.size() - 1;
                    }
                }

                // consider row height and separator heights
                tableHeight += rowCount * 35 + (rowGroups.size() > 1 ? (rowGroups.size() - 1) * 10 : 0);
                // 35 dp per row plus 10 dp between groups, then converted to pixels. Example:
                // groups of 5 and 4 entries give 4 + 3 = 7 rows, 7 * 35 + 1 * 10 = 255 dp. With no
                // groups the height is 0.
                tableHeight = AppUtils.dpToPx(tableHeight);

                // update table size
                int width = tableView.getMeasuredWidth();
                // Only the height is changed; the width is read from the table's last measure and
                // passed on to the adapter.
                ViewGroup.LayoutParams layout = tableView.getLayoutParams();
                if (layout != null) {
                    layout.height = tableHeight;
                }
                // The adapter gets the same width and height so its cells match the table's new
                // size.
                tableAdapter.setCellSize(width, tableHeight);

                // update footer size
                int footerHeight = tableHeight;
                if (viewHolder.refreshButton != null) {
                    // The footer height is the table height plus the refresh button's measured
                    // height.
                    footerHeight += viewHolder.refreshButton.getMeasuredHeight();
                }
                if (viewHolder.loadingPanel != null) {
                    layout = viewHolder.loadingPanel.getLayoutParams();
                    if (layout != null) {
                        // The loading panel is sized to cover both the table and the refresh
                        // button.
                        layout.height = footerHeight;
                    }
                }
            }
        }
    }

    /**
     * Create the data rows.
     */
    public final void buildTableRows() {
        // variables
        ArrayList<LabeledOption> row1Group = new ArrayList<>();
        ArrayList<LabeledOption> row2Group = new ArrayList<>();
        String labelText;
        AppDataKey dataType;

        // clear data
        rowGroups.clear();

        // This permission adds the two estimate rows and switches the withdrawable labels and key
        // in the non-bank branch.
        boolean isCashTran = appDelegate.marketPermissions.cashTranInternal;

        // group 1
        // withdrawable field
        if (WorkspaceFragment.isVnMarket) {
            // Outside that market both groups stay empty, so no group is added and
            // updateTableHeight computes a height of 0.
            if (isBankAccount) {
                // The blank None entry starts each group; updateTableHeight subtracts it when
                // counting rows.
                row1Group.add(new LabeledOption("", AppDataKey.None));

                // The label depends on the broker, but in bank account mode the data key stays
                // MaxWithdrawBalance either way.
                labelText = tradeSettings.brokerCode == BrokerCode.HSC ?
                        AppUtils.getStringRes(StringResIds.LBL_MAX_WITHDRAWABLE_AMT_CT) :
                        AppUtils.getStringRes(StringResIds.LBL_MAX_WITHDRAWABLE_BAL);
                dataType = AppDataKey.MaxWithdrawBalance;
                row1Group.add(new LabeledOption(labelText, dataType));

                row2Group.add(new LabeledOption("", AppDataKey.None));

                labelText = AppUtils.getStringRes(StringResIds.LBL_MIN_TRAN_AMT);
                dataType = AppDataKey.MinDailyTranAmt;
                row2Group.add(new LabeledOption(labelText, dataType));

                labelText = AppUtils.getStringRes(StringResIds.LBL_USED_DAILY_TRAN_AMT);
                dataType = AppDataKey.UsedDailyTranAmt;
                row2Group.add(new LabeledOption(labelText, dataType));

                labelText = AppUtils.getStringRes(StringResIds.LBL_MAX_DAILY_TRAN_AMT);
                dataType = AppDataKey.MaxDailyTranAmt;
                row2Group.add(new LabeledOption(labelText, dataType));
            } else {
                // check if it is HSC
                boolean isHsc = tradeSettings.brokerCode == BrokerCode.HSC;
                // Either the HSC broker or the internal transfer permission switches the labels
                // and the first data key to the cash variants.
                boolean showCash = isHsc || isCashTran;

                row1Group.add(new LabeledOption("", AppDataKey.None));

                labelText = showCash ?
                        AppUtils.getStringRes(StringResIds.LBL_MAX_WITHDRAWABLE_AMT_CT) :
                        AppUtils.getStringRes(StringResIds.LBL_MAX_WITHDRAWABLE_BAL);
                // Only the first row's key changes with showCash; the second row reads
                // WithdrawBalance in both cases.
                dataType = showCash ? AppDataKey.MaxWithdrawableAmt :
                        AppDataKey.MaxWithdrawBalance;
                row1Group.add(new LabeledOption(labelText, dataType));

                labelText = showCash ? AppUtils.getStringRes(StringResIds.LBL_CASH_BALANCE_CT) :
                        AppUtils.getStringRes(StringResIds.LBL_WITHDRAWABLE_BAL);
                dataType = AppDataKey.WithdrawBalance;
                row1Group.add(new LabeledOption(labelText, dataType));

                // The estimate amount and fee rows appear only with the internal transfer
                // permission, so row1Group has 3 or 5 entries here.
                if (isCashTran) {
                    labelText = AppUtils.getStringRes(StringResIds.LBL_EST_CIA_AMT);
                    dataType = AppDataKey.EstCIAAmt;
                    row1Group.add(new LabeledOption(labelText, dataType));

                    labelText = AppUtils.getStringRes(StringResIds.LBL_EST_CIA_FEE);
                    dataType = AppDataKey.EstCIAFee;
                    row1Group.add(new LabeledOption(labelText, dataType));
                }

                // The daily limit group is the same in both modes: a blank entry and three rows.
                row2Group.add(new LabeledOption("", AppDataKey.None));

                labelText = AppUtils.getStringRes(StringResIds.LBL_MIN_TRAN_AMT);
                dataType = AppDataKey.MinDailyTranAmt;
                row2Group.add(new LabeledOption(labelText, dataType));

                labelText = AppUtils.getStringRes(StringResIds.LBL_USED_DAILY_TRAN_AMT);
                dataType = AppDataKey.UsedDailyTranAmt;
                row2Group.add(new LabeledOption(labelText, dataType));

                labelText = AppUtils.getStringRes(StringResIds.LBL_MAX_DAILY_TRAN_AMT);
                dataType = AppDataKey.MaxDailyTranAmt;
                row2Group.add(new LabeledOption(labelText, dataType));
            }
        }

        // update
        if (row1Group.size() > 0) {
            // Empty groups are not added, so rowGroups.size() is 0, or 2 in the market handled
            // above.
            rowGroups.add(row1Group);
        }
        if (row2Group.size() > 0) {
            rowGroups.add(row2Group);
        }
    }

    /**
     * Set the selected customer account.
     *
     * @param account The account object.
     */
    public final void setSelectedDetail(CustomerAccount account) {
        // The net effect is that selectedDetail becomes the given account, or null when null is
        // passed.
        if (selectedDetail != null) {
            selectedDetail = null;
        }
        if (account != null) {
            selectedDetail = account;
        }
        CustomerAccount targetAccount = selectedDetail;
        if (targetAccount == null) {
            // A blank account stands in for null, so the table is loaded with empty values instead
            // of keeping the previous account's.
            targetAccount = new CustomerAccount(null);
        }

        // update the table
        if (tableAdapter != null) {
            tableAdapter.loadData(targetAccount);
        }
    }

    /**
     * Update whether the transfer is allowed for the current account.
     */
    public final void updateEstCiaState() {
        // retrieve the profile
        MarginClientProfile clientData;
        // The result below holds only when the profile allows transfers, hasEstCia is set, and
        // either the mode's market permission or hasPendingTransfer holds. Example: allowOct true,
        // hasEstCia true, cashTranInternal false, hasPendingTransfer true gives true; hasEstCia
        // false gives false whatever else is set.
        boolean allow = false;
        // The cached profile is read without requesting it; a missing profile counts the same as a
        // denied one.
        if (!SharedHelpers.isEmpty(accountNo) &&
                (clientData = tradingCache.getClient(accountNo, false)) != null) {
            // Only profiles allowed cash transfers may transfer; a missing profile or empty account keeps
            // this false.
            allow = clientData.allowOct;
        }

        // update the state
        boolean transferState = allow && hasEstCia &&
                ((isBankAccount ? appDelegate.marketPermissions.g2ffCashTranInternal :
                        appDelegate.marketPermissions.cashTranInternal) || hasPendingTransfer);

        // update visual
        if (isTransferAllowed != transferState) {
            // update
            isTransferAllowed = transferState;

            // update fragment
            if (accountFragment != null) {
                // The form is updated only when the state actually changes, so repeated calls with
                // the same result cost nothing.
                CashTransferFragment2 accountObject = accountFragment;
                accountObject.transferAllowed = transferState;
                accountObject.refreshAccountView();
                // The form reloads its bank account list from the cache under the new permission.
                accountObject.loadAccounts(AppDataKey.BankAccounts, accountObject.tradingCache);
            }

            // update table
            refreshData(false);
        }
    }

    /**
     * Perform misc procedures when the page enters active state.
     */
    @Override
    public void markPaused() {
        // This flag is set here and cleared in onLeaveHandled.
        pausedFlag = true;

        // update window
        refreshCashLimit();

        // update data table
        buildTableRows();
        updateTableHeight();
        refreshTableAdapter();

        // These five registrations are undone one for one in onLeaveHandled; calling this twice
        // without leaving registers the page again.
        tradeSettings.register(this, AppDataKey.CurrClientID);
        tradeSettings.register(this, AppDataKey.ClientGroups);
        tradeSettings.register(this, AppDataKey.ClientFuturesGroups);
        tradingCache.register(this, AppDataKey.BankAccounts);
        appDelegate.marketPermissions.register(this, AppDataKey.NeedOTPList);
        // While a permitted load is pending, the account is not reset so the pending state
        // survives the pause and resume.
        if (!isPendingLoad) {
            refreshData(true);
            // setAccount also resets the transfer inputs and recomputes the permission for the
            // current client.
            setAccount(tradeSettings.clientId);

            if (accountFragment != null) {
                // The child fragments get the same notification so their own state follows this
                // page's.
                accountFragment.markPaused();
            }
            if (subFragment != null) {
                subFragment.markPaused();
            }
        }
    }

    /**
     * Starts a fresh check: everything, including the permission, is reset, the overlay is shown,
     * and either a bank account request (bank mode) or a status query is sent. The overlay is
     * dropped again when nothing could be sent; otherwise onResponse drops it.
     */
    @Override
    public void onHandleBack() {
        // reset data
        resetState(true);
        // handling the request
        setOverlayState(true);
        boolean success = false;

        // send the query
        if (isBankAccount) {
            // Bank mode sends no status query, so hasEstCia is set here; the bank-account branch
            // of onResponse returns early while it is false.
            hasEstCia = true;

            if (!SharedHelpers.isEmpty(accountNo)) {
                // The account suffix is stripped for the request body; an empty result sends
                // nothing.
                String account = SharedHelpers.stripAccountSuffix(accountNo);
                TradeMessage reqMessage = null;
                if (!SharedHelpers.isEmpty(account)) {
                    // create the standard request
                    JSONObject object = new JSONObject();
                    CommonHelpers.putString(object, "accNo", account);
                    reqMessage = new TradeMessage(MessageType.BankAccount);
                    reqMessage.json = object;
                }
                if (reqMessage != null) {
                    // Replies carry the full account number so onResponse can match them to
                    // accountNo.
                    requestTradeOrder(reqMessage, new LedgerUpdate(accountNo));
                    success = true;
                }
            }
        } else {
            // Status queries are sent without the estimate tag, so the reply takes the full
            // permission path in onResponse.
            success = queryCashTransfer(accountNo, false);
        }

        // check if the query is sent
        if (!success) {
            // Without a sent request no reply would arrive to clear the overlay.
            setOverlayState(false);
        }
    }

    /**
     * Perform misc procedures when the page is in inactive state.
     *
     * @param allowRelnData The flag to release data.
     */
    @Override
    public void onLeaveHandled(boolean allowRelnData) {
        // A refresh is posted if the page had not started yet.
        if (!isStarted) {
            postRefresh();
        }

        // reset variables
        pausedFlag = false;

        // release data
        tradeSettings.unregister(this, AppDataKey.CurrClientID);
        // Unregisters what markPaused registered, in the same order.
        tradeSettings.unregister(this, AppDataKey.ClientGroups);
        tradeSettings.unregister(this, AppDataKey.ClientFuturesGroups);
        tradingCache.unregister(this, AppDataKey.BankAccounts);
        appDelegate.marketPermissions.unregister(this, AppDataKey.NeedOTPList);
        // A pending load keeps its data unless the caller asks for release; with release the
        // account and last update date are cleared as well.
        if (!isPendingLoad || allowRelnData) {
            // clear data
            if (allowRelnData) {
                // The account becomes empty rather than null, so queryCashTransfer(null, ...)
                // finds no account and returns false.
                accountNo = "";
                DateUtils.resetDate(lastUpdateDate);
            }
            // clear current data
            resetState(true);

            // clear table and footer
            if (tableView != null) {
                tableView.clear();
            }

            if (accountFragment != null) {
                // The child fragments are told only when this page clears its own data.
                accountFragment.onLeaveHandled(allowRelnData);
            }
            if (subFragment != null) {
                subFragment.onLeaveHandled(allowRelnData);
            }
        }

        // updated toggle
        setOverlayState(false);
    }

    /**
     * Handles every answer for the current account: the transfer reply passes to the confirm page,
     * the status reply decides the permission and requests bank accounts, and the bank account
     * reply decides hasPendingTransfer. The overlay is cleared at the end except on paths that
     * return early.
     */
    @Override
    public void onResponse(OrderEvent2 orderEvent) {
        RequestType bankAccountType = RequestType.BankAccount;

        // The cast fails for any event that is not a BalanceReport.
        BalanceReport updateInfo = (BalanceReport) orderEvent;
        // Replies for any account other than the one now shown are dropped, including late replies
        // after an account switch.
        if (updateInfo != null && !SharedHelpers.isEmpty(updateInfo.accountNo) &&
                updateInfo.accountNo.equals(accountNo)) {
            RequestType type;

            // maps the result type to the request type
            switch (updateInfo.messageType.ordinal()) {
                // Three message types are remapped to request types; any other reply uses the
                // request type it carries.
                case 24:
                    type = bankAccountType;
                    break;

                case 25:
                    type = RequestType.CashTransfer;
                    break;

                case 26:
                    type = RequestType.QueryOTP;
                    break;

                default:
                    type = updateInfo.requestType;
                    break;
            }

            // process message
            boolean needReset = true;
            int ordinal = type.ordinal();
            // The transfer reply: on success the confirm page gets the event and a UI task is
            // posted; on failure the server's code and message are shown. Both fall through to
            // clearing the overlay.
            if (ordinal == 20) {
                if (updateInfo.isSuccess) {
                    // pass to the sub fragment for handling
                    if (subFragment != null) {
                        subFragment.onTransferInfoLoaded(orderEvent);
                    }
                    // the confirm page (the transfer and its one-time password) takes the form's place
                    AppUtils.runOnUiThread(new app.layout.DispatchRunnable(this, 6), activity);
                } else {
                    // detail error found
                    DialogHelper.showDetailMessage(AppUtils.getStringRes(StringResIds.TT_CASH_TRANSFER),
                            updateInfo.errorCode, updateInfo.errorMessage, true);
                }
            } else {
                switch (ordinal) {
                    // A tagged estimate reply returns before any permission flag is touched; an
                    // untagged status reply sets hasEstCia and, on success, requests the bank
                    // account list.
                    case 55:
                        // check if it is the special query
                        if (!SharedHelpers.isEmpty(updateInfo.tag) && updateInfo.tag.equals("EST_CIA")) {
                            if (!updateInfo.isSuccess) {
                                // show error
                                DialogHelper.showDetailMessage(
                                        AppUtils.getStringRes(StringResIds.TT_CASH_TRANSFER),
                                        updateInfo.errorCode, updateInfo.errorMessage, true);
                            }
                            setEstCiaFlag(false);
                            return;
                        }

                        // update flag
                        hasEstCia = updateInfo.isSuccess;
                        // The permission is recomputed before the bank list arrives; it stays
                        // false until hasPendingTransfer or the market permission holds.
                        updateEstCiaState();
                        if (updateInfo.isSuccess) {
                            // read bank account list
                            setOverlayState(true);
                            boolean isSent = false;
                            if (!SharedHelpers.isEmpty(accountNo)) {
                                ValueStore values = new ValueStore();
                                values.putString(FieldId.CLIENT_ID, accountNo);
                                RecordGroup group = new RecordGroup(DataType.DEFAULT);
                                group.addItem(values, false);
                                FixMessage reqMessage = new FixMessage(bankAccountType);
                                reqMessage.addEntry(group);
                                // The bank account request uses the same response type so its
                                // reply is matched to this account again.
                                requestInfoQuote(reqMessage, new LedgerUpdate(accountNo));
                                isSent = true;
                            }
                            if (isSent) {
                                // A sent request keeps the inputs; they are reset only when no
                                // follow-up was sent.
                                needReset = false;
                            } else {
                                // clear flag, error is generated
                                setOverlayState(false);
                            }
                        } else {
                            // show error
                            DialogHelper.showDetailMessage(
                                    AppUtils.getStringRes(StringResIds.TT_CASH_TRANSFER), updateInfo.errorCode,
                                    AppUtils.getStringRes(StringResIds.MSG_NOT_ALLOW_TRANSFER), true);
                            // A refused status shows a fixed not-allowed message with the server's
                            // error code rather than the server's message.
                            setOverlayState(false);
                        }

                        // reset if got error
                        if (needReset) {
                            // Inputs are cleared after any error on this path, but the permission
                            // flags stay as just set.
                            resetState(false);
                        }
                        // Returning here skips the final overlay clear, which keeps the overlay on
                        // while the bank account request is pending.
                        return;

                    case 56: {
                        // the bank list of a status query that a newer one (onHandleBack) has
                        // reset since: the newer query's replies fill the form
                        if (!hasEstCia) {
                            // Returns without clearing the overlay or state, leaving both to the
                            // replies of the newer query.
                            return;
                        }
                        // check if the account has any usable bank account
                        boolean hasAccount = false;
                        if (updateInfo.isSuccess) {
                            TradingCache cache = tradingCache;
                            String account = accountNo;
                            if (!SharedHelpers.isEmpty(account)) {
                                int count = 0;
                                // The shared list is locked while it is scanned.
                                synchronized (cache.bankAccounts) {
                                    for (BankAccount item : cache.bankAccounts) {
                                        // Only this account's records count, and temporary records
                                        // are skipped. Example: two records for the account, one
                                        // temporary, gives count 1 and hasAccount true.
                                        if (account.equals(item.code) && !item.isTempRecord) {
                                            count++;
                                        }
                                    }
                                }
                                hasAccount = count > 0;
                            }
                        }
                        // A failed reply or an empty account leaves hasAccount false.
                        hasPendingTransfer = hasAccount;

                        // ask for the transfer status again
                        updateEstCiaState();
                        // Read after updateEstCiaState, so it reflects the new hasPendingTransfer.
                        if (isTransferAllowed) {
                            // refresh the bank accounts field
                            if (accountFragment != null) {
                                // The form reloads its bank account choice for this account.
                                accountFragment.setPayload(accountNo);
                            }

                            // read the client detail from the cache
                            setSelectedDetail(tradingCache.getAccountGroup(updateInfo.accountNo, false));
                            // An allowed account keeps its inputs; a refusal below shows the
                            // not-allowed message and resets them.
                            needReset = false;
                        } else {
                            // pop up error message
                            DialogHelper.showDetailMessage(
                                    AppUtils.getStringRes(StringResIds.TT_CASH_TRANSFER), updateInfo.errorCode,
                                    AppUtils.getStringRes(StringResIds.MSG_NOT_ALLOW_TRANSFER), true);
                        }

                        // check if need to reset cached data
                        if (needReset) {
                            // Only transfer inputs are cleared; the permission flags keep their
                            // new values.
                            resetState(false);
                        }
                        // Falls through to clearing the overlay below.
                        break;
                    }

                    case 57:
                        // A successful reply of this type reloads the form and clears the table.
                        if (updateInfo.isSuccess) {
                            // refresh the form
                            refreshData(true);
                        }
                        break;

                    default:
                        // Any other reply type leaves the overlay and state untouched.
                        return;
                }
            }

            // update toggle
            setOverlayState(false);
        }
    }

    /**
     * Runs before onCreateView, so compactLayout is settled before the layout is chosen.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // check if the compact layout is used
        compactLayout = appSettings.deviceType == 3 || displayMode == PanelLayout.Half;

        // create the fragment of the page
        if (accountFragment == null) {
            // The child fragments are created only once and survive later attach and detach
            // cycles.
            accountFragment = new CashTransferFragment2();
            accountFragment.listener4 = this;
        }
        // create the fragment of the confirm dialog
        if (subFragment == null) {
            // The confirm fragment calls back into this page through presenter.
            subFragment = new CashTransferConfirmFragment();
            subFragment.presenter = this;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the view hierarchy
        int resId = compactLayout ? LayoutRes.cashtransfer_root_compact_view_ctrl :
                LayoutRes.cashtransfer_root_view_ctrl;
        // The compact or full layout is picked from compactLayout, which onAttach has already set.
        View rootView = inflater.inflate(resId, container, false);

        // init the view holder
        viewHolder.rootView = rootView;
        viewHolder.scrollView = (VScrollView) rootView.findViewById(ViewIds.scrollView_V);
        viewHolder.queryButton = (Button) rootView.findViewById(ViewIds.btn_Query);
        viewHolder.queryIconButton = (ImageButton) rootView.findViewById(ViewIds.btn_Query_Icon);
        viewHolder.backButton = (Button) rootView.findViewById(ViewIds.btn_Back);
        viewHolder.floatView = (RelativeLayout) rootView.findViewById(ViewIds.view_Float);
        viewHolder.floatSeparator = rootView.findViewById(ViewIds.view_Float_sep);
        viewHolder.noteLabel = (TextView) rootView.findViewById(ViewIds.lblVal_Note1);
        viewHolder.refreshButton = (ImageView) rootView.findViewById(ViewIds.btn_Refresh);
        viewHolder.loadingPanel = (RelativeLayout) rootView.findViewById(ViewIds.view_Loading_Panel);
        viewHolder.loadingProgressBar = (ProgressBar) rootView.findViewById(ViewIds.pBar_Loading_Panel);
        viewHolder.frameContainer = (FrameLayout) rootView.findViewById(ViewIds.frame_container);
        // the transfer form's panel, which the form grows with its note in the compact layout
        viewHolder.contentView = viewHolder.frameContainer;
        // Any of these lookups can be null if the chosen layout lacks the view, which is why later
        // code checks each one.
        viewHolder.drawerButton = (CustImageButton) rootView.findViewById(ViewIds.btn_Drawer);

        // create the table control
        tableView = (TableBaseView) rootView.findViewById(ViewIds.view_TableContent);

        // misc
        viewHolder.footerView = rootView.findViewById(ViewIds.view_Footer);
        // The table adapter and click listeners are set up afterwards in onViewCreated.
        return rootView;
    }

    @Override
    public void onDestroy() {
        // clear current listener
        if (accountListener != null) {
            // Prevents the profile from calling back into a destroyed page.
            accountListener.removeKey(this);
            accountListener = null;
        }

        // change flag
        super.onDestroy();
    }

    @Override
    public void onLanguageChanged(Language language) {
        // Row labels come from string resources, so the rows are rebuilt below in the new
        // language.
        updateTitleWidth();

        // ---------------- interior ----------------

        // buttons
        if (viewHolder.queryButton != null) {
            viewHolder.queryButton.setText(StringResIds.LBL_QUERY);
        }
        if (viewHolder.backButton != null) {
            viewHolder.backButton.setText(StringResIds.BTN_BACK);
        }

        // labels (float)
        if (viewHolder.noteLabel != null) {
            viewHolder.noteLabel.setText(StringResIds.LBL_CASH_TRANS_NOTE);
        }

        // data row
        buildTableRows();
        // Rebuilding may change the row count, so height and adapter are refreshed afterwards.
        updateTableHeight();

        refreshTableAdapter();
    }

    @Override
    public void onDetach() {
        // clear adapter
        if (tableView != null) {
            // The adapter is detached from the table; the adapter field itself is kept.
            tableView.setAdapter(null);
        }

        // change flag
        super.onDetach();
    }

    @Override
    public void onReady() {
        // The frame container's width is fixed to its measured width, then the table is resized.
        int width;
        ViewGroup.LayoutParams layout;

        // update parent size
        if (viewHolder.frameContainer != null) {
            width = viewHolder.frameContainer.getMeasuredWidth();
            layout = viewHolder.frameContainer.getLayoutParams();
            if (layout != null) {
                // Writing the measured width into the layout params pins the container at its
                // current size.
                layout.width = width;
            }
        }

        // update form size
        updateTableHeight();
    }

    @Override
    public void onThemeChanged(ThemeColor theme) {
        // call back super
        super.onThemeChanged(theme);

        View viewPtr;
        RelativeLayout layoutPtr;
        ImageView imgPtr;
        int resId, color;

        // ---------------- background ----------------

        if ((viewPtr = viewHolder.rootView) != null) {
            // Each themed view is null-checked, since the layout variant may not contain it.
            viewPtr.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_VIEW_WS));
        }

        // ---------------- buttons ----------------

        if (viewHolder.queryButton != null) {
            viewHolder.queryButton.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_UDRLY));
        }
        if (viewHolder.queryIconButton != null) {
            viewHolder.queryIconButton.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_UDRLY));
        }
        if (viewHolder.backButton != null) {
            viewHolder.backButton.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_UDRLY));
        }

        // ---------------- labels (overlay) ----------------

        color = AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL);
        if ((layoutPtr = viewHolder.floatView) != null) {
            layoutPtr.setBackgroundColor(color);
        }

        if ((viewPtr = viewHolder.floatSeparator) != null) {
            viewPtr.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL_SEP));
        }

        color = AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL_BAR);

        color = AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL_SEP);

        // ---------------- labels (float) ----------------

        color = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
        if (viewHolder.noteLabel != null) {
            viewHolder.noteLabel.setTextColor(color);
        }

        color = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);

        // ---------------- drawer menu ----------------

        // set background
        imgPtr = viewHolder.drawerButton;
        // The tag set in onViewCreated selects the expand-right or expand-left image; a missing
        // tag would fail on unboxing.
        if (imgPtr != null) {
            // get the current resource id
            boolean isIndicatorSet = (Boolean) imgPtr.getTag();
            resId = isIndicatorSet ? ResourceIds.DRAW_BTN_EXPAND_RIGHT
                    : ResourceIds.DRAW_BTN_EXPAND_LEFT;

            // set the resource id
            resId = AppUtils.getThemeResId(resId);
            // The resource id is resolved through the theme before it is applied.
            viewHolder.drawerButton.setBackgroundResource(resId);
        }

        // ---------------- misc ----------------
        // update data table
        refreshTableAdapter();

        // ---------------- UI ----------------

        // refresh the UI
        if (tableView != null) {
            // The table redraws with the new theme after its cells are refreshed.
            tableView.applyTheme(theme);
        }
    }

    /**
     * Adds nothing to the inherited behavior.
     */
    @Override
    public void onPause() {
        // call back super
        super.onPause();
    }

    /**
     * Adds nothing to the inherited behavior.
     */
    @Override
    public void onResume() {
        // call back super
        super.onResume();
    }

    /**
     * Dispatches by sender type and key ordinal: a client change calls setAccount, two keys resize
     * the window, bank account and profile changes re-check the permission, and permission changes
     * update the confirm page or rebuild the table.
     */
    @Override
    public void onDataChanged(ObserverRegistry sender, AppDataKey key) {
        super.onDataChanged(sender, key);
        // Each sender type has its own key switch; unmatched keys fall through with nothing done.
        if (sender instanceof TradeSettings) {
            TradeSettings dataObject = (TradeSettings) sender;
            switch (key.ordinal()) {
                case 8:
                    // The new client id from the settings becomes the page's account.
                    setAccount(dataObject.clientId);
                    break;

                case 141:
                case 142:
                    // These keys only change the window height, not the data.
                    refreshCashLimit();
                    break;

                default:
                    break;
            }
        } else if (sender instanceof TradingCache) {
            switch (key.ordinal()) {
                // The permission is re-checked; inputs are kept while transfer is still allowed
                // and reset otherwise.
                case 164:
                    // re-rendering the UI
                    updateEstCiaState();
                    if (isTransferAllowed) {
                        break;
                    }
                    resetState(false);
                    break;

                default:
                    break;
            }
        } else if (sender instanceof MarketPermissions) {
            MarketPermissions p = (MarketPermissions) sender;
            // Computed for every key from this sender, though only the first case below uses it.
            boolean isCashTranAllowed = p.isPending(mainType, subType);
            switch (key.ordinal()) {
                case 167:
                    // update the sub form
                    if (subFragment != null) {
                        // The confirm page is told whether to ask for the security key.
                        subFragment.setSecKeyRequired(isCashTranAllowed);
                    }
                    break;

                // This permission key changes which rows buildTableRows includes, so the table is
                // rebuilt and resized.
                case 86:
                    // rebuild and refresh the data table
                    buildTableRows();
                    updateTableHeight();
                    refreshTableAdapter();
                    break;

                default:
                    break;
            }
        } else if (sender instanceof MarginClientProfile) {
            switch (key.ordinal()) {
                // The same re-check as for bank account changes, triggered by the profile keys
                // registered in setAccount.
                case 804:
                case 806:
                    // re-rendering the UI
                    updateEstCiaState();
                    if (isTransferAllowed) {
                        break;
                    }
                    resetState(false);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The window height is set again each time the page starts.
     */
    @Override
    public void onStart() {
        // call back super
        super.onStart();

        // update window
        refreshCashLimit();
    }

    /**
     * Adds nothing to the inherited behavior.
     */
    @Override
    public void onStop() {
        // call back super
        super.onStop();
    }

    /**
     * Send the cash transfer request.
     *
     * @return Whether the request is sent.
     */
    public final boolean sendTransfer() {
        // check if all the inputs are entered and valid
        if (!SharedHelpers.isEmpty(accountNo) && selectedRecord != null &&
                (selectedRecord.isValid() || !SharedHelpers.isEmpty(refNo))) {
            // The message comes from RequestFactory for the account and transMode; a null result
            // sends nothing and returns false.
            FixMessage requestMessage = RequestFactory.buildOtpQuery(accountNo, transMode, 1);
            if (requestMessage != null) {
                // Same input check and field copying as requestOtp: a valid record gives full bank
                // details, otherwise refNo is the target account.
                TransferRequest reqObject = new TransferRequest(accountNo);
                if (selectedRecord.isValid()) {
                    // bank account object exists, copy fields
                    reqObject.bankName = selectedRecord.bankName;
                    reqObject.addressAll = selectedRecord.addressAll;
                    reqObject.accountName = selectedRecord.accountName;
                    reqObject.accountNo = selectedRecord.accountNo;
                } else {
                    // bank account not selected, copy fields
                    reqObject.accountNo = refNo;
                }
                reqObject.amount = transferAmount;
                reqObject.remark = remarkText;

                // send the request
                requestInfoQuote(requestMessage, reqObject);
                // Sent through requestInfoQuote, so the reply arrives in onResponse like the
                // status queries.
                return true;
            }
        }
        return false;
    }

    /** Whether the confirm page asks for the security key (the one-time password), which the transfer then sends. */
    public final boolean isPasswordRequired() {
        // False while no confirm fragment exists.
        return subFragment != null && subFragment.secKeyRequired;
    }

    /**
     * Check if the user is allowed to do TC.
     *
     * @return The flag of the whether the permission.
     */
    public final boolean isTransferPermitted() {
        // ask to check the permission
        return appDelegate.marketPermissions.isPending(mainType, subType);
    }

    /**
     * Refresh table cell data.
     */
    public final void refreshTableAdapter() {
        // The adapter gets rowGroups itself, so it should be called after buildTableRows.
        if (tableAdapter != null) {
            tableAdapter.setData(null, rowGroups, false);
        }
    }

    /**
     * Update the EST/CIA field status.
     *
     * @param isQuerying The flag of the query process. TRUE to indicate it is being queried.
     */
    public final void setEstCiaFlag(boolean isQuerying) {
        // save and update flag
        isEstCiaPending = isQuerying;

        // inform ui to change the icon
        AppUtils.runOnUiThread(new app.view.VisibilityTask(this, isQuerying, 2), activity);
    }

    /**
     * Refresh the window size.
     */
    public final void refreshCashLimit() {
        // resize window
        int height = isFooterVisible() ? AppUtils.getFooterHeight(displayMode) : 0;
        // The window height is the footer height for the display mode when the footer is visible,
        // otherwise 0; the resize is posted to the UI thread.
        AppUtils.runOnUiThread(new LayoutRunnable(this, height, 2), activity);
    }

    /**
     * Adds nothing to the inherited behavior.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        // call back super
        super.onCreate(savedInstance);
    }

    /**
     * Adds nothing to the inherited behavior; the adapter is released in onDetach instead.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
