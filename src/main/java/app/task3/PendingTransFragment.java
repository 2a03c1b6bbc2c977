/*
 * Shows one client's pending requests in a sortable table, filtered by the request type picked
 * from a drop-down. Callbacks from the trading cache, trade settings and market permissions run
 * setClientId and handleEvent, which copy the current client's valid cached records into
 * allRecords. refreshTable then filters those by status and type into filteredRecords, sorts them
 * and passes them, with one quote per symbol, to the adapter. The query buttons and the type
 * picker call onReloadRequested, which sends a query and shows an overlay that onResponse clears.
 * markPaused registers the observers, and onLeaveHandled unregisters them and resets state on
 * disconnect.
 */
package app.task3;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import app.ids.LayoutRes;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.ids.ResourceIds;

import app.ui3.ObserverRegistry;
import app.ui3.DropDownDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.workspace.WorkspaceFragment;

import app.model2.StockQuote;

import app.table.ui.CellStyle;
import app.table.ui.CellStyleList;
import app.table.ui.TableCallback;

import app.lang.Language;

import app.event.BalanceReport;
import app.event.OrderEvent2;

import app.account.MarginClientProfile;
import app.account.Transaction;

import app.model4.AppDataKey;
import app.model4.MenuCategory;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.model4.SortOrder;
import app.model4.ThemeColor;

import app.fields.AppUtils;
import app.fields.RequestFactory;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.config2.DialogHelper;
import app.trade.settings.TradeSettings;
import app.trade.settings.TradingCache;
import app.trade.MarketPermissions;
import app.futures.hkex.SortComparator;
import app.dropdown.SelectView;
import app.message.LedgerUpdate;
import app.market.Board;
import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.RequestType;
import fix.ValueStore;

/**
 * Acts as the table's callback for sort, action and reload events, and receives query responses
 * through onResponse.
 */
public class PendingTransFragment extends WorkspaceFragment implements TableCallback, OrderListener
{
    /**
     * The layouts are static, so every instance shares them, and each onAttach clears and refills
     * them in place.
     */
    public static final CellStyleList octColumns        = new CellStyleList();
    public static final CellStyleList octCompactColumns = new CellStyleList();
    public static final CellStyleList ortColumns        = new CellStyleList();
    public static final CellStyleList ortCompactColumns = new CellStyleList();
    public static final CellStyleList ostColumns        = new CellStyleList();
    public static final CellStyleList ostCompactColumns = new CellStyleList();
    /**
     * Built only while null, by cloning the OST layouts in onAttach, so they keep the permissions
     * seen on that first build.
     */
    public static       CellStyleList defaultColumns        = null;
    public static       CellStyleList defaultCompactColumns = null;

    /**
     * Used instead of the OCT layouts when isSubAccount is true; see currentColumns.
     */
    public static final CellStyleList octSimpleColumns        = new CellStyleList();
    public static final CellStyleList octSimpleCompactColumns = new CellStyleList();


    /**
     * Holds the query button (view1), the query icon (view2), the type selector container (view3)
     * and the type label (view4), all found in onCreateView.
     */
    public final androidx.fragment.app.ScreenPartViews  viewHolder16       = new androidx.fragment.app.ScreenPartViews((PanelClickListener) null);
    /**
     * The current client's valid records copied from the trading cache; handleEvent replaces them
     * under this list's lock.
     */
    public final ArrayList<Transaction>     allRecords         = new ArrayList<Transaction>();

    public        View                      footerView = null;
    public        TableBaseView             tableView  = null;
    public        RecordListAdapter         recordAdapter      = null;
    /**
     * The rows the adapter shows, so onItemAction takes its row index from this list.
     */
    public final  ArrayList<Transaction>    filteredRecords   = new ArrayList<Transaction>();
    /**
     * refreshTable searches its values by quote symbol, not by key, when building the quote list.
     */
    public final  HashMap<String, StockQuote>    clientMap          = new HashMap<String, StockQuote>();
    /**
     * Type codes the client may pick, rebuilt by refreshTypes in the order OCT, ORS, OST; the
     * first entry is the fallback in ensureValidType.
     */
    public final  ArrayList<String>         availableTypes    = new ArrayList<String>();

    public        SelectableListPanel                  contentView       = null;
    public        DropDownDialog            dialog             = null;
    /**
     * The selected type code; onLeaveHandled resets it to OCT on disconnect.
     */
    public        String                    transType         = "OCT";
    /**
     * True when AppUtils.isFutures accepts the client id; it drops ORS and OST from the types,
     * hides both query buttons, selects the simple OCT layouts and stops onReloadRequested from
     * querying.
     */
    public boolean isSubAccount = false;

    //---------------------------------------------------------------------------------------------
    // CONSTRUCTORS
    //---------------------------------------------------------------------------------------------

    public PendingTransFragment() {
        super();

        // Marks this fragment with the pending-transaction screen type.
        mainType = ScreenType.PendingTransaction;
    }


    //---------------------------------------------------------------------------------------------
    // EVENT HANDLER
    //---------------------------------------------------------------------------------------------

