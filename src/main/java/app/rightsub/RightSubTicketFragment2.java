/*
 * Drives a quantity-entry ticket for exercising a subscription right: it shows the bound
 * subscription record, the client's buying-power figures and a number pad. Number-pad and
 * edit-text callbacks update exerciseQty, and each change recomputes exerciseAmount as price times
 * quantity. PriceRecord and MarginClientProfile notifications arrive through onDataChanged and are
 * applied field by field, while a buying-power reply arrives through onResponse. The confirm and
 * loading views hand the entered values to the RightSubTicketFragment presenter, and only when
 * this fragment is that presenter's controller. bindSubscription must run before the ticket shows
 * real values, since it registers the observers and sets symbolCode.
 */
package app.rightsub;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.DataUtils;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.uicomponent.NumPadView;

import app.lang.Language;

import fix.RequestType;


import app.ui3.EditTextListener;
import app.touch.InputMode;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.ids.ViewUpdateTask2;

import app.touch.KeypadListener;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Locale;

import app.chart3.StateUpdater;

import app.workspace.WorkspaceFragment;

import app.event.BalanceReport;
import app.event.IndexData;
import app.event.OrderEvent2;

import app.account.MarginClientProfile;
import app.account.PriceRecord;

import app.task3.TaskRunner;

import app.model4.AppDataKey;
import app.model4.ThemeColor;

import app.config2.DialogHelper;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import android.graphics.Color;


