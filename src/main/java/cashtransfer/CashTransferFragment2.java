/*
 * Runs the entry form of a cash transfer screen. The user picks a destination bank account from a
 * drop-down list, may type a target account number, enters the amount on a pop-up numeric pad, and
 * writes a remark. Account choices come from the trading cache in loadAccounts, keyed by the
 * client in pendingSymbol. The fields shown are driven by requiredFields. On confirm, submit
 * checks the inputs, then checks them against the limits held by the hosting CashTransferFragment
 * (listener4), hands the accepted values to that container and lets it send the transfer. The
 * layout and the size of the number pad depend on compactMode and the device type.
 */
package cashtransfer;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.media.StringUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.BankAccount;
import app.account.CustomerAccount;
import app.binding.ChartHost;
import app.cache.key.PairKey;
import app.config2.DialogHelper;
import app.dialog.Alignment;
import app.dialog.PopoverFragment;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.ids.ControlStateTask;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.layout.ViewActionTask;
import app.model4.AppDataKey;
import app.model4.BrokerCode;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.model4.ThemeColor;
import request.TransferRequest;
import app.touch.InputMode;
import app.touch.KeypadListener;
import app.trade.settings.TradingCache;
import app.ui3.DropDownDialog;
import app.ui3.EditTextListener;
import app.workspace.WorkspaceFragment;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustButton;
import com.taltelin.mobilecore.uicomponent.NumPadView;

import fix.RequestType;

import java.util.ArrayList;
import java.util.Locale;

public class CashTransferFragment2 extends WorkspaceFragment implements SelectorListener, EditTextListener, KeypadListener {

    /**
     * Index of the first list entry, and the lower bound that an amount must exceed in submit.
     */
    public static final int ZERO = 0;

    /**
     * Host page. Each use casts it to CashTransferFragment, so it must be that type whenever it is
     * non-null.
     */
    public ChartHost listener4 = null;

    /**
     * View references are filled by onCreateView. Any of them stays null if the inflated layout
     * lacks that id.
     */
    public final CashTransferViews views = new CashTransferViews();
    public DropDownDialog dialog = null;
    public AccountSelectorPanel contentView = null;

    /**
     * Keys shown in the account details area, and also the keys this fragment registers for on the
     * selected account.
     */
    public final ArrayList requiredFields = new ArrayList();
    /**
     * Rebuilt by loadAccounts under its own lock: the optional manual-entry placeholder comes
     * first, then the cached bank accounts.
     */
    public final ArrayList accountList = new ArrayList();
    public NumPadView numPad = null;
    /**
     * The selected account. An account whose isValid() is false is treated as one without bank
     * details, so the target number must be typed in accountEdit.
     */
    public BankAccount selectedAccount = null;
    /**
     * Placeholder for manual account entry. It is created only when accountsPending and the
     * matching allow flag are both set, so it may be null.
     */
    public BankAccount newAccount = null;
    public boolean compactMode = false;
    public boolean accountsPending = false;
    /**
     * Account number typed by the user. It is kept in step with accountEdit by onTextEntered and
     * onTextCleared.
     */
    public String accountNo = "";
    /**
     * NaN means no amount has been entered yet. clearInputs and an empty pad buffer both reset it
     * to NaN.
     */
    public double amount = Double.NaN;
    public String remark = "";
    public boolean isBankAccount = false;
    /** Whether the page (listener4) currently allows a transfer; set by CashTransferFragment. */
    public boolean transferAllowed = false;
    /** Broker options: a typed account number may be entered for equity / futures accounts. Off unless set. */
    public boolean allowManualAccount = false, allowManualAccountFutures = false;
    public CustEditText focusedEdit = null;

    /**
     * Registers the four keys displayed for a bank account, in display order.
     */
    public CashTransferFragment2() {
        super();

        mainType = ScreenType.CashTransfer;

        //fields of the bank account shown on screen
        requiredFields.clear();
        requiredFields.add(AppDataKey.BankName);
        requiredFields.add(AppDataKey.AccountName);
        requiredFields.add(AppDataKey.AccountNo);
        requiredFields.add(AppDataKey.AddressAll);
    }