    @Override
    public void onDataChanged(ObserverRegistry sender, AppDataKey key) {
        // The base class handles the change first; this class then acts according to which
        // observable sent it.
        super.onDataChanged(sender, key);

        if (sender instanceof TradingCache) {
            handleEvent(key, (TradingCache)sender);
        } else if (sender instanceof TradeSettings) {
            TradeSettings  settings = (TradeSettings)sender;

            // Only the trade-settings key with ordinal 8 switches the client; other keys from that
            // sender are ignored.
            if (key.ordinal() == 8) {
                setClientId(settings.clientId);
            }
        }
        else if (sender instanceof  MarketPermissions){
            // The order matters: ensureValidType and updateLabel both read the list that
            // refreshTypes rebuilds, and the reload uses the type that was just checked.
            refreshTypes();
            ensureValidType();
            updateLabel();
            refreshIfVisible();
        }
    }


    //---------------------------------------------------------------------------------------------
    // EVENT HANDLER SUPPORT METHODS
    //---------------------------------------------------------------------------------------------

    public final void setClientId(String clientId) {
        // Switches the screen to a client: stores the id, recomputes which types are allowed,
        // keeps the selection valid, relabels, and queries when no overlay is up.
        pendingSymbol = clientId;
        // Has to be set before refreshTypes, which leaves out ORS and OST for sub accounts.
        isSubAccount = AppUtils.isFutures(clientId);
        refreshTypes();

        // A null selection falls back to the first allowed type, e.g. OCT when the list is [OCT,
        // OST].
        if(transType == null  && availableTypes.size() > 0){
            transType = availableTypes.get(0);
        }

        ensureValidType();
        updateLabel();
        refreshIfVisible();

        // onReloadRequested sends no query for sub accounts, so their rows come straight from the
        // cached records here.
        if(isSubAccount) handleEvent(AppDataKey.PendingTransactions, tradingCache);
    }

    public final void handleEvent(AppDataKey key, TradingCache source) {
        // A missing cache or the None key changes nothing, and the old rows stay.
        if ((source == null) || (key == AppDataKey.None)) {
            return;
        }

        // Only the key with ordinal 166 rebuilds the rows; other keys are ignored.
        if (key.ordinal() == 166) {
            ArrayList<Transaction> records = null;
            String        clientId = pendingSymbol;

            // With no client id, records stays null and the clear below empties the table.
            if (!android.support.v4.media.SharedHelpers.isEmpty(clientId)) {
                records = new ArrayList<Transaction>();

                // The cache list is read under its own lock; a record is kept only if it is valid,
                // has a client id and that id equals the current one.
                synchronized (source.pendingTransactions) {
                    for (Transaction trans : (ArrayList<Transaction>) source.pendingTransactions) {
                        if(!trans.isValid() || android.support.v4.media.SharedHelpers.isEmpty(trans.clientId) || (!clientId.equals(trans.clientId))) continue;

                        records.add(trans);
                    }
                }
            }

            // Cleared even when nothing matched, so rows from a previous client never remain.
            synchronized (allRecords) {
                allRecords.clear();

                if ((records != null) && (records.size() > 0)) {
                    allRecords.addAll(records);
                }
            }

            // Rows are refiltered after every cache update, without a new query.
            refreshTable();
        }
    }

    public final void refreshTypes(){
        availableTypes.clear();
        // With no profile for the client, the list stays empty; ensureValidType then keeps the
        // current type and updateLabel hides the selector.
        MarginClientProfile clientProfile = tradingCache.getClient(pendingSymbol, true);
        if(clientProfile == null) return;

        // Each type needs its screen permission and a matching flag. For example, a non-sub client
        // with all three permissions, allowOct and allowRightSub, plus stock transfer enabled,
        // gets [OCT, ORS, OST], while a sub account gets at most [OCT].
        if(MarketPermissions.getInstance().isEnabledFor(ScreenType.CashTransfer, OrderKind.None, MenuCategory.None)
        && clientProfile.allowOct
        ) {
            availableTypes.add("OCT");
        }

        if(!isSubAccount
                && MarketPermissions.getInstance().isEnabledFor(ScreenType.RightSubTicket, OrderKind.None, MenuCategory.None)
                && clientProfile.allowRightSub) {
            availableTypes.add("ORS");
        }

        if(!isSubAccount &&
                MarketPermissions.getInstance().isEnabledFor(ScreenType.StockTransfer, OrderKind.None, MenuCategory.None)
                        && MarketPermissions.getInstance().stockTransferEnabled){
            availableTypes.add("OST");
        }

    }

    public final void bindButtons() {
        final PanelLayout      mode        = displayMode;
        // Phone and Half layouts count as compact: they show the icon instead of the text button.
        final boolean compactView = (mode == PanelLayout.Phone) || (mode == PanelLayout.Half);

        final Button queryButton = (Button) viewHolder16.view1;
        if (queryButton != null) {
            // Sub accounts see neither query control, since onReloadRequested sends them no query
            // anyway.
            queryButton.setVisibility(!compactView && !isSubAccount ? View.VISIBLE : View.GONE);
            ((Button) viewHolder16.view1).setOnClickListener(v -> refreshIfVisible());
        }

        final ImageButton queryIcon = (ImageButton) viewHolder16.view2;
        if (queryIcon != null) {
            queryIcon.setVisibility(compactView && !isSubAccount ? View.VISIBLE : View.GONE);
            ((ImageButton) viewHolder16.view2).setOnClickListener(new PanelClickListener(this, 1));
        }
    }

