package app.stocktransfer;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustButton;
import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import app.account.KeyedRecord;
import app.account.StockPosition;
import app.market.Board;
import app.message.LedgerUpdate;
import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.RequestType;
import fix.ValueStore;
import app.infobar.ActionClickListener;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.Region;
import app.model4.ThemeColor;
import app.event.BalanceReport;
import app.event.OrderEvent2;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.rightsub.TicketAdapter;
import app.ui3.EditTextListener;
import app.fields.AppUtils;
import app.fields.RequestFactory;
import app.workspace.WorkspaceFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class StockTransferFragment extends WorkspaceFragment implements EditTextListener {

    public static final int defaultFlags;
    public final TransferTicketViews views = new TransferTicketViews();
    /**
     * Every use casts this to StockTransferFragment2, so a listener of another type would fail in
     * submitTransfer and setSelectionActive.
     */
    public StockTransferListener listener6 = null;
    public TableBaseView tableView = null;
    public TicketAdapter adapter = null;
    /**
     * Rebuilt by refreshHeaders as a list of FieldItem lists, one per table section, and handed to
     * the adapter as the same list object.
     */
    public final ArrayList sections = new ArrayList<>();
    /**
     * Set only from onResponse; submitTransfer does nothing while it is null.
     */
    public OrderDetail selectedItem = null;
    public boolean selectionActive = false;
    /**
     * Holds the key text as last reported by the field's callbacks; it is reset to empty when
     * selection turns off or the field is cleared.
     */
    public String secKey = "";
    public CustEditText focusedEdit = null;

    static {
        defaultFlags = 0;
    }

    /**
     * Shows or clears the required warning on the key field. True gives the red error background,
     * the LBL_REQUIRED placeholder and an opaque red placeholder colour; false restores the normal
     * background, an empty placeholder and the theme's gray.
     */
    public final void showRequiredHint(boolean show) {
        int bgRes;
        CustEditText editText = (CustEditText) views.secKeyEdit;
        int normalBg = DrawableIds.bg_edit_text_white_flatten;
        int focusedBg = DrawableIds.bg_edit_text_white_flatten_highlight;
        int errorBg = DrawableIds.bg_edit_text_white_flatten_red;
        String hint = show ? AppUtils.getStringRes(StringResIds.LBL_REQUIRED) : "";
        if (show) {
            // bgRes carries a colour value, not a drawable id, and the task uses it as the
            // placeholder colour.
            bgRes = Color.parseColor("#FFFF0000");
        } else {
            bgRes = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_GRAY);
        }
        AppUtils.runOnUiThread(new EditTextStyleTask(editText, show, normalBg, errorBg, focusedBg, hint, bgRes), activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (tableView != null) {
            // The adapter is created only on the first view creation, so a recreated view reuses
            // it with its groups and summary intact.
            if (adapter == null) {
                adapter = new TicketAdapter(activity, (CustListView) tableView.views.listView, 1);
            }
            tableView.setAdapter(adapter);
        }
        Object obj = views.secKeyEdit;
        if (obj != null) {
            ((CustEditText) obj).changeListener = this;
        }
        Object obj2 = views.refreshButton;
        if (obj2 != null) {
            ((CustButton) obj2).setOnClickListener(new ActionClickListener(this, 19));
        }
        Object obj3 = views.confirmButton;
        if (obj3 != null) {
            ((CustButton) obj3).setOnClickListener(v -> submitTransfer());
        }
    }

    // builds the stock transfer request for the selected item and sends it through the listener
    public void submitTransfer() {
        // The guards run in order: with no selected item it returns silently, and with an active
        // selection but an empty key it shows the required hint and stops.
        if (selectedItem == null) {
            return;
        }
        if (selectionActive && SharedHelpers.isEmpty(secKey)) {
            showRequiredHint(true);
            return;
        }
        if (listener6 != null) {
            OrderDetail item = selectedItem;
            String otp = item.otp;
            long qty = item.qty;
            String code = item.stockCode;
            String secKey = this.secKey;
            StockTransferFragment2 transferFragment = (StockTransferFragment2) listener6;
            Objects.requireNonNull(transferFragment);
            // Requires a non-empty otp and code, a positive quantity, and a key whenever the
            // listener reports permission; failing any of these ends the call with no feedback.
            if (!SharedHelpers.isEmpty(otp) && !SharedHelpers.isEmpty(code) && qty > 0 && (!transferFragment.hasPermission() || !SharedHelpers.isEmpty(secKey))) {
                KeyedRecord findStockByCode = transferFragment.findStockByCode(code);
                // A code with no matching stock record in the listener also ends here silently.
                if (findStockByCode != null) {
                    transferFragment.pendingOtp = otp;
                    transferFragment.selectedStock = findStockByCode;
                    // The pending fields are reused as shown: pendingTimestamp receives the
                    // quantity and pendingOtp the payee value sent below.
                    transferFragment.pendingTimestamp = qty;
                    transferFragment.pendingSessionId = secKey;
                    // The overlay turns on before the request is built, and any path that sends
                    // nothing turns it off at the bottom, so it stays on only after a request is
                    // sent.
                    transferFragment.setOverlayState(true);
                    FixMessage fixMessage = null;
                    boolean z = false;
                    if (!SharedHelpers.isEmpty(transferFragment.clientId) && transferFragment.selectedStock != null && (!transferFragment.hasPermission() || !SharedHelpers.isEmpty(transferFragment.pendingSessionId))) {
                        Board board = transferFragment.tradeSettings.getSymbolInfo("SI_G2Trade");
                        // Falls back to a computed start-of-day date when the board or its trade
                        // date is missing.
                        Date businessDate = board != null && board.tradeDate != null ? board.tradeDate : DateUtils.startOfDayMinusHours(transferFragment.tradeSettings.timeOffset);
                        String str = transferFragment.clientId;
                        Region region = transferFragment.appSettings.region;
                        StockPosition stockPosition = transferFragment.stockItem;
                        String str2 = stockPosition.rawCode;
                        String str3 = stockPosition.name;
                        String str4 = transferFragment.pendingOtp;
                        long j = transferFragment.pendingTimestamp;
                        String str5 = transferFragment.selectedStock.code;
                        int i = transferFragment.tradeSettings.timeOffset;
                        if (transferFragment.hasPermission()) {
                            secKey = transferFragment.pendingSessionId;
                        } else {
                            secKey = null;
                        }
                        Region region2 = RequestFactory.market;
                        if (!(SharedHelpers.isEmpty(str) || SharedHelpers.isEmpty(str2) || SharedHelpers.isEmpty(str3) || SharedHelpers.isEmpty(str4) || SharedHelpers.isEmpty(str5))) {
                            String formatDate = RequestFactory.formatDate(businessDate, i, false);
                            ValueStore valueStore = new ValueStore();
                            valueStore.putString(FieldId.COUNTRY, RequestFactory.marketToCountry(region));
                            valueStore.putString(FieldId.CLIENT_ID, str);
                            // The stock code and market id come from the listener's stockItem,
                            // while the matched record's code fills both location fields.
                            valueStore.putString(FieldId.STOCK_CODE, str2);
                            valueStore.putString(FieldId.MARKET_ID, str3);
                            valueStore.putString(FieldId.SETTLE_LOCATION_ID, str5);
                            valueStore.putString(FieldId.TRAN_TO_LOCATION_ID, str5);
                            valueStore.putLong(FieldId.MV_TRANSFER_QTY, j);
                            valueStore.putString(FieldId.MV_PAYEE, str4);
                            valueStore.putString(FieldId.BUSINESS_DATE, formatDate);
                            if (secKey != null) {
                                valueStore.putString(FieldId.TODO_KEY, secKey);
                            }
                            // A single DEFAULT-type group holds the one value store, and the
                            // message carries just that group.
                            RecordGroup recordGroup = new RecordGroup(DataType.DEFAULT);
                            recordGroup.addItem(valueStore, false);
                            fixMessage = new FixMessage(RequestType.StockTransfer);
                            fixMessage.addEntry(recordGroup);
                        }
                        if (fixMessage != null) {
                            // Sent through the listener, with a LedgerUpdate built for the same
                            // client id.
                            transferFragment.requestInfoQuote(fixMessage, new LedgerUpdate(transferFragment.clientId));
                            z = true;
                        }
                    }
                    if (!z) {
                        transferFragment.setOverlayState(false);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds two sections: from/to, keyed by ClientID and Payee, then stock/type/qty, keyed by
     * Symbol, LocationID and Qty. Each pairs a localized label with a data key.
     */
    public final void refreshHeaders() {
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        arrayList.add(new FieldItem(AppUtils.getStringRes(StringResIds.LBL_FROM), AppDataKey.ClientID));
        arrayList.add(new FieldItem(AppUtils.getStringRes(StringResIds.LBL_TO), AppDataKey.Payee));
        arrayList2.add(new FieldItem(AppUtils.getStringRes(StringResIds.LBL_STOCK), AppDataKey.Symbol));
        arrayList2.add(new FieldItem(AppUtils.getStringRes(StringResIds.LBL_TYPE), AppDataKey.LocationID));
        arrayList2.add(new FieldItem(AppUtils.getStringRes(StringResIds.LBL_QTY), AppDataKey.Qty));
        // The clear-and-refill runs under a lock on the list, and the adapter then gets that same
        // list.
        synchronized (sections) {
            sections.clear();
            if (arrayList.size() > 0) {
                sections.add(arrayList);
            }
            if (arrayList2.size() > 0) {
                sections.add(arrayList2);
            }
        }
        TicketAdapter ticketAdapter = adapter;
        if (ticketAdapter != null) {
            ticketAdapter.setGroups(sections);
        }
    }

    /**
     * Re-applies selectionActive, which re-syncs the listener and clears the key when inactive. It
     * pushes selectedItem into the adapter only when the item changed, so an unchanged item causes
     * no redraw.
     */
    public final void refreshState() {
        setSelectionActive(selectionActive);
        TicketAdapter ticketAdapter = adapter;
        if (ticketAdapter != null && ((OrderDetail) ticketAdapter.summary) != selectedItem) {
            ticketAdapter.summary = selectedItem;
            ticketAdapter.notifyDataSetChanged();
        }
    }

    /**
     * For example, false clears secKey and the field text, then hides the label, field and
     * separator; true keeps any typed key and shows them.
     */
    public void setSelectionActive(boolean active) {
        selectionActive = active;
        if (listener6 != null) {
            ((StockTransferFragment2) listener6).selectionActive = active;
        }
        if (!active) {
            secKey = "";
            setViewText((CustEditText) views.secKeyEdit, "");
        }
        AppUtils.runOnUiThread(this::showSecKeyViews, activity);
    }

    @Override
    public void onTextEntered(CustEditText custEditText, String s) {
        // Compared by identity, so only the security key field updates secKey.
        if (custEditText == (CustEditText) views.secKeyEdit) {
            secKey = s;
        }
    }

    @Override
    public void onImeAction(CustEditText custEditText, int i) {
        if (custEditText == null) {
            return;
        }
        // The warning is cleared before submitting, so when the key is still missing the hint that
        // submitTransfer shows is the last one posted.
        handleKeyboardDismiss(custEditText, false);
        showRequiredHint(false);
        if (custEditText == (CustEditText) views.secKeyEdit) {
            submitTransfer();
        }
    }

    @Override
    public void markPaused() {
        // Pausing also clears the warning, so it is not left showing on return.
        pausedFlag = true;
        showRequiredHint(false);
    }

    @Override
    public void onLeaveHandled(boolean z) {
        // A refresh is posted only if the fragment is not started; the paused flag is reset in
        // both cases.
        if (!isStarted) {
            postRefresh();
        }
        pausedFlag = false;
    }

    @Override
    public void onTextCleared(CustEditText custEditText) {
        if (custEditText == (CustEditText) views.secKeyEdit) {
            secKey = "";
            // Focus stays in the field after clearing, so the user can retype at once.
            custEditText.requestInputFocus();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Only looks up views; listeners and the adapter are attached in onViewCreated, which runs
        // after this returns.
        View inflate = layoutInflater.inflate(LayoutRes.stocktransfer_confirm_view_ctrl, viewGroup, false);
        views.confirmButton = (CustButton) inflate.findViewById(ViewIds.btn_Confirm);
        views.secKeyLabel = (TextView) inflate.findViewById(ViewIds.lblCap_SecKey);
        views.refreshButton = (CustButton) inflate.findViewById(ViewIds.btn_Refresh);
        views.secKeyEdit = (CustEditText) inflate.findViewById(ViewIds.edit_SecKey);
        views.sepView = inflate.findViewById(ViewIds.view_sep6);
        tableView = (TableBaseView) inflate.findViewById(ViewIds.view_TableContent);
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLanguageChanged(Language language) {
        updateTitleWidth();
        setViewTextRes((CustButton) views.confirmButton, StringResIds.BTN_TRANSFER);
        TableBaseView tableBaseView = tableView;
        if (tableBaseView != null) {
            // Only the confirm button label is reset here; the table applies the new language
            // itself.
            tableBaseView.applyLanguage(language);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onThemeChanged(ThemeColor themeColor) {
        super.onThemeChanged(themeColor);
        int themeColor2 = AppUtils.getThemeColor(ResourceIds.BGCOLOR_BTN_DEF);
        int themeColor3 = AppUtils.getThemeColor(ResourceIds.BGCOLOR_BTN_DEF_HIGHLIGHT);
        int themeColor4 = AppUtils.getThemeColor(ResourceIds.BGCOLOR_BTN_DEF_DISABLE);
        int themeColor5 = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_WHITE);
        Object obj = views.confirmButton;
        if (obj != null) {
            ((CustButton) obj).setColors(themeColor2, themeColor3);
            ((CustButton) views.confirmButton).setDisabledColors(themeColor4, themeColor5);
        }
        TableBaseView tableBaseView = tableView;
        if (tableBaseView != null) {
            tableBaseView.applyTheme(themeColor);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any warning left from before the pause is cleared on resume.
        showRequiredHint(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Headers are rebuilt before state, so the adapter has its groups when its summary is set.
        refreshHeaders();
        refreshState();
    }

    @Override
    public void onEditTextFocused(CustEditText custEditText) {
        // Focusing any field clears the warning, and the field is remembered so that a later blur
        // can tell whether it is still the focused one.
        setEditTextFocus(custEditText);
        showRequiredHint(false);
        if (custEditText != null) {
            focusedEdit = custEditText;
            custEditText.setHighlight(true);
            focusedEdit.requestInputFocus();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onEditTextBlurred(CustEditText custEditText) {
        if (custEditText != null) {
            // The keyboard is dismissed only when the blurred field is the one recorded as
            // focused, but highlight and focus are released for any field.
            if (focusedEdit == custEditText) {
                handleKeyboardDismiss(custEditText, false);
                focusedEdit = null;
            }
            custEditText.setHighlight(false);
            custEditText.releaseFocus();
        }
    }

    @Override
    public void onResponse(OrderEvent2 orderEvent2) {
        if (!(orderEvent2 instanceof BalanceReport)) {
            return;
        }
        BalanceReport report = (BalanceReport) orderEvent2;
        // Only a BalanceReport that is also an OrderDetail and whose request type ordinal is 20 is
        // taken; every other event is ignored.
        if (report.requestType.ordinal() == 20 && (report instanceof OrderDetail)) {
            // the reply comes on the trade thread (QuoteHost.deliver): the views change on the UI thread
            if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                // Re-posts the same call to the UI thread, where it passes the looper check and
                // continues below.
                AppUtils.runOnUiThread(() -> onResponse(orderEvent2), activity);
                return;
            }
            // The report becomes the selected item, and the headers and adapter summary refresh to
            // match it.
            selectedItem = (OrderDetail) report;
            refreshHeaders();
            refreshState();
        }
    }

    /** The security key label, field and separator show only while selection is active. */
    public final void showSecKeyViews() {
        // GONE rather than INVISIBLE, so the hidden views take no layout space.
        int visibility = selectionActive ? View.VISIBLE : View.GONE;
        if (views.secKeyLabel != null) {
            ((TextView) views.secKeyLabel).setVisibility(visibility);
        }
        if (views.secKeyEdit != null) {
            ((CustEditText) views.secKeyEdit).setVisibility(visibility);
        }
        if (views.sepView != null) {
            ((View) views.sepView).setVisibility(visibility);
        }
    }
}