    @Override
    public void onReady() {
        // Resizes the note once the view is ready, because the line count is only known after
        // layout.
        adjustNoteHeight();
    }

    /**
     * Sizes the note to its full text and, in the host's compact layout, stretches the host panel
     * to fit it. For example, a line height of 40 px, 3 lines and padding of 10+10 give textHeight
     * 140. Adding margins of 8+8 gives elementHeight 156. At density 1 the panel becomes
     * max(411+156, 561) = 567 px.
     */
    public final void adjustNoteHeight() {
        if((views.noteValue != null) && (views.noteValue.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            int textHeight = views.noteValue.getLineHeight()*views.noteValue.getLineCount()+(views.noteValue.getPaddingTop()+views.noteValue.getPaddingBottom());
            int elementHeight = textHeight;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)views.noteValue.getLayoutParams();
            if(params != null) {
                elementHeight += (params.topMargin+params.bottomMargin);
                // Only the text height goes into the params. The margins count only toward the
                // height of the host panel.
                params.height = textHeight;

            }

            views.noteValue.setHeight(textHeight);

            if(listener4 != null) {
                CashTransferFragment container = (CashTransferFragment)listener4;

                //the compact container grows with the note, but keeps a minimum height
                if((container.viewHolder.contentView != null) && container.compactLayout) {
                    int panelHeight = Math.max(AppUtils.dpToPx(411)+elementHeight, AppUtils.dpToPx(561));
                    ViewGroup.LayoutParams panelParams = container.viewHolder.contentView.getLayoutParams();
                    if(panelParams != null)
                        panelParams.height = panelHeight;
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stale "required" marks from an earlier visit are cleared whenever the screen comes back.
        clearFieldErrors();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Must be decided here, before onCreateView, because it selects which layout is inflated
        // there.
        compactMode = ((appSettings.deviceType == 3)
                         || (displayMode == PanelLayout.Half));

        // The number pad, selector panel and drop-down are created once, on first attach. The null
        // checks make later attaches reuse them.
        if(numPad == null) {
            numPad = new NumPadView(activity);
            numPad.listener = this;
            numPad.setMode(InputMode.Qty);
            // The pad accepts at most 12 characters of input.
            numPad.setMaxChar(12);
        }

        if(contentView == null) {
            contentView = new AccountSelectorPanel(activity);
            contentView.listener = this;
        }

        if(dialog == null) {
            dialog = new DropDownDialog(activity);
            // The drop-down shows the account selector panel, so a pick made in it reaches this
            // fragment through SelectorListener.
            dialog.setContentView(contentView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The compact layout is used on devices of type 3 and in half-panel display mode.
        View view = inflater.inflate(((compactMode) ? LayoutRes.cashtransfer_compact_view_ctrl
                                                    : LayoutRes.cashtransfer_view_ctrl), container, false);

        views.bankOptionsContainer = (RelativeLayout)view.findViewById(ViewIds.view_BankOptionsContainer);
        views.bankNameCaption = (TextView)view.findViewById(ViewIds.lblCap_BankName);
        ImageView bankNotation = (ImageView)view.findViewById(ViewIds.notation_Bank);
        views.bankNameValue = (TextView)view.findViewById(ViewIds.lblVal_BankName);
        views.notAvailableCaption = (TextView)view.findViewById(ViewIds.lblCap_NotAvailable);

        views.accountDetailsContainer = (RelativeLayout)view.findViewById(ViewIds.view_AccountDetailsContainer);
        views.bankAddressCaption = (TextView)view.findViewById(ViewIds.lblCap_BankAddress);
        views.bankAddressValue = (TextView)view.findViewById(ViewIds.lblVal_BankAddress);

        views.separator1 = view.findViewById(ViewIds.view_sep1);

        views.accountNameCaption = (TextView)view.findViewById(ViewIds.lblCap_AccountName);
        views.accountNameValue = (TextView)view.findViewById(ViewIds.lblVal_AccountName);

        views.separator2 = view.findViewById(ViewIds.view_sep2);

        views.accountNoCaption = (TextView)view.findViewById(ViewIds.lblCap_AccountNo);
        views.accountNoValue = (TextView)view.findViewById(ViewIds.lblVal_AccountNo);
        views.toAccountNoCaption = (TextView)view.findViewById(ViewIds.lblCap_ToAccountNo);
        views.accountEdit = (CustEditText)view.findViewById(ViewIds.edit_Account);
        views.amountEdit = (CustEditText)view.findViewById(ViewIds.edit_Amount);
        views.amountCaption = (TextView)view.findViewById(ViewIds.lblCap_Amount);
        views.remarkEdit = (CustEditText)view.findViewById(ViewIds.edit_Remark);
        views.remarkCaption = (TextView)view.findViewById(ViewIds.lblCap_Remark);

        views.notePtValue = (TextView)view.findViewById(ViewIds.lblVal_NotePt);

        views.separator3 = view.findViewById(ViewIds.view_sep3);

        views.confirmButton = (CustButton)view.findViewById(ViewIds.btn_Confirm);
        views.noteValue = (TextView)view.findViewById(ViewIds.lblVal_Note);

        return view;
    }

    @Override
    public void setPayload(Object data) {
        // A payload that is not a String leaves pendingSymbol null.
        this.pendingSymbol = (data instanceof String) ? (String)data
                                                      : null;
        // Picks which manual-entry option applies in loadAccounts: allowManualAccountFutures for
        // futures clients, allowManualAccount otherwise.
        isBankAccount = AppUtils.isFutures(this.pendingSymbol);
        // Inputs are cleared before the reload, so values typed for the previous client do not
        // carry over.
        clearInputs();

        loadAccounts(AppDataKey.BankAccounts, tradingCache);

        BrokerCode brokerCode = tradeSettings.brokerCode;
    }

    @Override
    public void markPaused() {
        pausedFlag = true;
        clearFieldErrors();
    }

    @Override
    public void onLeaveHandled(boolean needRefresh) {
        // A refresh is posted here when the fragment is not started, and once more after the
        // optional reload below.
        if(!isStarted) postRefresh();
        pausedFlag = false;

        // A refresh request also drops the pending manual-entry state, so the placeholder account
        // is left out of the rebuilt list.
        if(needRefresh) {
            accountsPending = false;
            clearInputs();

            loadAccounts(AppDataKey.BankAccounts, tradingCache);
        }

        postRefresh();
    }

    @Override
    public void onLanguageChanged(Language newLang) {
        updateTitleWidth();

        setViewTextRes(views.bankNameCaption, StringResIds.LBL_BANK_NAME);
        setViewTextRes(views.notAvailableCaption, StringResIds.LBL_NOT_AVAILABLE);
        setViewTextRes(views.bankAddressCaption, StringResIds.LBL_BANK_ADDRESS);
        setViewTextRes(views.accountNameCaption, StringResIds.LBL_BANK_ACCT_NAME);
        setViewTextRes(views.accountNoCaption, StringResIds.LBL_BANK_ACCT);
        setViewTextRes(views.toAccountNoCaption, StringResIds.LBL_TRANS_TO_ACCT_NUM);
        setViewTextRes(views.amountCaption, StringResIds.LBL_AMOUNT);
        setViewTextRes(views.remarkCaption, StringResIds.LBL_REMARK);
        setViewTextRes(views.confirmButton, StringResIds.BTN_CONFIRM);
        setViewTextRes(views.noteValue, StringResIds.LBL_CASH_TRANS_REMARK);

        // The selector panel holds localized text of its own, so it is refreshed along with the
        // captions.
        if(contentView != null)
            contentView.refresh();

        // Re-shown because an account without a valid key displays a localized label instead of a
        // bank name.
        showAccountField(AppDataKey.BankName, selectedAccount);

        // The translated note may wrap to a different number of lines.
        adjustNoteHeight();
    }

    @Override
    public void onThemeChanged(ThemeColor newColor) {
        super.onThemeChanged(newColor);

        setBackgroundResource(views.bankOptionsContainer, ResourceIds.DRAW_BG_PANEL_ROUND_HEAD);
        setBackgroundResource(views.accountDetailsContainer, ResourceIds.DRAW_BG_PANEL_ROUND_BODY);

        // Captions take the caption color. The value fields and notes below take the value color.
        int textColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);

        setViewTextColor(views.bankNameCaption, textColor);
        setViewTextColor(views.bankAddressCaption, textColor);
        setViewTextColor(views.accountNameCaption, textColor);
        setViewTextColor(views.accountNoCaption, textColor);
        setViewTextColor(views.toAccountNoCaption, textColor);
        setViewTextColor(views.amountCaption, textColor);
        setViewTextColor(views.remarkCaption, textColor);

        textColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);

        setViewTextColor(views.bankNameValue, textColor);
        setViewTextColor(views.notAvailableCaption, textColor);
        setViewTextColor(views.bankAddressValue, textColor);
        setViewTextColor(views.accountNameValue, textColor);
        setViewTextColor(views.accountNoValue, textColor);
        setViewTextColor(views.notePtValue, textColor);
        setViewTextColor(views.noteValue, textColor);

        int dividerColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL_SEP);

        if(views.separator1 != null)
            views.separator1.setBackgroundColor(dividerColor);

        if(views.separator2 != null)
            views.separator2.setBackgroundColor(dividerColor);

        if(views.separator3 != null)
            views.separator3.setBackgroundColor(dividerColor);

        int btnColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_BTN_DEF);
        int btnHighlightColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_BTN_DEF_HIGHLIGHT);
        int btnDisabledColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_BTN_DEF_DISABLE);
        int btnTextColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_WHITE);

        if(views.confirmButton != null) {
            views.confirmButton.setColors(btnColor, btnHighlightColor);
            views.confirmButton.setDisabledColors(btnDisabledColor, btnTextColor);
        }

        if(contentView != null)
            contentView.applyTheme(newColor);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((ViewGroup)viewHolder.rootView).setFocusable(false);
        ((ViewGroup)viewHolder.rootView).setFocusableInTouchMode(false);

        if(views.bankOptionsContainer != null)
            views.bankOptionsContainer.setOnClickListener(event -> {
                // Tapping the bank options row opens the account drop-down, unless it is already
                // open.
                if((dialog != null) && !dialog.isShowing())
                    dialog.show();
            });

        if(views.confirmButton != null)
            views.confirmButton.setOnClickListener(e -> submit());

        if(dialog != null) {
            // The drop-down is anchored under the bank options row. Direction 2 is passed through
            // unchanged.
            dialog.anchorView = views.bankOptionsContainer;
            dialog.direction = 2;
        }

        if(views.accountEdit != null) {
            views.accountEdit.changeListener = this;
            // Restores the field texts from the stored values, which survive view recreation while
            // the fragment instance lives.
            views.accountEdit.setText(accountNo);
        }

        if(views.amountEdit != null) {
            views.amountEdit.changeListener = this;
            updateAmountField();
        }

        if(views.remarkEdit != null) {
            views.remarkEdit.changeListener = this;
            views.remarkEdit.setText(remark);
        }

        // The account display is refilled only when an account was chosen before the view existed.
        if(selectedAccount != null) refreshAccountView();
    }

    @Override
    public void onKeyInput(View origin, String newText) {
        postRefresh();

        // A second refresh runs 250 ms later, after the pad has finished updating its text.
        AppUtils.runInBackground(this::postRefresh, 250);
    }

    @Override
    public void onKeyDelete(View view, String newText) {
        postRefresh();

        // An empty buffer means no amount. Text that is not a number makes Double.parseDouble
        // throw NumberFormatException.
        amount = !StringUtils.isEmpty(newText) ? Double.parseDouble(newText)
                                              : Double.NaN;
        updateAmountField();
    }

    @Override
    public void onKeyClear(View view, String newText) {
        amount = !StringUtils.isEmpty(newText) ? Double.parseDouble(newText)
                                              : Double.NaN;

        updateAmountField();
    }

    /**
     * When the number pad popover changes state, the amount field loses its highlight and focus.
     * The host gets the current amount and runs its estimate query.
     */
    @Override
    public void onStateChange(PopoverFragment popup) {
        if(views.amountEdit != null) {
            views.amountEdit.setHighlight(false);
            views.amountEdit.releaseFocus();
        }

        if(listener4 != null) {
            CashTransferFragment container = (CashTransferFragment)listener4;
            container.transferAmount = amount;
            RelativeLayout amountPanel = container.viewHolder.floatView;
            container.queryWithEst();
        }
    }

    /**
     * Only AppDataKey.BankAccounts is handled. None and a missing cache are ignored.
     */
    public final void loadAccounts(AppDataKey cmd, TradingCache settings) {
        if((cmd == AppDataKey.None) || (settings == null)) return;

        switch(cmd) {
            case BankAccounts: {

                synchronized(accountList) {
                    accountList.clear();

                    if(accountsPending
                        && (isBankAccount ? allowManualAccountFutures
                                          : allowManualAccount)) {
                        // The manual-entry placeholder is built for the client in pendingSymbol
                        // with no bank details, and goes at the head of the list.
                        accountList.add(newAccount = new BankAccount(pendingSymbol, null));
                    }

                    accountList.addAll(settings.getBankAccounts(pendingSymbol, false));

                    // The previous choice is kept only if the reloaded list still contains it.
                    // Otherwise the first entry is picked below.
                    if((selectedAccount != null)
                        && !accountList.contains(selectedAccount))
                        selectedAccount = null;

                    if((selectedAccount == null) && (accountList.size() > ZERO)) {
                        selectedAccount = (BankAccount)accountList.get(ZERO);

                        // If the first entry has no bank details, the selection falls back to
                        // newAccount, which may be null when manual entry is off.
                        if(selectedAccount.isValid() == false)
                            selectedAccount = newAccount;
                    }

                    // The chosen account is unregistered from this fragment with removeKey, then
                    // registered again for every key in requiredFields.
                    BankAccount theAccount = selectedAccount;

                    if(theAccount != null) {
                        theAccount.removeKey(this);

                        selectedAccount = null;
                    }

                    if(theAccount != null) {
                        selectedAccount = theAccount;

                        theAccount.registerAll(this, requiredFields);
                    }

                    refreshFields();
                    refreshAccountView();
                }

                }
                break;

        }
    }

    /**
     * With nothing selected, an empty account stands in, so every detail field is shown blank
     * rather than keeping old text.
     */
    public final void refreshFields() {
        final BankAccount bankAccount = (selectedAccount != null) ? selectedAccount
                                                                  : new BankAccount(null, null);

        for(Object item : requiredFields)
            showAccountField((AppDataKey)item, bankAccount);

        final boolean isValidAccount = (selectedAccount != null) && (selectedAccount.isValid() == false);

        // The displayed state of the detail views is applied on the UI thread through
        // ViewActionTask, with a flag taken from the selected account's validity.
        AppUtils.runOnUiThread(new ViewActionTask(CashTransferFragment2.this, isValidAccount, 3), activity);
    }

    /**
     * Writes one account field into its view. Keys outside the four handled ones are ignored.
     */
    public final void showAccountField(AppDataKey key, BankAccount theAccount) {
        if((key == AppDataKey.None) || (theAccount == null)) return;

        TextView theView = null;

        switch(key) {
            case BankName: {
                PairKey pairKey = theAccount.key;
                // An account without a valid key is shown with the internal-account label instead
                // of a bank name.
                String bankName = (pairKey != null && pairKey.isValid()) ? theAccount.bankName
                                                                         : AppUtils.getStringRes(StringResIds.LBL_TRANS_INTERNAL_ACCOUNT);

                setViewText(views.bankNameValue, bankName);

                }
                return;

            case AccountName:
                theView = views.accountNameValue;
                break;

            case AccountNo:
                theView = views.accountNoValue;
                break;

            case AddressAll:
                theView = views.bankAddressValue;
                break;

            default:
                return;
        }

        // Picks the value that matches the key: name, full address, or account number for
        // AccountNo.
        setViewText(theView, (key == AppDataKey.AccountName) ? theAccount.accountName
                                                                    : (key == AppDataKey.AddressAll) ? theAccount.addressAll
                                                                                                     : theAccount.accountNo);
    }

    /**
     * Refills every account-dependent view from the current state, then posts control-state
     * updates on the UI thread.
     */
    public final void refreshAccountView() {
        setViewText(views.bankNameValue, (selectedAccount == null) ? "" : selectedAccount.bankName);

        refreshFields();
        updateAmountField();
        setViewText(views.remarkEdit, remark);

        // The overlay flag is read before postRefresh and handed to ControlStateTask.
        boolean active = this.overlayVisible;
        postRefresh();

        AppUtils.runOnUiThread(new ControlStateTask(this, active, 5), activity);
    }

    /**
     * Resets the three user inputs in both the stored values and the views. The account selection
     * itself is kept.
     */
    public void clearInputs() {
        accountNo = "";
        remark = "";
        amount = Double.NaN;

        setViewText(views.accountEdit, accountNo);
        updateAmountField();
        setViewText(views.remarkEdit, remark);
    }

    @Override
    public void onTextEntered(CustEditText targetView, String text) {
        // Only the account and remark fields are stored here. The amount arrives through the
        // number pad callbacks.
        if(targetView == views.accountEdit) accountNo = text;
        else
        if(targetView == views.remarkEdit) remark = text;
    }

    @Override
    public void onEditTextFocused(CustEditText theView) {
        // Any focus clears every error mark, so the red "required" hints disappear as soon as the
        // user starts editing.
        setEditTextFocus(theView);

        clearFieldErrors();

        AppUtils.runOnUiThread(() -> theView.setHighlight(true), activity);

        // The amount field opens the number pad as a popover: 350×350 on device type 3, otherwise
        // 410×410.
        if(theView == views.amountEdit) {
            boolean iSBigText = (appSettings.deviceType == 3);
            int width = iSBigText ? 350 : 410;
            int height = iSBigText ? 350 : 410;
            Alignment align = Alignment.Any;

            String numberStr = "";

            // Pre-fills the pad with the amount rounded to a whole number in US format. For
            // example, 1234.6 becomes "1235". A missing amount gives an empty buffer.
            if(Double.isNaN(amount) == false)
                numberStr = String.format(Locale.US,"%1$.0f", amount);

            numPad.setBuffers(numberStr, numberStr);
            openPopoverWithViews(numPad, theView, width, height, align, true);
        }
    }

    @Override
    public void onEditTextBlurred(CustEditText theView) {
        if(theView != null) {
            // The keyboard is dismissed only for the field recorded as focused, and that record is
            // then cleared.
            if(focusedEdit == theView) {
                handleKeyboardDismiss(theView, false);

                focusedEdit = null;
            }

            theView.setHighlight(false);
            theView.releaseFocus();
        }
    }

    @Override
    public void onTextCleared(CustEditText targetView) {
        clearFieldErrors();

        // Resets the stored value that belongs to the cleared field. The field then takes input
        // focus again so the user can retype.
        if(targetView == views.accountEdit) accountNo = "";
        else
        if(targetView == views.remarkEdit) remark = "";
        else
        if(targetView == views.amountEdit)
            amount = Double.NaN;

        if(targetView != null)
            targetView.requestInputFocus();
    }

    @Override
    public void onImeAction(CustEditText theView, int imeAction) {
        if(theView == null) return;

        handleKeyboardDismiss(theView, false);

        clearFieldErrors();

        // The IME action on the remark field, the last input, submits the form. On the other
        // fields it only dismisses the keyboard.
        if(theView == views.remarkEdit) submit();
    }

    /**
     * Formats the stored amount, NaN included, with the AmountRAW column format before showing it.
     */
    public final void updateAmountField() {
        String formedText = QuoteFormatter.formatDefault(QuoteColumn.AmountRAW, amount);

        setViewText(views.amountEdit, formedText);
    }

    public void clearFieldErrors() {
        setFieldError(views.accountEdit, false);
        setFieldError(views.amountEdit, false);
        setFieldError(views.remarkEdit, false);
    }

    /**
     * An error shows the "required" text with a pure red hint. Clearing the error shows an empty
     * text with the theme gray. The styling is applied on the UI thread.
     */
    public final void setFieldError(CustEditText theView, boolean isError) {
        final String warningText = !isError ? ""
                                            : AppUtils.getStringRes(StringResIds.LBL_REQUIRED);

        final int hintColor = !isError ? AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_GRAY)
                                       : Color.parseColor("#FFFF0000");

        AppUtils.runOnUiThread(new EditTextStyleRunnable(CashTransferFragment2.this, theView, isError, warningText, hintColor), activity);
    }

    /**
     * Validates in two stages. First each empty required input is marked, and submit stops if any
     * is marked. Then the amount is checked against the host's limits in a fixed order, and the
     * first failing rule picks the message shown.
     */
    public final void submit() {
        if(selectedAccount != null) {
            clearFieldErrors();

            // The typed account number is required only when the selected account has no bank
            // details.
            boolean zeroAccount =  ((selectedAccount.isValid() == false) && StringUtils.isEmpty(accountNo));
            boolean zeroAmount = ((Double.isNaN(amount) == true) || (amount <= ZERO));
            boolean zeroRemark = StringUtils.isEmpty(remark);

            if(zeroAccount) setFieldError(views.accountEdit, true);
            if(zeroAmount) setFieldError(views.amountEdit, true);
            if(zeroRemark) setFieldError(views.remarkEdit, true);

            if(zeroAccount || zeroAmount || zeroRemark) return;

            if(listener4 != null) {
                CashTransferFragment container = (CashTransferFragment)listener4;
                BankAccount account = selectedAccount;

                if((account != null) && (container.selectedDetail != null)) {
                    CustomerAccount limits = container.selectedDetail;

                    //remaining daily quota
                    double dailyRemain = 0.0;
                    if(!Double.isNaN(limits.maxDailyTranAmt) && !Double.isNaN(limits.usedDailyTranAmt)) {
                        if(limits.maxDailyTranAmt > limits.usedDailyTranAmt)
                            dailyRemain = limits.maxDailyTranAmt - limits.usedDailyTranAmt;
                    }

                    boolean dailyAllowed = true;
                    // With internal cash transfer permission, the whole daily maximum is the cap
                    // and the used amount is ignored. A maximum of 0 or less blocks the transfer.
                    if(container.appDelegate.marketPermissions.cashTranInternal && !Double.isNaN(limits.maxDailyTranAmt)) {
                        if(limits.maxDailyTranAmt > 0.0)
                            dailyRemain = limits.maxDailyTranAmt;
                        else
                            dailyAllowed = false;
                    }

                    // Under internal transfer, a minimum of 0 or less makes the minimum check
                    // fail.
                    boolean minAllowed = !(container.appDelegate.marketPermissions.cashTranInternal && !Double.isNaN(limits.minDailyTranAmt) && (limits.minDailyTranAmt <= 0.0));

                    // Broker HSC, or the host's useWithdrawableAmount flag, caps the amount at the
                    // withdrawable amount. Under internal transfer, the withdraw balance is always
                    // used instead.
                    boolean useWithdrawable = (container.tradeSettings.brokerCode == BrokerCode.HSC)
                                               || container.useWithdrawableAmount;

                    double maxAmount = (useWithdrawable && !container.appDelegate.marketPermissions.cashTranInternal) ? limits.maxWithdrawableAmt
                                                                                    : limits.maxWithdrawBalance;

                    //an account number is typed in only for an account without bank details
                    boolean hasAccountNo = container.appDelegate.marketPermissions.cashTranInternal || account.isValid() || !StringUtils.isEmpty(accountNo);
                    // The typed number must differ from the client id in pendingSymbol. Otherwise
                    // the transfer is refused with the same-account message.
                    boolean otherAccount = container.appDelegate.marketPermissions.cashTranInternal || account.isValid()
                                            || (hasAccountNo && !container.pendingSymbol.equals(accountNo));

                    int messageId = Integer.MIN_VALUE;
                    boolean passed = false;

                    // Rules are tried in order: account number present, different account,
                    // positive amount, minimum, maximum, daily quota. For example, amount 50 with
                    // a minimum of 100 stops at the minimum rule, even if it would also exceed the
                    // quota.
                    if(!hasAccountNo)
                        messageId = StringResIds.MSG_EMPTY_ACCOUNT_NO;
                    else if(!otherAccount)
                        messageId = StringResIds.MSG_SAME_ACCOUNT_NO;
                    else if(Double.isNaN(amount) || (amount <= 0.0))
                        messageId = StringResIds.MSG_INVALID_AMOUNT;
                    else if(!minAllowed || Double.isNaN(limits.minDailyTranAmt) || (amount < limits.minDailyTranAmt))
                        messageId = StringResIds.MSG_AMOUNT_LESS_THAN_MIN_TRAN;
                    else if(Double.isNaN(maxAmount) || (amount > maxAmount))
                        messageId = useWithdrawable ? StringResIds.MSG_AMOUNT_EXCEED_MAX_WITHDRAWABLE_AMT
                                                    : StringResIds.MSG_AMOUNT_EXCEED_MAX_WITHDRAWABLE_BAL;
                    else if(!dailyAllowed || (amount > dailyRemain))
                        messageId = StringResIds.MSG_AMOUNT_EXCEED_MAX_DAILY_LIMIT;
                    else
                        passed = true;

                    if(!passed) {
                        // Integer.MIN_VALUE marks that no message was picked, and the text
                        // "Unknown" is shown instead.
                        String message = (messageId != Integer.MIN_VALUE) ? AppUtils.getStringRes(messageId)
                                                                          : "Unknown";
                        DialogHelper.showDetailMessage(AppUtils.getStringRes(StringResIds.TT_CASH_TRANSFER), null, message, true);
                    } else {
                        // Hands the accepted values to the host. Mode 2 is for an account with
                        // bank details and mode 3 for a typed number.
                        container.selectedRecord = account;
                        container.refNo = accountNo;
                        container.transferAmount = amount;
                        container.remarkText = remark;
                        container.transMode = account.isValid() ? 2 : 3;
                        // The overlay stays on while a request is sent. It is turned off again
                        // below if no request goes out.
                        container.setOverlayState(true);

                        if(!container.appDelegate.marketPermissions.otpVerified) {
                            TransferRequest request = null;

                            if(container.selectedRecord != null) {
                                request = new TransferRequest(container.accountNo);

                                String targetAccountNo;
                                if(!container.selectedRecord.isValid()) {
                                    // An account without bank details sends the typed number.
                                    // Otherwise the bank fields and number of the selected account
                                    // are copied into the request.
                                    targetAccountNo = container.refNo;
                                } else {
                                    BankAccount target = container.selectedRecord;
                                    request.bankName = target.bankName;
                                    request.addressAll = target.addressAll;
                                    request.accountName = target.accountName;
                                    targetAccountNo = target.accountNo;
                                }

                                request.accountNo = targetAccountNo;
                                request.clientId = container.pendingSymbol;
                                request.amount = container.transferAmount;
                                request.remark = container.remarkText;
                                request.currency = "VND";
                            }

                            if(request != null) {
                                container.startQuery();
                                container.sendTransfer();
                                return;
                            }
                        } else if(container.appDelegate.marketPermissions.cashTranInternal ? container.sendTransfer()
                                                         : container.sendTransfer()) {
                            container.startQuery();
                            return;
                        }

                        // Reached when no request was sent, so the overlay is turned off again.
                        container.setOverlayState(false);
                    }
                }
            }
        }
    }
}
