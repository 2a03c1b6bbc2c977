/*
 * Drives a stock transfer form: a sender label, a payee picked from the trade settings' client
 * groups, a transfer type picked from the records in transferList, and a quantity typed on a
 * popover number pad. Data arrives through onDataChanged, which sends trade-settings events to
 * onTransListEvent, events from the current payee to onPayeeEvent and events from the current type
 * to onTypeEvent; these rewrite labels and rebuild the option lists. setPayee and setType own the
 * observer registrations, moving the key lists clientKeys and qtyKeys from the old object to the
 * new one. View updates are posted through AppUtils.runOnUiThread, and the confirm button is
 * enabled only while both option lists have entries.
 */
package app.stocktransfer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustButton;
import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.uicomponent.NumPadView;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.ids.ViewUpdateTask;

import app.ui3.ObserverRegistry;
import app.ui3.DropDownDialog;
import app.ui3.EditTextListener;

import app.account.KeyedRecord;
import app.account.StockPosition;

import app.dialog.Alignment;
import app.dialog.PopoverFragment;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;

import app.melvetec.detail.UiUpdateTask;
import app.portfolio.VisibilityTask;
import app.order.list.ClickRouter;
import app.velnotor.ActionClickListener;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ScreenType;
import app.model4.ThemeColor;

import app.touch.InputMode;
import app.touch.KeypadListener;
import app.trade.settings.TradeSettings;

import app.workspace.WorkspaceFragment;

import java.util.ArrayList;
import java.util.Locale;