public class RightSubTicketFragment2 extends WorkspaceFragment
        implements KeypadListener, EditTextListener
{
    //data
    public double exerciseAmount = Double.NaN;
    /**
     * Long.MIN_VALUE means no quantity entered: updateExerciseAmount then leaves the amount at 0,
     * and refreshQty shows an empty field because the value is not above zero. resetState in the
     * constructor replaces it with 0, which displays the same way.
     */
    public long exerciseQty = Long.MIN_VALUE;
    /**
     * Copied from the bound client profile in updateRightInfo and cleared again by resetState.
     */
    public boolean allowRightSub = false;
    /** The client id of the bound subscription record; empty when none is bound. */
    public String symbolCode = "";
    /**
     * The edit text that last reported focus; onEditTextBlurred compares against it so keyboard
     * dismissal runs only for the field that actually held focus.
     */
    public CustEditText focusedText = null;
    //ui
    public RightSubTicketFragment presenter;
    /**
     * Holds every view found in onCreateView; any entry may be null when the layout lacks that id,
     * which is why most view access below is null-checked.
     */
    public final NumPadViewHolder views = new NumPadViewHolder(null);
    //data
    public PriceRecord subscriptionInfo = null;
    /**
     * The client profile looked up by symbolCode; this fragment is registered on it for the
     * allow-right-subscription key and removed again on the next bind.
     */
    public MarginClientProfile rightInfo = null;
    /**
     * Last buying-power reply accepted by onResponse; null until one arrives, in which case
     * updateBuyingPowerFields formats a default IndexData instead.
     */
    public IndexData buyingPowerInfo = null;
    /**
     * Keys registered on the bound PriceRecord and replayed through updateSubscriptionField
     * whenever the record is bound or the theme changes.
     */
    public final ArrayList<AppDataKey> subscriptionFields = new ArrayList<>();
    /**
     * Keys walked by updateBuyingPowerFields; each must match one of its switch cases to reach a
     * view.
     */
    public final ArrayList<AppDataKey> buyingPowerFields = new ArrayList<>();

    /**
     * resetState runs before the key lists are filled, so its bindSubscription(null) has no record
     * to register on and only clears state and looks up the client for an empty symbolCode.
     */
    public RightSubTicketFragment2() {
        super();
        resetState();

        subscriptionFields.clear();
        subscriptionFields.add(AppDataKey.EntID);
        subscriptionFields.add(AppDataKey.Rate);
        subscriptionFields.add(AppDataKey.Price);
        subscriptionFields.add(AppDataKey.ExercisableQty);

        buyingPowerFields.clear();
        buyingPowerFields.add(AppDataKey.BuyingPower);
        buyingPowerFields.add(AppDataKey.AvailBalance);
        buyingPowerFields.add(AppDataKey.MaxWithdrawBalance);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Reapplies theme colours and drawables to captions, values, footer boxes, separator and
     * number pad. Each view is null-checked, so a layout without some of them is still themed.
     */
    @Override
    public void onThemeChanged(ThemeColor colorTheme) {
        super.onThemeChanged(colorTheme);
        final int themeCap = ResourceIds.FGCOLOR_TEXT_CAP;
        final int themeVal = ResourceIds.FGCOLOR_TEXT_VAL;
        final int themeBg = ResourceIds.DRAW_BG_VIEW_TP;
        final int themeSep = ResourceIds.BDCOLOR_SEP_DEF;
        final int themeBox = ResourceIds.DRAW_TICKET_VIEW_BOX_White;
        final int themeText = ResourceIds.FGCOLOR_TEXT_BLACK;
        final int themeTab = ResourceIds.DRAW_BG_TICKET_QTYPAD;

        //labels
        int cap = AppUtils.getThemeColor(themeCap);
        setViewTextColor(views.titleText, cap);
        setViewTextColor(views.quantityText, cap);
        setViewTextColor(views.sideText, cap);
        setViewTextColor(views.hintText, cap);
        setViewTextColor(views.labelText, cap);
        //value
        int val = AppUtils.getThemeColor(themeVal);
        setViewTextColor(views.entitlementValue, val);
        setViewTextColor(views.rateValue, val);
        setViewTextColor(views.subPriceValue, val);
        setViewTextColor(views.exercisableValue, val);
        setViewTextColor(views.valueText, val);
        //bg
        if (views.bottomContainer != null)
            views.bottomContainer.setBackgroundResource(AppUtils.getThemeResId(themeBg));
        if (views.buyingPowerValue != null)
            views.buyingPowerValue.setBackgroundResource(AppUtils.getThemeResId(themeBox));
        if (views.unitText != null)
            views.unitText.setTextColor(AppUtils.getThemeColor(themeText));
        if (views.availCashValue != null)
            views.availCashValue.setBackgroundResource(AppUtils.getThemeResId(themeBox));
        if (views.totalText != null)
            views.totalText.setTextColor(AppUtils.getThemeColor(themeText));
        if (views.maxWithdrawValue != null)
            views.maxWithdrawValue.setBackgroundResource(AppUtils.getThemeResId(themeBox));
        if (views.footerText != null)
            views.footerText.setTextColor(AppUtils.getThemeColor(themeText));

        //dynamic fields
        updateBuyingPowerFields();
        // Values are rewritten after the colours, so their value-dependent styling is applied
        // again under the new theme.
        for (AppDataKey k : subscriptionFields) {
            updateSubscriptionField(k, subscriptionInfo);
        }

        //sep1
        setBackgroundColorId(views.separatorView, themeSep);
        //background
        setBackgroundColorId(views.numPad, themeTab);
        //keypad view
        if (views.numPad != null) {
            views.numPad.refreshView();
        }
    }

    @Override
    public void onLanguageChanged(Language lang) {
        super.onLanguageChanged(lang);
        //static titles
        setViewTextRes(views.titleText, StringResIds.LBL_ENTITLEMENT_ID);
        setViewTextRes(views.quantityText, StringResIds.LBL_SUB_RATE);
        setViewTextRes(views.sideText, StringResIds.LBL_SUB_PRICE);
        setViewTextRes(views.hintText, StringResIds.LBL_EXERCISABLE_QTY);
        setViewTextRes(views.labelText, StringResIds.LBL_AMOUNT);
        //input text
        final CustEditText qtyText = views.inputField;
        if (qtyText != null) {
            qtyText.setCapText(StringResIds.LBL_SHARE);
            qtyText.setPlaceHolder(AppUtils.getStringRes(StringResIds.LBL_EXERCISE_QTY));
        }
        //dynamic footer
        setViewTextRes(views.unitText, StringResIds.LBL_BUYING_POWER);
        setViewTextRes(views.totalText, StringResIds.LBL_AVAIL_BALANCE);
        setViewTextRes(views.footerText, StringResIds.LBL_MAX_WITHDRAWABLE_BAL);
        //button label
        setViewTextRes(views.confirmButton, StringResIds.BTN_CONFIRM);
    }

    /**
     * A pad key changed the buffer: keyText is parsed as the full quantity, with empty text giving
     * 0, so "1200" makes exerciseQty 1200 and the amount is recalculated. The field then loses its
     * highlight and focus and the layout is refreshed.
     */
    @Override
    public void onKeyInput(View view, String keyText) {
        // parseLong falls back to 0 when the text does not parse, so bad input resets the quantity
        // instead of throwing.
        long newValue = android.support.v4.media.SharedHelpers.isEmpty(keyText)
                ? 0L : DataUtils.parseLong(keyText, 0L, true);
        //update data if changed
        if (exerciseQty != newValue) {
            exerciseQty = newValue;
            //update UI
            refreshQty();
            updateExerciseAmount();
        }
        // Done after the data update so focus is released even when the quantity did not change.
        final CustEditText qtyText = views.inputField;
        if (qtyText != null) {
            qtyText.setHighlight(false);
            qtyText.releaseFocus();
        }
        refreshLayout();
    }

    /**
     * Parses the quantity the same way as onKeyInput, but it leaves the field's highlight, focus
     * and layout as they are.
     */
    @Override
    public void onKeyClear(View view, String keyText) {
        long newValue = android.support.v4.media.SharedHelpers.isEmpty(keyText)
                ? 0L : DataUtils.parseLong(keyText, 0L, true);
        //update data if changed
        if (exerciseQty != newValue) {
            exerciseQty = newValue;
            //update UI
            refreshQty();
            updateExerciseAmount();
        }
    }

    /**
     * Same flow as onKeyInput: the remaining buffer text becomes the quantity, and deleting the
     * last digit gives empty text and so 0.
     */
    @Override
    public void onKeyDelete(View view, String keyText) {
        long newValue = android.support.v4.media.SharedHelpers.isEmpty(keyText)
                ? 0L : DataUtils.parseLong(keyText, 0L, true);
        //update data if changed
        if (exerciseQty != newValue) {
            exerciseQty = newValue;
            //update UI
            refreshQty();
            updateExerciseAmount();
        }
        final CustEditText qtyText = views.inputField;
        if (qtyText != null) {
            qtyText.setHighlight(false);
            qtyText.releaseFocus();
        }
        refreshLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the ticket layout and stores each view in the holder. Both the confirm container
     * and the confirm button call onConfirmClick, so either area submits.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState)
    {
        final int themeId = LayoutRes.rightsubticket_view_ctrl;
        final View mainView = inflater.inflate(themeId, container, false);

        //resource
        views.numPad = (NumPadView) mainView.findViewById(
                ViewIds.ucview_NumPad);
        views.topContainer = mainView.findViewById(
                ViewIds.view_NumPad);
        views.bottomContainer = mainView.findViewById(
                ViewIds.view_Confirm);
        //Confirm Order
        if (views.bottomContainer != null) {
            // The lambda passes this fragment to the static handler, which reads all its state
            // from that argument.
            views.bottomContainer.setOnClickListener(
                    v -> onConfirmClick(this, v));
        }
        //LoadingBP
        views.rootView = mainView.findViewById(
                ViewIds.view_LoadingBP);
        if (views.rootView != null) {
            views.rootView.setOnClickListener(
                    v -> onLoadingBpClick(this, v));
        }
        views.progressBar = mainView.findViewById(
                ViewIds.pBar_LoadingBP);
        views.inputField = mainView.findViewById(
                ViewIds.EditQty);
        views.confirmButton = mainView.findViewById(
                ViewIds.btn_Confirm);
        if (views.confirmButton != null) {
            views.confirmButton.setOnClickListener(
                    v -> onConfirmClick(this, v));
        }

        //static
        views.titleText = mainView.findViewById(
                ViewIds.lblCap_EntitlementID);
        views.entitlementValue = mainView.findViewById(
                ViewIds.lblVal_EntitlementID);

        views.quantityText = mainView.findViewById(
                ViewIds.lblCap_SubsRate);
        views.rateValue = mainView.findViewById(
                ViewIds.lblVal_SubsRate);

        views.sideText = mainView.findViewById(
                ViewIds.lblCap_SubPrice);
        views.subPriceValue = mainView.findViewById(
                ViewIds.lblVal_SubPrice);

        views.hintText = mainView.findViewById(
                ViewIds.lblCap_Exercisable);
        views.exercisableValue = mainView.findViewById(
                ViewIds.lblVal_Exercisable);

        views.labelText = mainView.findViewById(
                ViewIds.lblCap_OrderAmount);
        views.valueText = mainView.findViewById(
                ViewIds.lblVal_OrderAmount);

        //footer
        views.unitText = mainView.findViewById(
                ViewIds.lblCap_BP);
        views.buyingPowerValue = mainView.findViewById(
                ViewIds.lblVal_BP);
        views.totalText = mainView.findViewById(
                ViewIds.lblCap_AvailBal);
        views.availCashValue = mainView.findViewById(
                ViewIds.lblVal_AvailBal);
        views.footerText = mainView.findViewById(
                ViewIds.lblCap_MaxWithDrawBal);
        views.maxWithdrawValue = mainView.findViewById(
                ViewIds.lblVal_MaxWithDrawBal);
        //sep
        views.separatorView = mainView.findViewById(
                ViewIds.view_sep1);

        return mainView;
    }

    /**
     * Wires the pad and the quantity field to this fragment as listeners only after onCreateView
     * has filled the holder.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (views.numPad != null) {
            views.numPad.listener = this;
            views.numPad.setMode(InputMode.Qty);
            // Twelve digits keep any typed quantity well inside the long range, so parseLong
            // cannot overflow.
            views.numPad.setMaxChar(12);
        }
        if (views != null && views.inputField != null) {
            views.inputField.changeListener = this;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on start and removed in onStop, so OTP-setting changes are observed only
        // while the fragment is started.
        tradeSettings.register(this, AppDataKey.IsNeedOTP);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes the stored quantity back into the field and recomputes the amount when the
        // fragment becomes visible again.
        refreshQty();
        updateExerciseAmount();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        tradeSettings.unregister(this, AppDataKey.IsNeedOTP);
    }

    @Override
    public void onDestroyOptionsMenu() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so that later clicks fail the presenter check in
        // onConfirmClick and onLoadingBpClick.
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Remembers the focused field, highlights it and requests input focus on the UI thread. For
     * the quantity field it also seeds the pad buffer with the current quantity, or with empty
     * text when the quantity is 0 or unset.
     */
    @Override
    public void onEditTextFocused(final CustEditText editText) {
        if (editText == null) return;
        focusedText = editText;
        // Passes true, the same value onConfirmClick passes when a quantity is filled.
        setQtyHighlight(true);
        AppUtils.runOnUiThread(
                () -> { editText.setHighlight(true); editText.requestInputFocus(); }, activity);
        if (editText == views.inputField) {
            AppUtils.runOnUiThread(
                    () -> { if (views.numPad != null) views.numPad.setBuffers(exerciseQty > 0L ? String.valueOf(exerciseQty) : "", ""); }, activity);
        }
    }

    /**
     * Releases any field, but calls handleKeyboardDismiss only when the field is the one
     * remembered as focused, and then forgets it. The layout is refreshed only for the quantity
     * field.
     */
    @Override
    public void onEditTextBlurred(CustEditText editText) {
        if (editText != null) {
            if (this.focusedText == editText) {
                handleKeyboardDismiss(this.focusedText, false);
                this.focusedText = null;
            }
            editText.setHighlight(false);
            editText.releaseFocus();
        }
        if (editText == views.inputField) {
            refreshLayout();
        }
    }

    /**
     * Clearing the quantity field puts exerciseQty back to Long.MIN_VALUE, so the field shows
     * empty and the amount drops to 0. The pad buffers are emptied for any cleared field.
     */
    @Override
    public void onTextCleared(final CustEditText editText) {
        if (editText == null) return;
        setQtyHighlight(true);
        //clearing the quantity field resets the quantity
        if (editText == views.inputField) {
            exerciseQty = Long.MIN_VALUE;
            editText.requestInputFocus();
            refreshQty();
            updateExerciseAmount();
        }
        if (views.numPad != null) {
            views.numPad.setBuffers("", "");
        }
    }

    @Override
    public void onTextEntered(CustEditText editText, String textValue) {
    }

    @Override
    public void onImeAction(CustEditText editText, int actionId) {
    }

    /**
     * Submits only when the quantity is above zero, a presenter is set, this fragment is its
     * controller, the presenter has a ticket and symbolCode is not empty. The quantity and amount
     * are copied to the presenter first, and the amount is then checked against the presenter's
     * buying power.
     */
    public static void onConfirmClick(final RightSubTicketFragment2 fragment,
                                      final View confirmButton) {
        if (confirmButton == null) return;
        // The highlight is set before any other check, so an empty quantity is marked even when
        // nothing is submitted.
        final boolean qtyFilled = (fragment.exerciseQty > 0L);
        fragment.setQtyHighlight(qtyFilled);

        if (qtyFilled && fragment.presenter != null) {
            final String symbol = fragment.symbolCode;
            final long qty = fragment.exerciseQty;
            final double amount = fragment.exerciseAmount;
            final RightSubTicketFragment trade = fragment.presenter;
            if (fragment == trade.controller && trade.ticket != null
                    && !android.support.v4.media.SharedHelpers.isEmpty(symbol)) {
                trade.exerciseQty = qty;
                trade.exerciseAmount = amount;
                boolean withinPower;
                String errorMessage;
                IndexData powerInfo;
                //check the amount against the buying power when both are known
                if (!Double.isNaN(amount) && amount > 0.0
                        && (powerInfo = trade.indexData) != null
                        && !Double.isNaN(powerInfo.buyingPower)) {
                    // For example, an amount of 2500 against a buying power of 2000 fails, shows
                    // the exceed message and stops. A NaN or missing buying power skips the check
                    // and lets the order through.
                    withinPower = amount <= trade.indexData.buyingPower;
                    if (withinPower) {
                        errorMessage = null;
                    } else {
                        errorMessage = AppUtils.getStringRes(StringResIds.MSG_AMOUNT_EXCEED_TRADING_POWER);
                    }
                } else {
                    withinPower = true;
                    errorMessage = null;
                }
                if (!withinPower && errorMessage != null) {
                    DialogHelper.showDetailMessage(
                            AppUtils.getStringRes(StringResIds.TT_RIGHT_SUBSCRIPTION),
                            null, errorMessage, true);
                }
                if (withinPower) {
                    // The overlay goes up before either path, and it comes down again at once only
                    // when OTP is verified and subscribeQuote returns false.
                    Boolean otpVerified = trade.isOtpVerified();
                    trade.setOverlayState(true);
                    if (otpVerified && !trade.subscribeQuote()) {
                        trade.setOverlayState(false);
                    } else {
                        trade.loading = true;
                        trade.refreshButtons();
                        AppUtils.runOnUiThread(new TaskRunner(trade, 1), trade.activity);
                        // Otherwise the presenter is marked loading and a TaskRunner with code 1
                        // is posted. When OTP is not verified, subscribeQuote runs 300 ms later on
                        // the main looper instead of inline.
                        if (!otpVerified) {
                            new Handler(Looper.getMainLooper()).postDelayed(
                                    trade::subscribeQuote, 300L);
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests fresh buying power: it returns while the progress bar is already visible, so a
     * pending request is not repeated. Otherwise it shows the loading mark and asks the presenter
     * to subscribe, but only when this fragment is the presenter's controller.
     */
    public static void onLoadingBpClick(final RightSubTicketFragment2 fragment,
                                        final View loadingBpView) {
        if (loadingBpView == null) return;
        //get visibility
        final boolean isShowing = (fragment.views.progressBar.getVisibility()
                == View.VISIBLE);
        if (isShowing) return;
        AppUtils.runOnUiThread(() -> {
            // The loading mark goes up over the buying-power values until the reply is in.
            if (fragment.views.rootView != null) fragment.views.rootView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_LOADING));
            if (fragment.views.progressBar != null) fragment.views.progressBar.setVisibility(View.VISIBLE);
        }, fragment.activity);
        // handled is true only when the presenter exists and this fragment is its controller;
        // onResponse hides the mark in that case once the reply arrives.
        boolean handled;
        if (fragment.presenter != null) {
            final RightSubTicketFragment trade = fragment.presenter;
            if (fragment == trade.controller) {
                trade.subscribeSymbol();
            }
            handled = (fragment == trade.controller);
        } else {
            handled = false;
        }
        // With no presenter, or when this ticket is not its controller, nothing is subscribed, so only the loading mark is hidden.
        if (!handled) {
            AppUtils.runOnUiThread(
                    fragment::hideLoadingBp, fragment.activity);
        }
    }

    /**
     * Only a BalanceReport whose request type has ordinal 38 is accepted; it is stored as
     * IndexData, the three footer values are redrawn and the loading mark is hidden.
     */
    @Override
    public void onResponse(OrderEvent2 evt) {
        if (!(evt instanceof BalanceReport)) return;
        //message type compared by enum ordinal
        if (((BalanceReport) evt).requestType.ordinal() == 38) {
            this.buyingPowerInfo = (IndexData) evt;
            updateBuyingPowerFields();
            AppUtils.runOnUiThread(
                    this::hideLoadingBp, activity);
        }
    }

    /**
     * Writes the quantity into the field on the UI thread. Values of zero or below, including the
     * Long.MIN_VALUE sentinel, show as empty so the placeholder from onLanguageChanged appears.
     * The amount is recalculated afterwards.
     */
    public final void refreshQty() {
        AppUtils.runOnUiThread(() -> {
            if (views.inputField != null) views.inputField.setText(exerciseQty > 0L ? QuoteFormatter.formatDefault(QuoteColumn.FormatExerciseQty, exerciseQty) : "");
        }, activity);
        updateExerciseAmount();
    }

    /**
     * getView() is null once the view is destroyed, so the relayout is skipped then.
     */
    public final void refreshLayout() {
        AppUtils.runOnUiThread(() -> {
            if (getView() != null) getView().requestLayout();
        }, activity);
    }

    /**
     * Styles the quantity field as filled or missing through RequiredFieldStyler on the UI thread,
     * passing the normal, red and highlight drawables together with the prompt. Nothing happens
     * when the field is absent or the prompt resource is empty.
     */
    public final void setQtyHighlight(boolean isQtyFilled) {
        //caption
        final String prompt = AppUtils.getStringRes(StringResIds.LBL_EXERCISE_QTY);
        final int drawId = DrawableIds.bg_edit_text_white_round;
        final int drawGray = DrawableIds.bg_edit_text_white_round_highlight;
        final int drawRed = DrawableIds.bg_edit_text_white_round_red;
        final CustEditText qtyText = views.inputField;
        //update
        if (qtyText != null && !android.support.v4.media.SharedHelpers.isEmpty(prompt)) {
            AppUtils.runOnUiThread(
                    new RequiredFieldStyler(this,
                            qtyText, isQtyFilled, drawId, drawRed, drawGray, prompt),
                    activity);
        }
    }

    /**
     * Amount is price times quantity, reset to 0 first. With a price of 2.5 and a quantity of 1000
     * the amount is 2500.0. A missing record, a NaN price or an unset quantity leaves it at 0,
     * which is shown as the plain text "0".
     */
    public final void updateExerciseAmount() {
        //default value
        exerciseAmount = 0.0;
        //calculate with price
        if (subscriptionInfo != null
                && !Double.isNaN(subscriptionInfo.price)
                && exerciseQty != Long.MIN_VALUE)
        {
            exerciseAmount = (subscriptionInfo.price * exerciseQty);
        }
        //format amount string
        String amountText = "0";
        // Only positive amounts go through the formatter; zero and negative results show as "0".
        if (exerciseAmount > 0.0) {
            amountText = QuoteFormatter.formatDefault
                    (QuoteColumn.FormatExerciseAmount, exerciseAmount);
        }
        //update ui
        setViewText(views.valueText, amountText);
    }

    /** Hides the buying-power loading mark once the reply is in (or nothing will be asked). */
    public final void hideLoadingBp() {
        // Each view is null-checked because this also runs from onResponse, which can arrive with
        // no view present.
        if (views.progressBar != null) views.progressBar.setVisibility(View.GONE);
        if (views.rootView != null) views.rootView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Returns the ticket to its unbound state: unregisters from the current record and client,
     * drops the buying-power report, and sets the quantity and amount to 0.
     */
    public void resetState() {
        //unbind
        bindSubscription(null);
        buyingPowerInfo = null;
        allowRightSub = false;
        exerciseQty = 0L;
        exerciseAmount = 0.0;
        focusedText = null;
    }

    //-- bind subscription
    public void bindSubscription(final PriceRecord priceInfo) {
        // Rebinds observers in order: it leaves the old record, registers on the new one and
        // pushes its current values, then derives symbolCode and swaps the client-profile
        // registration to the client found under that code.
        final AppDataKey holdKey = AppDataKey.IsAllowRightSub;
        //unbind previous
        if (subscriptionInfo != null) {
            // Leaving the old record first keeps exactly one PriceRecord notifying this fragment.
            subscriptionInfo.removeKey(this);
            subscriptionInfo = null;
        }
        //bind new subscription
        if (priceInfo != null) {
            subscriptionInfo = priceInfo;
            // Registering alone does not refresh the labels, so the loop that follows pushes each
            // current value straight away.
            priceInfo.registerAll(this, subscriptionFields);
            for (AppDataKey k : subscriptionFields) {
                updateSubscriptionField(k, subscriptionInfo);
            }
        }
        //bind rightInfo with allowRightSub
        symbolCode = (subscriptionInfo != null)
                ? subscriptionInfo.firstKey
                : "";
        if (rightInfo != null) {
            rightInfo.removeKey(this);
        }
        // The client is looked up again even when symbolCode is empty, which happens after
        // bindSubscription(null).
        rightInfo = tradingCache.getClient(symbolCode, true);
        if (rightInfo != null) {
            rightInfo.register(this, holdKey);
        }
        if (rightInfo != null) {
            boolean allowed = rightInfo.allowRightSub;
        }
        //force update
        updateRightInfo(holdKey, rightInfo);
        // The not-allowed alert appears only when a client profile was found and denies the
        // subscription; without a profile no alert is shown.
        if (rightInfo != null && !rightInfo.allowRightSub) {
            final String alertTitle = AppUtils.getStringRes(StringResIds.TT_RIGHT_SUBSCRIPTION);
            final String alertMessage = AppUtils.getStringRes(StringResIds.MSG_NOT_ALLOW_RIGHT_SUB);
            DialogHelper.showDetailMessage(alertTitle, null, alertMessage, true);
        }
    }

    /**
     * Dispatches each change by the type of the record that sent it; any other registry type is
     * passed only to the superclass.
     */
    @Override
    public void onDataChanged(ObserverRegistry fieldSet, AppDataKey holdKey) {
        super.onDataChanged(fieldSet, holdKey);
        //fieldSet
        if (fieldSet instanceof PriceRecord) {
            updateSubscriptionField(holdKey,
                    (PriceRecord) fieldSet);
        } else if (fieldSet instanceof MarginClientProfile) {
            updateRightInfo(holdKey,
                    (MarginClientProfile) fieldSet);
        }
    }

    /**
     * Applies a client-profile change. A null profile returns without touching state. For the
     * handled key it stores the profile, copies allowRightSub and posts a StateUpdater with code
     * 6, telling it whether the bound record has an exercisable quantity above zero.
     */
    public final void updateRightInfo(final AppDataKey holdKey,
                                      final MarginClientProfile rightInfo) {
        if (views == null || rightInfo == null) return;
        if (holdKey != AppDataKey.None) {
            //keys compared by enum ordinal
            switch (holdKey.ordinal()) {
                case 807:
                    //update app state
                    this.rightInfo = rightInfo;
                    allowRightSub = rightInfo.allowRightSub;
                    //update ui
                    final boolean isHoldingQty = (subscriptionInfo != null
                            && subscriptionInfo.exercisableQty > 0L);
                    // Posted through the activity, so a change notified off the main thread still
                    // updates views on the UI thread.
                    activity.runOnUiThread(
                            new StateUpdater(this, isHoldingQty, 6));
                    break;
            }
        }
    }

    /**
     * Formats one subscription field into its value label; keys without a case are ignored. A null
     * record returns at once, so unbinding leaves the old text in place.
     */
    public final void updateSubscriptionField(final AppDataKey holdKey,
                                              final PriceRecord subInfo) {
        final QuoteColumn numberType = QuoteColumn.Nominal;
        final StyleType styleType = StyleType.StyleVal;

        if (views == null || subInfo == null) return;
        //get value
        String value = null;
        if (holdKey != AppDataKey.None) {
            //keys compared by enum ordinal
            switch (holdKey.ordinal()) {
                case 852:
                    //subscription ratio
                    final QuoteColumn column = QuoteColumn.FormatSubRatio;
                    final String sfrom = QuoteFormatter.formatDefault(column, subInfo.rateFrom);
                    final String sto = QuoteFormatter.formatDefault(column, subInfo.rateTo);
                    // Locale.US fixes the number rendering of the joined text; if the two
                    // formatted parts are 10 and 1 the label reads 10:1.
                    final String srate = String
                            .format(Locale.US, "%s:%s", sfrom, sto);
                    //check allowSubscribe
                    value = "";
                    // A record that is not enabled shows an empty rate rather than a stale ratio.
                    if (subInfo.enabled) {
                        value = srate;
                    }
                    setViewTextStyle(views.rateValue, value, styleType);
                    break;
                case 854:
                    //exercisable quantity
                    value = QuoteFormatter.formatDefault
                            (numberType, subInfo.exercisableQty);
                    setViewTextStyle(views.exercisableValue, value, styleType);
                    // Besides the label, a ViewUpdateTask2 with code 4 receives whether any
                    // quantity is exercisable.
                    final boolean isHoldingQty = (subInfo.exercisableQty > 0L);
                    activity.runOnUiThread(new ViewUpdateTask2(this,
                            isHoldingQty, 4));
                    break;
                case 749:
                    //entitlement id
                    setViewTextStyle(views.entitlementValue, subInfo.secondKey, styleType);
                    break;
                case 180:
                    //subscription price
                    value = QuoteFormatter.formatDefault(numberType, subInfo.price);
                    setViewTextStyle(views.subPriceValue, value, styleType);
                    break;
            }
        }
    }

    //-- bind buyingPower
    public final void updateBuyingPowerFields() {
        // Writes buying power, available balance and maximum withdrawable balance into their
        // boxes, each with its own style type and with the raw number passed along with the text.
        IndexData watchInfo = buyingPowerInfo;
        if (watchInfo == null) {
            // Without a reply yet, a fresh IndexData is formatted so the boxes are still written
            // and not left empty.
            watchInfo = new IndexData(Integer.MIN_VALUE, RequestType.None);
        }
        //fill it to text info
        for (AppDataKey k : buyingPowerFields) {
            // Buying power and maximum withdrawable balance share this column, while available
            // balance uses FormatAvailCash.
            final QuoteColumn numberType = QuoteColumn.FormatBuyPower;

            if (views == null || watchInfo == null) continue;
            if (k == AppDataKey.None) continue;

            String value = null;
            //keys compared by enum ordinal
            switch (k.ordinal()) {
                case 711:
                    value = QuoteFormatter.formatDefault(numberType, watchInfo.buyingPower);
                    setViewTextStyleData(views.buyingPowerValue, value,
                            StyleType.StyleBuyPwr, watchInfo.buyingPower);
                    break;
                case 652:
                    value = QuoteFormatter.formatDefault(QuoteColumn.FormatAvailCash, watchInfo.availBalance);
                    setViewTextStyleData(views.availCashValue, value,
                            StyleType.StyleAvailCash, watchInfo.availBalance);
                    break;
                case 659:
                    value = QuoteFormatter.formatDefault(numberType, watchInfo.maxWithdrawBalance);
                    setViewTextStyleData(views.maxWithdrawValue, value,
                            StyleType.StyleTypeMaxWithdrawBal, watchInfo.maxWithdrawBalance);
                    break;
            }
        }
    }

}