    public final void refreshTable() {
        filteredRecords.clear();

        // Rows need a client id equal to the current one and status 2; with no current client the
        // table is empty.
        if ((allRecords.size() > 0) && (!android.support.v4.media.SharedHelpers.isEmpty(pendingSymbol))) {
            String transType;

            for (Transaction record : allRecords) {
                if (android.support.v4.media.SharedHelpers.isEmpty(record.clientId)
                 || (!record.clientId.equals(pendingSymbol))
                 || (record.status != 2)) {
                    continue;
                }

                // This local shadows the field: transType is the record's code, and this.transType
                // is the selected type.
                transType = record.transCode;

                // An empty selection shows every matching row, and records with an empty code show
                // only then.
                if (android.support.v4.media.SharedHelpers.isEmpty(this.transType)) {
                    filteredRecords.add(record);
                }else if(!android.support.v4.media.SharedHelpers.isEmpty(transType)){
                    if(transType.equals("OCW") || transType.equals("OCT")){
                        // OCW records are listed together with OCT
                        if(this.transType.equals("OCT")) filteredRecords.add(record);
                    }else if(this.transType.equals(transType)){
                        filteredRecords.add(record);
                    }
                }
            }
        }


        //re-sort the records
        final AppDataKey      sortCol   = tableView.sortKey;
        // With no sort chosen, rows sort by TransDate, newest first: sortKey None and sortOrder
        // None become TransDate and Descending.
        final SortOrder sortOrder = (tableView.sortOrder == SortOrder.None)? SortOrder.Descending : tableView.sortOrder;

        Collections.sort(filteredRecords,  new SortComparator(this, (sortCol == AppDataKey.None) ? AppDataKey.TransDate : sortCol, sortOrder, 1));

        if (recordAdapter != null) {
            // The adapter gets the table's own sort state, which may still be None, not the
            // default used for sorting.
            recordAdapter.sortOrder = tableView.sortOrder;
            recordAdapter.sortColumn = tableView.sortKey;
            // The column model follows the selected type and the layout, so a type change also
            // swaps the column set.
            recordAdapter.setTableModel(currentColumns());

            // Builds exactly one quote per symbol, in symbol order, to pass with the rows.
            final ArrayList<String> symbols = getSymbols();
            final ArrayList<StockQuote> quotes = new ArrayList<StockQuote>();

            synchronized (symbols) {
                if (symbols.size() > 0) {
                    for (String symbol : symbols) {
                        StockQuote quote = null;

                        synchronized (clientMap) {
                            for (StockQuote item : clientMap.values()) {
                                if (AppUtils.equalsSafe(item.symbol, symbol)) {
                                    quote = item;
                                    break;
                                }
                            }
                        }

                        // A symbol not found in clientMap gets a new quote when hasPlatform is
                        // true, and otherwise one from tradeSettings.
                        if (quote == null) {
                            if (hasPlatform()) {
                                quote = new StockQuote(symbol);
                            } else {
                                quote = tradeSettings.getQuote(symbol, true);
                            }
                        }

                        quotes.add(quote);
                    }
                }
            }

            recordAdapter.replaceItems(filteredRecords, quotes);
        }
    }