public class StockTransferFragment3 extends WorkspaceFragment implements EditTextListener,
        KeypadListener, SingleChoiceListListener, StockPickerListener {
    public static final int INITIAL_FLAG = 0;

    public StockTransferDelegate state = null;
    public final TransferFormViews views = new TransferFormViews(1);

    /**
     * Keys registered on the current payee by setPayee and replayed against it by refreshAll;
     * filled once in the constructor.
     */
    public final ArrayList<AppDataKey> clientKeys = new ArrayList<AppDataKey>();
    /**
     * Keys registered on the current type record by setType; it holds only Qty, which onTypeEvent
     * turns into the max-quantity label.
     */
    public final ArrayList<AppDataKey> qtyKeys = new ArrayList<AppDataKey>();

    /**
     * Source of the type choices: onPayeeEvent copies every entry with a non-empty code into
     * typeOptions.
     */
    public final ArrayList<KeyedRecord> transferList = new ArrayList<KeyedRecord>();

    public DropDownDialog payeeDialog = null;
    public DropDownDialog typeDialog = null;

    public SingleChoiceList payeeView = null;
    public StockPickerView typeView = null;
    public NumPadView numPad = null;

    /**
     * Payee choices rebuilt by onTransListEvent from the client groups, minus the sender's own
     * client ID; locked while rebuilt.
     */
    public final ArrayList<String> payeeNames = new ArrayList<String>();
    public final ArrayList<KeyedRecord> typeOptions = new ArrayList<KeyedRecord>();

    /**
     * Payee and type change only through setPayee and setType, so each observer registration stays
     * paired with the reference held here.
     */
    public StockPosition payee = null;
    /**
     * Name shown in the payee label; it is kept only while payeeNames still holds it, otherwise it
     * is replaced by the first name.
     */
    public String selectedPayeeName = "";
    public KeyedRecord type = null;
    /**
     * Long.MIN_VALUE means no quantity entered; it shows as an empty number-pad buffer and is set
     * again whenever the field or buffer is cleared.
     */
    public long qty = Long.MIN_VALUE;

    /**
     * Field that onEditTextBlurred checks before dismissing the keyboard; reset to null there and
     * by resetSelection.
     */
    public CustEditText focusedText = null;


    /**
     * The key lists are filled here, before any registration, because setPayee and setType pass
     * them to registerAll and unregisterAll.
     */
    public StockTransferFragment3() {
        super();
        this.mainType = ScreenType.StockTransfer;
        synchronized (this.clientKeys) {
            this.clientKeys.clear();
            this.clientKeys.add(AppDataKey.ClientID);
            this.clientKeys.add(AppDataKey.TransList);
        }
        synchronized (this.qtyKeys) {
            this.qtyKeys.clear();
            this.qtyKeys.add(AppDataKey.Qty);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the quantity field without requesting focus each time the fragment comes back.
        this.refreshQtyField(false);
    }


    @Override
    public void onEditTextFocused(CustEditText text) {
        this.setEditTextFocus(text);
        this.refreshQtyField(false);
        AppUtils.runOnUiThread(new UiUpdateTask(this,
                        text,
                        11),
                this.activity);
        // Only the quantity field opens the number pad. Size example: screenClass 3 gives a 350 by
        // 350 popover, any other class 410 by 410. A qty of 1500 preloads both buffers with
        // "1500", while the Long.MIN_VALUE sentinel preloads an empty string.
        if (text == (CustEditText) this.views.qtyField) {
            boolean compact = this.appSettings.screenClass == 3;
            int width = compact ? 350 : 410;
            int height = compact ? 350 : 410;
            Alignment align = Alignment.Any;
            String qtyText = (this.qty != Long.MIN_VALUE)
                    ? String.format(Locale.US, "%d", this.qty)
                    : "";
            this.numPad.setBuffers(qtyText, qtyText);
            this.openPopoverWithViews(this.numPad, (CustEditText) this.views.qtyField,
                    width, height, align, true);
        }
    }


    /**
     * Posts a HighlightTask for the quantity field with three backgrounds (plain, red,
     * highlighted) and the quantity label; requestFocus is passed through, and every caller here
     * passes false.
     */
    public final void refreshQtyField(boolean requestFocus) {
        AppUtils.runOnUiThread(new HighlightTask((CustEditText) this.views.qtyField,
                        requestFocus,
                        DrawableIds.bg_edit_text_white_round,
                        DrawableIds.bg_edit_text_white_round_red,
                        DrawableIds.bg_edit_text_white_round_highlight,
                        StringResIds.LBL_QTY),
                this.activity);
    }

    @Override
    public void onEditTextBlurred(CustEditText text) {
        if (text != null) {
            // The keyboard is dismissed only when the blurred field is the one tracked as focused;
            // any non-null field still loses its highlight and focus.
            if (this.focusedText == text) {
                this.handleKeyboardDismiss(text, false);
                this.focusedText = null;
            }
            text.setHighlight(false);
            text.releaseFocus();
        }
    }

    /**
     * Returns the form to its empty state: no quantity, no focused field and no type, since
     * setType(null) also unregisters the old type and blanks its label. The sender label keeps the
     * client ID only while a payee is set.
     */
    public void resetSelection() {
        this.qty = Long.MIN_VALUE;
        this.focusedText = null;
        this.setType(null);
        this.setViewText(this.views.senderValue,
                this.payee != null
                        ? this.tradeSettings.clientId
                        : "");
        this.updatePayeeLabel();
        this.updateTypeLabel();
        this.postQtyRefresh();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void markPaused() {
        this.pausedFlag = true;
    }

    @Override
    public void onLeaveHandled(boolean zoomMode) {
        // A fragment that has not started gets one extra refresh; the selection is reset when
        // there is no platform or in zoom mode.
        if (!this.isStarted) this.postRefresh();
        this.pausedFlag = false;
        this.postRefresh();
        if (!this.hasPlatform() || zoomMode) {
            this.resetSelection();
        }
    }

    @Override
    public void onTextCleared(CustEditText text) {
        this.refreshQtyField(false);
        // Clearing the quantity field also returns the stored quantity to the sentinel and puts
        // input focus back in the field.
        if (text == (CustEditText) this.views.qtyField) {
            this.qty = Long.MIN_VALUE;
            text.requestInputFocus();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Drops the registrations made by setPayee and setType so these records stop notifying the
        // fragment after it is destroyed.
        if (this.payee != null) this.payee.unregisterAll(this, this.clientKeys);
        if (this.type != null) this.type.unregisterAll(this, this.qtyKeys);
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each helper view is created only once, so a later attach reuses the number pad, lists
        // and dialogs with their listeners. Each list view must exist before its dialog, which
        // takes it as content.
        if (this.numPad == null) {
            this.numPad = new NumPadView(this.activity);
            this.numPad.listener = this;
            // With a 12-character cap, a digit buffer is at most 999,999,999,999, well inside the
            // long range that onKeyClear parses into.
            this.numPad.setMode(InputMode.Qty);
            this.numPad.setMaxChar(12);
        }
        if (this.payeeView == null) {
            this.payeeView = new SingleChoiceList(this.activity);
            this.payeeView.listener = this;
        }
        if (this.payeeDialog == null) {
            this.payeeDialog = new DropDownDialog(this.activity);
            this.payeeDialog.setContentView(this.payeeView);
        }
        if (this.typeView == null) {
            this.typeView = new StockPickerView(this.activity);
            this.typeView.listener = this;
        }
        if (this.typeDialog == null) {
            this.typeDialog = new DropDownDialog(this.activity);
            this.typeDialog.setContentView(this.typeView);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up and stores the views; listeners, dialog anchors, texts and colors are set
        // in onViewCreated, onLanguageChanged and onThemeChanged.
        View view = inflater.inflate(LayoutRes.stocktransfer_view_ctrl, container, false);
        this.views.senderContainer = (ViewGroup) view.findViewById(ViewIds.view_SenderDetailsContainer);
        this.views.transferContainer = (ViewGroup) view.findViewById(ViewIds.view_TransferDetailsContainer);
        this.views.payeeOptionsContainer = (ViewGroup) view.findViewById(ViewIds.view_PayeeOptionsContainer);
        this.views.typeOptionsContainer = (ViewGroup) view.findViewById(ViewIds.view_TypeOptionsContainer);

        this.views.qtyField = (CustEditText) view.findViewById(ViewIds.txt_Qty);
        this.views.notAvailableLabel = (TextView) view.findViewById(ViewIds.lblCap_NotAvailable);
        this.views.senderCaption = (TextView) view.findViewById(ViewIds.lblCap_Sender);
        this.views.senderValue = (TextView) view.findViewById(ViewIds.lblVal_Sender);
        this.views.payeeCaption = (TextView) view.findViewById(ViewIds.lblCap_Payee);
        this.views.payeeValue = (TextView) view.findViewById(ViewIds.lblVal_Payee);
        this.views.typeCaption = (TextView) view.findViewById(ViewIds.lblCap_Type);
        this.views.typeValue = (TextView) view.findViewById(ViewIds.lblVal_Type);
        this.views.maxQtyCaption = (TextView) view.findViewById(ViewIds.lblCap_MaxTransferQty);
        this.views.maxQtyValue = (TextView) view.findViewById(ViewIds.lblVal_MaxTransferQty);
        this.views.payeeNotation = (ImageView) view.findViewById(ViewIds.notation_Payee);
        this.views.typeNotation = (ImageView) view.findViewById(ViewIds.notation_Type);
        this.views.confirmButton = (CustButton) view.findViewById(ViewIds.btn_Confirm);
        this.views.separator1 = view.findViewById(ViewIds.view_sep1);
        this.views.separator2 = view.findViewById(ViewIds.view_sep2);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached only to views the layout actually provided.
        Button confirmButton = (CustButton) this.views.confirmButton;
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new ClickRouter(this, 19));
        }
        ViewGroup payeeContainer = (ViewGroup) this.views.payeeOptionsContainer;
        if (payeeContainer != null) {
            payeeContainer.setOnClickListener(new ActionClickListener(this, 24));
        }
        ViewGroup typeContainer = (ViewGroup) this.views.typeOptionsContainer;
        if (typeContainer != null) {
            // As the payee container (ActionClickListener 24) does: the picker is filled and shown.
            typeContainer.setOnClickListener(v -> {
                // The picker opens only with at least one type, and the current type is
                // preselected.
                if (this.typeView != null && this.typeDialog != null && this.typeOptions.size() > 0) {
                    this.typeView.setItems(this.typeOptions);
                    if (this.type != null) this.typeView.setSelectedItem(this.type);
                    this.typeDialog.show();
                }
            });
        }
        // Each drop-down is anchored to the container that opens it; both use direction 2.
        if (this.payeeDialog != null) {
            this.payeeDialog.anchorView = (ViewGroup) this.views.payeeOptionsContainer;
            this.payeeDialog.direction = 2;
        }
        if (this.typeDialog != null) {
            this.typeDialog.anchorView = (ViewGroup) this.views.typeOptionsContainer;
            this.typeDialog.direction = 2;
        }
        CustEditText qtyField = (CustEditText) this.views.qtyField;
        if (qtyField != null) {
            // Routes the quantity field's editing callbacks to this fragment.
            qtyField.changeListener = this;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onLanguageChanged(Language language) {
        this.updateTitleWidth();
        this.setViewTextRes(this.views.notAvailableLabel, StringResIds.LBL_NOT_AVAILABLE);
        this.setViewTextRes(this.views.senderCaption, StringResIds.LBL_FROM);
        this.setViewTextRes(this.views.payeeCaption, StringResIds.LBL_TO);
        this.setViewTextRes(this.views.typeCaption, StringResIds.LBL_TYPE);
        this.setViewTextRes(this.views.maxQtyCaption, StringResIds.LBL_MAX_QTY);
        this.setViewTextRes((CustButton) this.views.confirmButton, StringResIds.BTN_CONFIRM);
    }

    @Override
    public void onThemeChanged(ThemeColor theme) {
        super.onThemeChanged(theme);
        // Captions share one theme color, values another and separators a third; the confirm
        // button gets normal, highlighted and disabled colors.
        this.setBackgroundResource((ViewGroup) this.views.senderContainer,
                ResourceIds.DRAW_BG_PANEL_ROUND_HEAD);
        this.setBackgroundResource((ViewGroup) this.views.transferContainer,
                ResourceIds.DRAW_BG_PANEL_ROUND_BODY);
        int captionColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
        this.setViewTextColor(this.views.senderCaption, captionColor);
        this.setViewTextColor(this.views.payeeCaption, captionColor);
        this.setViewTextColor(this.views.typeCaption, captionColor);
        this.setViewTextColor(this.views.maxQtyCaption, captionColor);
        int textColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
        this.setViewTextColor(this.views.notAvailableLabel, textColor);
        this.setViewTextColor(this.views.senderValue, textColor);
        this.setViewTextColor(this.views.payeeValue, textColor);
        this.setViewTextColor(this.views.typeValue, textColor);
        this.setViewTextColor(this.views.maxQtyValue, textColor);
        int sepColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL_SEP);
        if (this.views.separator1 != null) this.views.separator1.setBackgroundColor(sepColor);
        if (this.views.separator2 != null) this.views.separator2.setBackgroundColor(sepColor);

        int bgColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_BTN_DEF);
        int bgHighlightColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_BTN_DEF_HIGHLIGHT);
        int bgDisableColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_BTN_DEF_DISABLE);
        int disableTextColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_WHITE);
        if ((CustButton) this.views.confirmButton != null) {
            ((CustButton) this.views.confirmButton).setColors(bgColor, bgHighlightColor);
            ((CustButton) this.views.confirmButton).setDisabledColors(bgDisableColor, disableTextColor);
        }


        // The pickers are built in onAttach rather than inflated with the layout, so they are
        // themed separately here.
        if (this.payeeView != null) this.payeeView.applyTheme(theme);
        if (this.typeView != null) this.typeView.applyTheme(theme);
    }


    @Override
    public void onDataChanged(ObserverRegistry source, AppDataKey key) {
        super.onDataChanged(source, key);
        // Position and record events are acted on only when the source equals the current payee or
        // type, so an old object that still notifies is ignored.
        if (source instanceof TradeSettings) {
            this.onTransListEvent(key, (TradeSettings) source);
        } else if (source instanceof StockPosition) {
            StockPosition position = (StockPosition) source;
            if (position.equals(this.payee)) this.onPayeeEvent(key, position);
        } else if (source instanceof KeyedRecord) {
            KeyedRecord record = (KeyedRecord) source;
            if (record.equals(this.type)) this.onTypeEvent(key, record);
        }
    }

    @Override
    public void onKeyInput(View view, String data) {
        this.postRefresh();
    }

    @Override
    public void onKeyClear(View view, String data) {
        // Reparses the pad's buffer: "250" becomes 250 and an empty buffer becomes Long.MIN_VALUE.
        // The quantity refresh is posted only when the value changed, so clearing twice posts
        // once.
        long value = !android.support.v4.media.SharedHelpers.isEmpty(data) ? Long.parseLong(data) : Long.MIN_VALUE;
        if (value != this.qty) {
            this.qty = value;
            this.postQtyRefresh();
        }
    }

    @Override
    public void onKeyDelete(View view, String data) {
        // A deletion leaves a new buffer, so it goes through the same parse and compare as a
        // clear.
        this.postRefresh();
        this.onKeyClear(view, data);
    }

    @Override
    public void onTextEntered(CustEditText text, String data) {
    }

    @Override
    public void onImeAction(CustEditText text, int actionId) {
    }


    public final void onPayeeEvent(AppDataKey key, StockPosition source) {
        // Returns early on None or a null source, which is why refreshAll passes a placeholder
        // position when no payee is set. Cases are chosen by the key's ordinal.
        if (key == AppDataKey.None || source == null) return;
        switch (key.ordinal()) {
            case 481:
                this.setViewText(this.views.senderValue,
                        this.payee != null
                                ? this.tradeSettings.clientId
                                : "");
                break;
            case 169:
                // Rebuilds typeOptions from transferList, skipping null entries and empty codes.
                // The current type is kept if the list still holds it, else the first option is
                // taken, else null; setType then re-registers and relabels.
                synchronized (this.typeOptions) {
                    this.typeOptions.clear();
                    for (KeyedRecord type : this.transferList) {
                        if (type != null && !android.support.v4.media.SharedHelpers.isEmpty(type.code)) {
                            this.typeOptions.add(type);
                        }
                    }
                    KeyedRecord cachedType = this.type;
                    if (cachedType != null) {
                        if (!this.typeOptions.contains(cachedType)) cachedType = null;
                    }
                    if (cachedType == null && this.typeOptions.size() > 0)
                        cachedType = this.typeOptions.get(0);
                    this.setType(cachedType);
                    this.updateConfirmButton();
                }
                break;
        }
    }

    public final void onTypeEvent(AppDataKey key, KeyedRecord source) {
        // With a null source this returns early, so updateTypeLabel with no type leaves the
        // max-quantity label as it was.
        if (key == AppDataKey.None || source == null) return;
        switch (key) {
            case Qty:
                // Shows the record's count, formatted as a quantity, in the max-quantity label.
                String qty = QuoteFormatter.formatDefault(QuoteColumn.FormatQty,
                        source.count);
                this.setViewText(this.views.maxQtyValue, qty);
                break;
        }
    }

    public final void onTransListEvent(AppDataKey key, TradeSettings source) {
        if (key == AppDataKey.None || source == null) return;
        switch (key) {
            case ClientGroups:
                // Example: client groups A, B and C with client ID B give payee names A and C; an
                // empty or vanished selection then becomes A. The copy is edited, not
                // source.clientGroups, and remove drops only the first match.
                synchronized (this.payeeNames) {
                    this.payeeNames.clear();
                    ArrayList<String> clientGroups = new ArrayList<String>(source.clientGroups);
                    if (clientGroups.contains(this.tradeSettings.clientId))
                        clientGroups.remove(this.tradeSettings.clientId);
                    if (clientGroups.size() > 0) this.payeeNames.addAll(clientGroups);
                    if (!android.support.v4.media.SharedHelpers.isEmpty(this.selectedPayeeName)
                            && !this.payeeNames.contains(this.selectedPayeeName))
                        this.selectedPayeeName = "";
                    if (android.support.v4.media.SharedHelpers.isEmpty(this.selectedPayeeName) && this.payeeNames.size() > 0)
                        this.selectedPayeeName = this.payeeNames.get(0);
                    this.updatePayeeLabel();
                    this.updateConfirmButton();
                }
                break;
        }
    }

    @Override
    public void onStateChange(PopoverFragment source) {
        // Any popover state change clears the quantity field's highlight and focus.
        if ((CustEditText) this.views.qtyField != null) {
            ((CustEditText) this.views.qtyField).setHighlight(false);
            ((CustEditText) this.views.qtyField).releaseFocus();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starting replays every data path so labels and lists match the current state before the
        // user sees them.
        this.refreshAll();
    }

    public final void postQtyRefresh() {
        AppUtils.runOnUiThread(new ViewUpdateTask(this, 12),
                this.activity);
    }

    public final void updatePayeeLabel() {
        this.setViewText(this.views.payeeValue,
                !android.support.v4.media.SharedHelpers.isEmpty(this.selectedPayeeName)
                        ? this.selectedPayeeName
                        : "");
    }

    public final void updateTypeLabel() {
        this.setViewText(this.views.typeValue,
                (this.type != null)
                        ? this.type.code
                        : "");
        this.onTypeEvent(AppDataKey.Qty, this.type);
    }


    public final void refreshAll() {
        // Replays the payee keys against the payee, or a blank placeholder when none is set, with
        // animateEnabled cleared during the replay and restored after; then rebuilds payees from
        // the trade settings and posts a quantity refresh.
        StockPosition payee = this.payee != null
                ? this.payee
                : new StockPosition("", "");
        this.animateEnabled = false;
        for (AppDataKey key : this.clientKeys) {
            this.onPayeeEvent(key, payee);
        }
        this.animateEnabled = true;
        this.onTransListEvent(AppDataKey.ClientGroups, this.tradeSettings);
        this.postQtyRefresh();
    }


    public final void updateConfirmButton() {
        this.postRefresh();
        // Enabled only when both a payee name and a type option exist; an empty list on either
        // side disables the button.
        boolean shouldEnable = this.payeeNames.size() > 0 && this.typeOptions.size() > 0;
        AppUtils.runOnUiThread(new VisibilityTask(this, shouldEnable,
                2), this.activity);
    }

    public void setPayee(StockPosition payee) {
        // Unregisters the old payee before dropping the reference so it stops sending events,
        // registers the new one, and always finishes with refreshAll, also when payee is null.
        if (this.payee != null) {
            this.payee.unregisterAll(this, this.clientKeys);
            this.payee = null;
        }
        if (payee != null) {
            this.payee = payee;
            this.payee.registerAll(this, this.clientKeys);
        }
        this.refreshAll();
    }

    @Override
    public void onSelectStock(String code) {
        // As the payee list does: the type changes only when another one is picked, then the
        // drop-down closes.
        synchronized (this.typeOptions) {
            for (KeyedRecord option : this.typeOptions) {
                // The first option with a matching code wins; a null code never matches, and the
                // reference check skips the current type.
                if (option != this.type && option.code != null && option.code.equals(code)) {
                    this.setType(option);
                    break;
                }
            }
        }
        AppUtils.runOnUiThread(new app.layout.DispatchRunnable(this, 7), this.activity);
    }

    /**
     * Same swap as setPayee but with qtyKeys; updateTypeLabel then shows the code and, through
     * onTypeEvent, the new maximum quantity.
     */
    public final void setType(KeyedRecord type) {
        if (this.type != null) {
            this.type.unregisterAll(this, this.qtyKeys);
            this.type = null;
        }
        if (type != null) {
            this.type = type;
            this.type.registerAll(this, this.qtyKeys);
        }
        this.updateTypeLabel();
    }

}