    /**
     * The type picked in the drop-down: the dialog closes, and a new type relabels the button,
     * refilters the cached records and asks for a reload.
     */
    @Override
    public void applyTransType(String type) {
        // Only the dismiss is posted to the UI thread; the rest of this method runs on the calling
        // thread.
        AppUtils.runOnUiThread(() -> {
            // A late run must not touch a dialog that is not showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }, activity);
        // An empty type or the current type only closes the dialog.
        if (android.support.v4.media.SharedHelpers.isEmpty(type) || type.equals(transType)) {
            return;
        }
        transType = type;
        // The label and the cached rows change at once, and refreshIfVisible then asks for fresh
        // data unless an overlay is already up.
        updateLabel();
        refreshTable();
        refreshIfVisible();
    }

    public final void updateLabel(){
        // The arrow is computed once here; the posted lambda uses this value, not the list as it
        // is when the lambda runs.
        final String labelText = QuoteFormatter.formatLabel(QuoteColumn.TranCode, transType);
        final boolean arrowVisible = availableTypes.size() > 1;

        this.setViewText((TextView) this.viewHolder16.view4, labelText);
        AppUtils.runOnUiThread(() -> {
            final RelativeLayout selector = (RelativeLayout) viewHolder16.view3;
            if (selector != null) {
                // The whole selector container is hidden when there is only one type, or none, so
                // the drop-down cannot be opened.
                selector.setVisibility(arrowVisible ? View.VISIBLE : View.GONE);
            }
        }, activity);
    }

    //---------------------------------------------------------------------------------------------
    // LIFECYCLE
    //---------------------------------------------------------------------------------------------


    @Override
    public void onAttach(Context context) {
        // Rebuilds every column layout on each attach, because permissions decide what column 1
        // holds. When the permission is on, column 1 gets key BtnCancel, a row span of 50 (35 when
        // compact) and a col span of 12; when off, it gets key None, a row span of 1 and a col
        // span of 4. Each setter takes one value per column, so its argument count must equal
        // columnCount.
        super.onAttach(context);

        //create cell for columns
        CellStyle col;
        final AppDataKey dummy = AppDataKey.None;
        final AppDataKey cancel = AppDataKey.BtnCancel;
        final boolean isCashTransferEnable = MarketPermissions.getInstance().isEnabledFor(ScreenType.CashTransfer, OrderKind.None, MenuCategory.None);
        final boolean isSubEnable = MarketPermissions.getInstance().isEnabledFor(ScreenType.RightSubTicket, OrderKind.None, MenuCategory.None);
        final boolean isStockTransferEnable = MarketPermissions.getInstance().isEnabledFor(ScreenType.StockTransfer, OrderKind.None, MenuCategory.None);

        //OCT Columns
        //#region OCT Columns
        octColumns.clear();
        // Ten columns, from ref no through value date; column 7 is an empty spacer keyed None.
        octColumns.columnCount = 10;
        octColumns.offsetX = 2;
        octColumns.offsetY = 10;
        octColumns.setRowSpans(70, isCashTransferEnable?50:1, 100, 70, 110, 150, 90, 10, 230+15, 100);
        octColumns.setSelected(true, false, true, false, false, false, false, false, false, true);
        octColumns.setKeys(AppDataKey.RefNo, isCashTransferEnable? cancel : dummy, AppDataKey.TransDate, AppDataKey.TransCode, AppDataKey.BankName, AppDataKey.AccountNo, AppDataKey.Amount, dummy, AppDataKey.Remark, AppDataKey.ValueDate);
        octColumns.setColSpans(3, isCashTransferEnable?12:4, 2, 3, 3, 3, 3, 4, 3, 2);
        octColumns.setValues(StringResIds.LBL_REF_NO, "", StringResIds.LBL_TRANS_DATE, StringResIds.LBL_REQ_TYPE, StringResIds.LBL_BANK_NAME, StringResIds.LBL_BANK_ACCT, StringResIds.LBL_AMOUNT, "", StringResIds.LBL_REMARK, StringResIds.LBL_VALUE_DATE);
        octColumns.setAlignments(3, 1, 1, 1, 3, 3, 5, 1, 3, 1);
        //#endregion

        octCompactColumns.clear();
        // The compact OCT layout keeps only the first six columns of the full one, with its own
        // row spans.
        octCompactColumns.columnCount = 6;
        octCompactColumns.offsetX = 2;
        octCompactColumns.offsetY = 6;
        octCompactColumns.setRowSpans(80, isCashTransferEnable?35:1, 100, 90, 80, 140);
        octCompactColumns.setSelected(true, false, true, false, false, false);
        octCompactColumns.setKeys(AppDataKey.RefNo, isCashTransferEnable? cancel : dummy, AppDataKey.TransDate, AppDataKey.TransCode, AppDataKey.BankName, AppDataKey.AccountNo);
        octCompactColumns.setColSpans(3, isCashTransferEnable?12:4, 2, 3, 3, 3);
        octCompactColumns.setValues(StringResIds.LBL_REF_NO, "", StringResIds.LBL_TRANS_DATE, StringResIds.LBL_REQ_TYPE, StringResIds.LBL_BANK_NAME, StringResIds.LBL_BANK_ACCT);
        octCompactColumns.setAlignments(3, 1, 1, 1, 3, 3);

        //ORS Columns
        //#region ORS Columns
        ortColumns.clear();
        // The ORS layout shows stock, subscription amount and exercise quantity, with a spacer
        // before the remark.
        ortColumns.columnCount = 8;
        ortColumns.offsetX = 2;
        ortColumns.offsetY = 8;
        ortColumns.setRowSpans(70, isSubEnable?50:1, 100, 130, 150, 150, 15, 330);
        ortColumns.setSelected(true, false, true, false, false, false, false, false);
        ortColumns.setKeys(AppDataKey.RefNo, isSubEnable? cancel : dummy, AppDataKey.TransDate, AppDataKey.StockCode, AppDataKey.SubscriptionAmt,AppDataKey.ExerciseQty, dummy, AppDataKey.Remark);
        ortColumns.setColSpans(3, isSubEnable?12:4, 2, 3, 3, 3, 4, 3);
        ortColumns.setValues(StringResIds.LBL_REF_NO, "", StringResIds.LBL_TRANS_DATE, StringResIds.LBL_STOCK,StringResIds.LBL_AMOUNT, StringResIds.LBL_EXEC_QTY, "", StringResIds.LBL_REMARK);
        ortColumns.setAlignments(3, 1, 1, 3, 5, 5, 1, 3);

        ortCompactColumns.clear();
        // The compact ORS layout has the same eight keys as the full one, with smaller row spans
        // and offsetY 6.
        ortCompactColumns.columnCount = 8;
        ortCompactColumns.offsetX = 2;
        ortCompactColumns.offsetY = 6;
        ortCompactColumns.setRowSpans(80, isSubEnable?35:1, 100, 70, 120, 120, 10, 200);
        ortCompactColumns.setSelected(true, false, true, false, false, false, false, false);
        ortCompactColumns.setKeys(AppDataKey.RefNo, isSubEnable? cancel : dummy, AppDataKey.TransDate, AppDataKey.StockCode, AppDataKey.SubscriptionAmt,AppDataKey.ExerciseQty, dummy, AppDataKey.Remark);
        ortCompactColumns.setColSpans(3, isSubEnable?12:4, 2, 3, 3, 3, 4, 3);
        ortCompactColumns.setValues(StringResIds.LBL_REF_NO, "", StringResIds.LBL_TRANS_DATE, StringResIds.LBL_STOCK,StringResIds.LBL_AMOUNT, StringResIds.LBL_EXEC_QTY, "", StringResIds.LBL_REMARK);
        ortCompactColumns.setAlignments(3, 1, 1, 3, 5, 5, 1, 3);
        //#endregion

        //OST Columns
        //#region OST Columns
        ostColumns.clear();
        // The OST layout shows the from and to accounts, keyed ClientID and Payee, and ends with a
        // type column keyed TransLocateID.
        ostColumns.columnCount = 9;
        ostColumns.offsetX = 2;
        ostColumns.offsetY = 9;
        ostColumns.setRowSpans(70, isStockTransferEnable?50:1, 100, 130, 150, 80, 80, 80, 100);
        ostColumns.setSelected(true, false, false, false, true, false, false, false, false);
        ostColumns.setKeys(AppDataKey.RefNo, isStockTransferEnable? cancel : dummy, AppDataKey.ClientID, AppDataKey.Payee, AppDataKey.TransDate,AppDataKey.Exchange, AppDataKey.StockCode, AppDataKey.Qty, AppDataKey.TransLocateID);
        ostColumns.setColSpans(3, isStockTransferEnable?12:4, 3, 3, 2, 3, 3, 3, 3);
        ostColumns.setValues(StringResIds.LBL_REF_NO, "", StringResIds.LBL_FROM, StringResIds.LBL_TO,  StringResIds.LBL_TRANS_DATE,StringResIds.LBL_MARKET, StringResIds.LBL_STOCK, StringResIds.LBL_QTY, StringResIds.LBL_TYPE);
        ostColumns.setAlignments(3, 1, 3, 3, 1, 3, 3, 5, 5);

        ostCompactColumns.clear();
        // The compact OST layout leaves out the Exchange column of the full one, so it has eight
        // columns.
        ostCompactColumns.columnCount = 8;
        ostCompactColumns.offsetX = 2;
        ostCompactColumns.offsetY = 8;
        ostCompactColumns.setRowSpans(80, isStockTransferEnable?35:1, 80, 80, 110, 70, 110, 80);
        ostCompactColumns.setSelected(true, false, true, false, false, false, false, false);
        ostCompactColumns.setKeys(AppDataKey.RefNo, isStockTransferEnable? cancel : dummy, AppDataKey.ClientID, AppDataKey.Payee, AppDataKey.TransDate,AppDataKey.StockCode, AppDataKey.Qty, AppDataKey.TransLocateID);
        ostCompactColumns.setColSpans(3, isStockTransferEnable?12:4, 3, 3, 2, 3, 3, 3);
        ostCompactColumns.setValues(StringResIds.LBL_REF_NO, "", StringResIds.LBL_FROM, StringResIds.LBL_TO,  StringResIds.LBL_TRANS_DATE, StringResIds.LBL_STOCK, StringResIds.LBL_QTY, StringResIds.LBL_TYPE);
        ostCompactColumns.setAlignments(3, 1, 3, 3, 1, 3, 5, 3);
        //#endregion

        if ((defaultColumns == null) ) {
            // Column 1 of the cloned OST layout is then forced to row span 0 and col span 4,
            // whatever the stock-transfer permission.
            defaultColumns = (CellStyleList)ostColumns.clone();

            if (defaultColumns.columnCount > 1) {
                col = defaultColumns.get(1);

                col.rowSpan = 0;
                col.align = dummy;
                col.colSpan = 4;
            }

        }

        // Built the same way as defaultColumns, from the compact OST layout.
        if(defaultCompactColumns == null){
            defaultCompactColumns = (CellStyleList)ostCompactColumns.clone();

            if (defaultCompactColumns.columnCount > 1) {
                col = defaultCompactColumns.get(1);

                col.rowSpan = 0;
                col.align = dummy;
                col.colSpan = 4;
            }
        }

        //OCT Columns For Subaccount
        //#region OCT Columns For Subaccount
        octSimpleColumns.clear();
        // The same as octColumns without ValueDate; the remark takes 245, which is the 230+15
        // remark width plus the 100 value-date width less 85.
        octSimpleColumns.columnCount = 9;
        octSimpleColumns.offsetX = 2;
        octSimpleColumns.offsetY = 9;
        octSimpleColumns.setRowSpans(70, isCashTransferEnable?50:1, 100, 70, 110, 150, 90, 10, 245);
        octSimpleColumns.setSelected(true, false, true, false, false, false, false, false, false);
        octSimpleColumns.setKeys(AppDataKey.RefNo, isCashTransferEnable? cancel : dummy, AppDataKey.TransDate, AppDataKey.TransCode, AppDataKey.BankName, AppDataKey.AccountNo, AppDataKey.Amount, dummy, AppDataKey.Remark);
        octSimpleColumns.setColSpans(3, isCashTransferEnable?12:4, 2, 3, 3, 3, 3, 4, 3);
        octSimpleColumns.setValues(StringResIds.LBL_REF_NO, "", StringResIds.LBL_TRANS_DATE, StringResIds.LBL_REQ_TYPE, StringResIds.LBL_BANK_NAME, StringResIds.LBL_BANK_ACCT, StringResIds.LBL_AMOUNT, "", StringResIds.LBL_REMARK);
        octSimpleColumns.setAlignments(3, 1, 1, 1, 3, 3, 5, 1, 3);
        //#endregion

        octSimpleCompactColumns.clear();
        // Identical in content to octCompactColumns, but kept as a separate list.
        octSimpleCompactColumns.columnCount = 6;
        octSimpleCompactColumns.offsetX = 2;
        octSimpleCompactColumns.offsetY = 6;
        octSimpleCompactColumns.setRowSpans(80, isCashTransferEnable?35:1, 100, 90, 80, 140);
        octSimpleCompactColumns.setSelected(true, false, true, false, false, false);
        octSimpleCompactColumns.setKeys(AppDataKey.RefNo, isCashTransferEnable? cancel : dummy, AppDataKey.TransDate, AppDataKey.TransCode, AppDataKey.BankName, AppDataKey.AccountNo);
        octSimpleCompactColumns.setColSpans(3, isCashTransferEnable?12:4, 2, 3, 3, 3);
        octSimpleCompactColumns.setValues(StringResIds.LBL_REF_NO, "", StringResIds.LBL_TRANS_DATE, StringResIds.LBL_REQ_TYPE, StringResIds.LBL_BANK_NAME, StringResIds.LBL_BANK_ACCT);
        octSimpleCompactColumns.setAlignments(3, 1, 1, 1, 3, 3);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The panel and dialog are created only once per instance, and only when an activity is
        // present; the panel reports its picks to this fragment.
        if (activity != null) {
            if(contentView == null ) {
                contentView = new SelectableListPanel(activity);
                contentView.listener = this;
            }
            if(dialog == null) {
                dialog = new DropDownDialog(activity);
                dialog.setContentView(contentView);
            }
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        //assign the related view
        bindButtons();

        // A tap on the selector container goes to PanelClickListener with index 0, and the dialog
        // is anchored to that container with direction 2.
        final RelativeLayout optionContainer = (RelativeLayout) viewHolder16.view3;
        if (optionContainer != null) {optionContainer.setOnClickListener(new PanelClickListener(this, 0));}
        if (dialog != null) {
                dialog.anchorView = (RelativeLayout) viewHolder16.view3;
                dialog.direction= 2;
        }

        if (tableView != null) {
            // The adapter starts with the layout for the current type and display mode.
            tableView.callback = this;

            //setup the adapter
            recordAdapter = new RecordListAdapter(activity, (CustListView) tableView.views.listView, 0);
            recordAdapter.setTableModel(currentColumns());
            tableView.setAdapter(recordAdapter);

            // The footer is added only when the list has none, so a recreated view does not get a
            // second one.
            if ((footerView != null) && (((CustListView) tableView.views.listView).getFooterViewsCount() == 0)) {
                tableView.addFooter(footerView);
            }
        }

        // Builds the type list once the views exist; it stays empty until a client is set.
        refreshTypes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain view_TableContent, since the footer inflation below reads the
        // table's list view.
        final View rootView = inflater.inflate(LayoutRes.pendingtrans_view_ctrl, container, false);

        //get reference to views
        viewHolder16.view1        = rootView.findViewById(ViewIds.btn_Query);
        viewHolder16.view2 = rootView.findViewById(ViewIds.btn_Query_Icon);
        viewHolder16.view4  = rootView.findViewById(ViewIds.lbl_selectOption);
        viewHolder16.view3     = rootView.findViewById(ViewIds.view_selectOptionContainer);
        tableView     = rootView.findViewById(ViewIds.view_TableContent);

        // Inflated against the list for its layout params but not attached; onViewCreated adds it
        // as a footer.
        footerView = inflater.inflate(LayoutRes.ws_snap_footer, (CustListView) tableView.views.listView, false);

        return rootView;
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void markPaused() {
        // Flags the screen and adopts the current client before registering, then loads whatever
        // the cache already holds.
        pausedFlag = true;

        // Runs before handleEvent, so the cached records are filtered by this client.
        setClientId(tradeSettings.clientId);

        // These registrations match the unregistrations in onLeaveHandled.
        tradingCache.register(this, AppDataKey.PendingTransactions);
        MarketPermissions.getInstance().register(this, AppDataKey.IsEnableStockTransfer);
        tradeSettings.register(this, AppDataKey.CurrClientID);

        //try to set initial data
        handleEvent(AppDataKey.PendingTransactions, tradingCache);
    }

    @Override
    public void onLanguageChanged(Language language) {
        updateTitleWidth();
        // The query button text and the type label are both locale-dependent, so both are set
        // again.
        this.setViewTextRes((Button) viewHolder16.view1, StringResIds.LBL_QUERY);
        updateLabel();

        if (tableView != null) {
            tableView.applyLanguage(language);
        }
    }

    @Override
    public void onThemeChanged(ThemeColor theme) {
        super.onThemeChanged(theme);

        // The holder is final and set at construction, so this return does not run in practice;
        // each view setter gets whatever view is in the holder.
        if (viewHolder16 == null) {
            return;
        }

        this.setViewTextColorId((Button) viewHolder16.view1, ResourceIds.FGCOLOR_TEXT_TAB_INDICATOR);
        this.setBackgroundResource((Button) viewHolder16.view1, ResourceIds.DRAW_BTN_UDRLY);
        this.setBackgroundResource((ImageButton) viewHolder16.view2, ResourceIds.DRAW_BTN_UDRLY);

        this.setBackgroundResource((RelativeLayout) viewHolder16.view3, ResourceIds.DRAW_BTN_DEFAULT_BG);



        if (tableView != null) {
            tableView.applyTheme(theme);
        }

        SelectView v = contentView;
        if (v != null) {
            v.applyTheme(theme);
        }
    }

    @Override
    public void setLastUpdateDate(Date date) {
        super.setLastUpdateDate(date);
    }


    @Override
    public void onRefresh() {
        // Refresh and retry only signal the connection state; the query itself is sent through
        // refreshIfVisible and onReloadRequested.
        notifyConnected(true);
    }

    @Override
    public void setOverlayState(boolean isLoading) {
        super.setOverlayState(isLoading);
        AppUtils.runOnUiThread(() -> {
            // The table's cells take input only while no overlay is shown.
            if (tableView != null) {
                // The lambda reads overlayVisible when it runs, after the base class has updated
                // it.
                tableView.setAdapterEnabled(!overlayVisible);
            }
        }, activity);
    }

    @Override
    public void onLeaveHandled(boolean disconnect) {
        // A screen that is not started posts a refresh before leaving.
        if (!isStarted) {
            postRefresh();
        }
        pausedFlag = false;

        AppUtils.runOnUiThread(() -> {
            // A late run must not touch a dialog that is not showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }, activity);

        //de-register events
        tradingCache.unregister(this, AppDataKey.PendingTransactions);
        MarketPermissions.getInstance().unregister(this,  AppDataKey.IsEnableStockTransfer);
        tradeSettings.unregister(this, AppDataKey.CurrClientID);

        if (disconnect) {
            // Disconnect resets to the OCT type with no client, so the next markPaused starts from
            // the trade settings' client.
            this.transType = "OCT";
            this.pendingSymbol = "";

            //unsubscribe quotes
            if (hasSymbols()) {
                // Held symbols are sent to requestQuotes with mode 5 before the list is cleared.
                requestQuotes(getSymbols(), 5);
                clearSymbols();
            }

            //clear data
            if (recordAdapter != null) {
                recordAdapter.replaceItems(null, null);
            }
        }

        //clear table
        if (tableView != null) {
            // Runs whether or not the screen disconnected, so the table redraws from the adapter's
            // current items.
            tableView.refreshChildren();
        }
    }

    @Override
    public void onItemSelected(View sender, AppDataKey column, int columnIndex, SortOrder mode) {
        if (tableView == null) {
            return;
        }

        // Clearing the sort makes refreshTable fall back to TransDate, newest first.
        tableView.sortKey = (mode == SortOrder.None)? AppDataKey.None : column;
        tableView.sortOrder        = mode;

        refreshTable();
    }

    @Override
    public void onItemSwipe(View sender, int index, int viewType) {
        //not implemented
    }

    @Override
    public void onItemAction(View sender, int cellIndex, int index, AppDataKey column, int viewType) {
        Transaction rec;

        // The index must address filteredRecords, and a None column is ignored.
        if ((index == Integer.MIN_VALUE) || (index < 0) || (index >= filteredRecords.size()) || (column == AppDataKey.None)) {
            return;
        }

        rec = filteredRecords.get(index);
        if (rec == null || !rec.isValid()) return;

        // Only the column whose key ordinal is 560 acts; taps on other columns do nothing.
        if (column.ordinal() == 560) {
            final String refNo = rec.key;

            // The detail line is the ref-no label, a colon and the ref no followed by CRLF, or "-"
            // when the ref no is empty. CancelDialogListener receives the record itself.
            DialogHelper.showConfirm(AppUtils.getStringRes(StringResIds.MSG_CANCEL_PTRAN_CONFIRM),String.format(Locale.US, "%s: ", AppUtils.getStringRes(StringResIds.LBL_REF_NO)) + String.format(Locale.US, "%s\r\n", (android.support.v4.media.SharedHelpers.isEmpty(refNo)? "-" : refNo)), new CancelDialogListener(this, rec));
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRetry() {
        onRefresh();
    }

    @Override
    public void onResponse(OrderEvent2 evt) {
        // Every event is taken as a BalanceReport; any other type fails on this cast.
        BalanceReport rej = (BalanceReport)evt;


        if ((rej == null) || (android.support.v4.media.SharedHelpers.isEmpty(rej.clientId))) {
            return;
        }

        // Responses for another client are dropped, e.g. a reply that arrives after the client was
        // switched.
        if (!rej.clientId.equals(pendingSymbol)) {
            return;
        }

        final int queryType = rej.queryType;
        // Query type 27 counts as PendingTrans and 29 as PendingTransCancel; any other value uses
        // the report's own request type.
        RequestType req = (queryType == 27) ? RequestType.PendingTrans
                        : (queryType == 29) ? RequestType.PendingTransCancel
                        : rej.requestType;

        // Cases 48 and 59 record the update time on success or show the error detail, then fall
        // through to clear the overlay as 49 and 62 do. Any other ordinal leaves the overlay up.
        switch(req.ordinal()) {
            case 48:
            case 59:
                if (rej.succeeded) {
                    super.setLastUpdateDate(rej.updateTime);
                } else {
                    DialogHelper.showDetailMessage(AppUtils.getStringRes(  StringResIds.TT_PENDING_TRANS), rej.errorCode, rej.errorMessage, true);
                }
            case 49:
            case 62:
                setOverlayState(false);
                break;
        }
    }

    @Override
    public void onReloadRequested() {
        // Buttons are bound again because isSubAccount and the layout may have changed since the
        // view was made.
        bindButtons();

        // The overlay goes up first and stays until onResponse clears it, unless no query is sent
        // below.
        setOverlayState(true);

        boolean isValid = false;
        // Sub accounts and an empty client send nothing, so the overlay is cleared at the end.
        if(!isSubAccount && !android.support.v4.media.SharedHelpers.isEmpty(pendingSymbol)){

            FixMessage msg = null;
            final Board platform = tradeSettings.getSymbolInfo("SI_G2Trade");
            // The business date comes from the platform's trade date. When that symbol info or its
            // trade date is missing it falls back to a date derived from the time-zone offset.
            final Date startDate = (platform != null && platform.tradeDate != null)? platform.tradeDate : android.support.v4.media.session.DateUtils
                    .startOfDayMinusHours(tradeSettings.timeOffset);

            // OST queries stock transfers with the client id and business date; every other type
            // queries pending transactions.
            if(!android.support.v4.media.SharedHelpers.isEmpty(transType) && transType.equals("OST")){
                final String clientId = pendingSymbol;
                final int offset = tradeSettings.timeOffset;

                // With an unset date no message is built, msg stays null and the overlay is
                // cleared.
                if (!android.support.v4.media.SharedHelpers.isEmpty(clientId) && !android.support.v4.media.session.DateUtils.isUnset(startDate)) {
                    final String businessDate = RequestFactory.formatDate(startDate, offset, false);
                    final ValueStore values = new ValueStore();
                    values.putString(FieldId.CLIENT_ID, clientId);
                    values.putString(FieldId.BUSINESS_DATE, businessDate);
                    final RecordGroup group = new RecordGroup(DataType.DEFAULT);
                    group.addItem(values, false);
                    msg = new FixMessage(RequestType.QueryStockTransfer);
                    msg.addEntry(group);
                }
            }
            else {
                final String clientId = pendingSymbol;
                final int offset = tradeSettings.timeOffset;

                if (!android.support.v4.media.SharedHelpers.isEmpty(clientId) && !android.support.v4.media.session.DateUtils.isUnset(startDate)) {
                    final String businessDate = RequestFactory.formatDate(startDate, offset, false);
                    final ValueStore values = new ValueStore();
                    values.putString(FieldId.CLIENT_ID, clientId);
                    // The trans type field is sent empty; the type filtering is done locally in
                    // refreshTable.
                    values.putString(FieldId.TRANS_TYPE, "");
                    values.putString(FieldId.BUSINESS_DATE, businessDate);
                    final RecordGroup group = new RecordGroup(DataType.DEFAULT);
                    group.addItem(values, false);
                    msg = new FixMessage(RequestType.PendingTrans);
                    msg.addEntry(group);
                }
            }

            if (msg != null) {
                isValid = true;
                // The reply is tied to this client through LedgerUpdate, and onResponse checks the
                // client id again.
                requestInfoQuote(msg, new LedgerUpdate(pendingSymbol));
            }
        }

        if(!isValid) {
            setOverlayState(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onReady() {
        if(this.tableView != null && recordAdapter != null){
            // The adapter sizes its cells from the table's measured size, so this needs a measured
            // table.
            int width = tableView.getMeasuredWidth();
            int height = tableView.getMeasuredHeight();
            recordAdapter.setCellSize(width, height);
            tableView.refreshChildren();
        }
    }

    public final void ensureValidType()
    {
        // A selection not in the list is replaced by its first entry: with [OCT] and ORS selected,
        // the type becomes OCT. An empty list keeps the selection.
        if(transType != null && availableTypes.size() > 0){
            if(!availableTypes.contains(transType)){
                transType = availableTypes.get(0);
            }
        }
    }

    public final void refreshIfVisible() {
        // While an overlay is up a query is already pending, so no second one is sent.
        final boolean isFirstLayer = !overlayVisible;

        if (isFirstLayer) {
            notifyConnected(true);
            // the query itself, as ClientInfo's reload calls it
            onReloadRequested();
        }
    }

    public final CellStyleList currentColumns() {
        // Display modes with ordinal 5 or 8 use the compact layouts; all others use the full ones.
        final int layout = displayMode.ordinal();

        if ((layout != 5) && (layout != 8)) {
            // For example, OST in mode ordinal 5 gives ostCompactColumns. A code with no case
            // falls through to the null return.
            switch (this.transType) {
                case "OCIA":
                    return defaultColumns;
                case "OST":
                    return ostColumns;
                case "ORS":
                    return ortColumns;
                case "OCT":
                    return isSubAccount ? octSimpleColumns : octColumns;
            }
        } else {
            switch (this.transType) {
                case "OCIA":
                    return defaultCompactColumns;
                case "OST":
                    return ostCompactColumns;
                case "ORS":
                    return ortCompactColumns;
                case "OCT":
                    return isSubAccount ? octSimpleCompactColumns : octCompactColumns;
            }
        }

        return null;
    }

}
