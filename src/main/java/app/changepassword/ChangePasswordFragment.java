package app.changepassword;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.config2.DialogHelper;
import app.dialog.PopoverFragment;
import app.event.BalanceReport;
import app.event.OrderEvent2;
import app.fields.AppUtils;
import app.fields.QuoteFormatter;
import app.fields.RequestFactory;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.message.EventMessage;
import app.message.Message;
import app.model4.AppDataKey;
import app.model4.OrderKind;
import app.model4.Region;
import app.model4.ScreenType;
import app.model4.ThemeColor;
import app.trade.settings.TradeSettings;
import app.ui3.EditTextListener;
import app.ui3.ObserverRegistry;
import app.view.ButtonVisibilityTask;
import app.view.ViewTextTask;
import app.workspace.LoginFragment;
import app.workspace.MainListener;
import app.workspace.WorkspaceFragment;

import com.taltelin.mobilecore.customctrl.CustButton;
import com.taltelin.mobilecore.customctrl.CustEditText;

import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.RequestType;
import fix.ValueStore;

import java.util.Date;
import java.util.Objects;

public class ChangePasswordFragment extends WorkspaceFragment implements EditTextListener, OnCredentialsListener {
    public static final int DEFAULT_MODE = 0;
    /**
     * Owner that opened this screen. onStateChange and onResponse cast it to LoginFragment, so any
     * non-null value must be a LoginFragment or those casts throw.
     */
    public ChangePasswordListener host2 = null;
    public final ChangePwViews views = new ChangePwViews();
    /**
     * Current text of the three fields, kept in step by onTextEntered and onTextCleared. An empty
     * string means no input, and onSubmitClicked treats it as a missing field.
     */
    public String oldPassword = "";
    public String newPassword = "";
    public String confirmPassword = "";
    /**
     * Last code passed to onCredentials, possibly null or empty; only a non-empty value is sent
     * with buildHandleOtp.
     */
    public String lookupText = "";
    /**
     * Created in onResponse the first time a reply with ordinal 15 succeeds, then reused. retry is
     * called on it after OTP replies and after failed resend attempts.
     */
    public OneTimePasswordFragment otpDialog = null;
    /**
     * Both flags are recomputed from subType in onResume. isLoginPw enables the check that the old
     * and new passwords differ. isPinMode switches the labels, the input type and the request that
     * is built.
     */
    public boolean isLoginPw = false;
    public boolean isPinMode = false;
    /**
     * Copy of the latest serverTime seen in onDataChanged. It is updated in place through
     * DateUtils.setDateFrom.
     */
    public Date createdDate = DateUtils.epochDate();
    /**
     * onEditTextBlurred dismisses the keyboard and resets this to null only when the blurred view
     * is the one stored here.
     */
    public CustEditText focusedField = null;

    public ChangePasswordFragment() {
        DateUtils.epochDate();
        // refreshHeader combines mainType with subType to pick the title text.
        this.mainType = ScreenType.ChangePassword;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view found here goes into the shared ChangePwViews holder. findViewById returns
        // null for an id missing from the layout, which is why several handlers null-check these
        // fields.
        View masterView = inflater.inflate(LayoutRes.changepassword_view_ctrl, container, false);
        this.views.title = (TextView) masterView.findViewById(ViewIds.lbl_Title);
        this.views.remark = (TextView) masterView.findViewById(ViewIds.lbl_Remark);
        this.views.loginIdField = (CustEditText) masterView.findViewById(ViewIds.lblVal_LoginID);
        this.views.oldPasswordField = (CustEditText) masterView.findViewById(ViewIds.edit_PW_Old);
        this.views.newPasswordField = (CustEditText) masterView.findViewById(ViewIds.edit_PW_New);
        this.views.confirmPasswordField = (CustEditText) masterView.findViewById(ViewIds.edit_PW_Confirm);
        this.views.progressBar = (ProgressBar) masterView.findViewById(ViewIds.iconLoading);
        this.views.okButton = (CustButton) masterView.findViewById(ViewIds.btn_OK);
        ChangePwViews s = this.views;
        masterView.findViewById(ViewIds.view_sep1);
        Objects.requireNonNull(s);
        ChangePwViews s2 = this.views;
        masterView.findViewById(ViewIds.view_sep2);
        Objects.requireNonNull(s2);
        return masterView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // These calls run before isPinMode is recomputed below, so they use the labels of the
        // previous mode. refreshHeader restyles the fields again afterward with the new mode.
        updateOldField(false);
        updateNewField(false);
        updateConfirmField(false);
        // ChangePW makes a login-password change with the old/new check. ChangePin switches to PIN
        // labels and PIN input. Any other subType leaves both flags false, and submit then still
        // sends a login-password change without the old/new check.
        this.isLoginPw = this.subType == OrderKind.ChangePW;
        boolean pinMode = this.subType == OrderKind.ChangePin;
        this.isPinMode = pinMode;
        // 18: numeric password input for PINs, 129: text password input
        int nInputType = 129;
        if (pinMode) {
            nInputType = 18;
        }
        final int inputType = nInputType;
        // The input types are posted through AppUtils.runOnUiThread. Each field is null-checked
        // because onCreateView may have left it null.
        AppUtils.runOnUiThread(() -> {
            // The old password always stays a masked text field.
            if (views.oldPasswordField != null)
                views.oldPasswordField.setInputType(129);
            if (views.newPasswordField != null)
                views.newPasswordField.setInputType(inputType);
            if (views.confirmPasswordField != null)
                views.confirmPasswordField.setInputType(inputType);
        }, this.activity);
        refreshHeader();
        refreshHeader();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CustEditText custEditText = this.views.oldPasswordField;
        if (custEditText != null) {
            // Setting this as changeListener routes each field's EditTextListener callbacks into
            // the handlers below. Without it the password strings stay empty, and submit only
            // marks the fields as required.
            custEditText.changeListener = this;
        }
        CustEditText custEditText2 = this.views.newPasswordField;
        if (custEditText2 != null) {
            custEditText2.changeListener = this;
        }
        CustEditText custEditText3 = this.views.confirmPasswordField;
        if (custEditText3 != null) {
            custEditText3.changeListener = this;
        }
        Button ok = this.views.okButton;
        if (ok != null) {
            // onSubmitClicked returns at once for any view that is not a CustButton, so only this
            // button path submits.
            ok.setOnClickListener(this::onSubmitClicked);
        }
    }

    @Override
    public void onDataChanged(ObserverRegistry dataModel, AppDataKey param) {
        super.onDataChanged(dataModel, param);
        // Only TradeSettings updates matter here. For the key with ordinal 17, serverTime is
        // copied when createdDate is still unset or holds a different time.
        if (!(dataModel instanceof TradeSettings)) {
            return;
        }
        TradeSettings b_ = (TradeSettings) dataModel;
        if (param == AppDataKey.None || b_ == null) {
            return;
        }
        // The copy is skipped when createdDate already equals serverTime, so repeated updates with
        // the same time do no work.
        if (param.ordinal() == 17 && (DateUtils.isUnset(this.createdDate) || !this.createdDate.equals(b_.serverTime))) {
            DateUtils.setDateFrom(this.createdDate, b_.serverTime, false);
            if (DateUtils.isUnset(this.createdDate)) {
                DateUtils.epochDate();
            } else {
                DateUtils.currentDate();
            }
        }
    }

    public final void updateOldField(boolean showRequired) {
        // In PIN mode the old field shows the plain password label. If showRequired is true,
        // FieldHighlighter swaps in the required label and the red background instead.
        int placeholder = this.isPinMode ? StringResIds.LBL_PASSWORD : StringResIds.LBL_OLD_PW;
        applyFieldStyle(this.views.oldPasswordField, placeholder, showRequired);
    }

    public final void updateNewField(boolean showRequired) {
        int placeholder = this.isPinMode ? StringResIds.LBL_NEW_PIN : StringResIds.LBL_NEW_PW;
        applyFieldStyle(this.views.newPasswordField, placeholder, showRequired);
    }

    public final void updateConfirmField(boolean showRequired) {
        int placeholder = this.isPinMode ? StringResIds.LBL_CONFIRM_PIN : StringResIds.LBL_CONFIRM_PW;
        applyFieldStyle(this.views.confirmPasswordField, placeholder, showRequired);
    }

    @Override
    public void onTextEntered(CustEditText view, String text) {
        ChangePwViews changePwViews = this.views;
        if (view == changePwViews.oldPasswordField) {
            this.oldPassword = text;
        } else if (view == changePwViews.newPasswordField) {
            this.newPassword = text;
        } else if (view == changePwViews.confirmPasswordField) {
            this.confirmPassword = text;
        }
    }

    @Override
    public void onTextCleared(CustEditText view) {
        ChangePwViews changePwViews = this.views;
        if (view == changePwViews.oldPasswordField) {
            this.oldPassword = "";
        } else if (view == changePwViews.newPasswordField) {
            this.newPassword = "";
        } else if (view == changePwViews.confirmPasswordField) {
            this.confirmPassword = "";
        }
    }

    @Override
    public void onEditTextFocused(CustEditText view) {
        // Moves focus, then resets all three fields to their normal style so earlier required
        // marks disappear. Finally it posts a ViewTextTask with mode 3. onImeAction may pass a
        // null view here.
        setEditTextFocus(view);
        updateOldField(false);
        updateNewField(false);
        updateConfirmField(false);
        ViewTextTask r = new ViewTextTask(this, view, 3);
        AppUtils.runOnUiThread(r, this.activity);
    }

    @Override
    public void onEditTextBlurred(CustEditText view) {
        // A null view is ignored. Any other view loses its highlight and focus even when it is not
        // focusedField.
        if (view != null) {
            if (this.focusedField == view) {
                handleKeyboardDismiss(view, false);
                this.focusedField = null;
            }
            view.setHighlight(false);
            view.releaseFocus();
        }
    }

    @Override
    public void setOverlayState(boolean updateEnabled) {
        // Posts a ButtonVisibilityTask in mode 1 to the UI thread. Callers pass true before a
        // request and false once nothing is pending.
        ButtonVisibilityTask task = new ButtonVisibilityTask(this, updateEnabled, 1);
        AppUtils.runOnUiThread(task, this.activity);
    }

    public final void refreshHeader() {
        // Posts a UiActionRunnable with code 14 and sets the title from mainType and subType. It
        // restyles the fields without required marks, shows the PIN remark only in PIN mode, and
        // otherwise empties the remark.
        app.ids.UiActionRunnable refreshTask = new app.ids.UiActionRunnable(this, 14);
        AppUtils.runOnUiThread(refreshTask, this.activity);
        if (this.views != null) {
            String tiptext = QuoteFormatter.tooltipName(this.mainType, this.subType);
            setViewText(this.views.title, tiptext);
        }
        updateOldField(false);
        updateNewField(false);
        updateConfirmField(false);
        if (this.views != null) {
            String toText = this.isPinMode ? AppUtils.getStringRes(StringResIds.LBL_CHG_PIN_REMARK) : "";
            setViewText(this.views.remark, toText);
        }
    }

    @Override
    public void onStateChange(PopoverFragment popover) {
        // Acts only when this screen is the popover's content and also the login fragment's
        // passwordDialog. In that case it calls the listener's onNetworkState with false.
        ChangePasswordListener connectionMonitor = this.host2;
        if (connectionMonitor != null && popover.contentFragment == this) {
            LoginFragment loginFragment = (LoginFragment) connectionMonitor;
            if (this == loginFragment.passwordDialog) {
                MainListener mainListener = loginFragment.listener;
                if (mainListener != null) {
                    mainListener.onNetworkState(loginFragment, false);
                }
            }
        }
    }

    @Override
    public void onCredentials(OneTimePasswordFragment otpDialog, String otp, Boolean remember) {
        // A null code ends the OTP step: progress is hidden, isStarted is cleared and the screen
        // is refreshed. An empty code asks for a new OTP. Any other code is sent through
        // buildHandleOtp for checking, and its reply arrives in onResponse.
        this.lookupText = otp;
        if (otp == null) {
            this.appDelegate.showProgress(null, false);
            this.isStarted = false;
            postRefresh();
            return;
        }
        int len = otp.length();
        boolean requested = false;
        setOverlayState(true);
        // If requestOtp sends nothing, the overlay set above is cleared and retry is called on the
        // dialog.
        if (len == 0) {
            boolean sent = requestOtp();
            if (!sent) {
                setOverlayState(false);
                OneTimePasswordFragment oneTimePasswordFragment = this.otpDialog;
                if (oneTimePasswordFragment != null) {
                    oneTimePasswordFragment.retry();
                    return;
                }
                return;
            }
            return;
        }
        FixMessage queryRequest = RequestFactory.buildHandleOtp(this.lookupText, 1);
        if (queryRequest != null) {
            Message message = new EventMessage();
            message.clientId = this.pendingSymbol;
            requestInfoQuote(queryRequest, message);
            requested = true;
        }
        // buildHandleOtp returned null, so nothing was sent and the overlay is cleared again.
        if (!requested) {
            setOverlayState(false);
        }
    }

    public final boolean requestOtp() {
        // pendingSymbol is set from tradeSettings.clientId in markPaused and emptied in
        // onLeaveHandled. So OTP requests go out only between onStart and onStop, and only with a
        // non-empty client id.
        if (SharedHelpers.isEmpty(this.pendingSymbol)) {
            return false;
        }
        boolean sent = false;
        FixMessage queryRequest = RequestFactory.buildOtpQuery(this.pendingSymbol, 1, 1);
        if (queryRequest != null) {
            Message message = new EventMessage();
            message.clientId = this.pendingSymbol;
            requestInfoQuote(queryRequest, message);
            return true;
        }
        return sent;
    }

    @Override
    public void onImeAction(CustEditText view, int actionId) {
        if (view == null) {
            return;
        }
        // The keyboard is dismissed first. The action then moves old → new → confirm, and on the
        // confirm field it submits exactly as if OK had been pressed.
        handleKeyboardDismiss(view, false);
        boolean bReturn = false;
        ChangePwViews changePwViews = this.views;
        CustEditText nextField = null;
        if (view == changePwViews.oldPasswordField) {
            nextField = changePwViews.newPasswordField;
        } else if (view == changePwViews.newPasswordField) {
            nextField = changePwViews.confirmPasswordField;
        } else if (view == changePwViews.confirmPasswordField) {
            bReturn = true;
        }
        if (!bReturn) {
            onEditTextFocused(nextField);
        } else {
            onSubmitClicked(changePwViews.okButton);
        }
    }

    public final void onSubmitClicked(View v) {
        // Checks run in a fixed order. If any field is empty, only the empty ones are marked as
        // required. Next, for a login-password change, an old password equal to the new one is an
        // error. Then new and confirm must match. Only after that is a request built.
        String title;
        if (!(v instanceof CustButton)) {
            return;
        }
        setOverlayState(true);
        boolean psEmpty1 = SharedHelpers.isEmpty(this.oldPassword);
        boolean psEmpty2 = SharedHelpers.isEmpty(this.newPassword);
        boolean psEmpty3 = SharedHelpers.isEmpty(this.confirmPassword);
        // Example: old "a1" and new "a1" give true. With isLoginPw this shows
        // MSG_CHG_LOGINPW_OLDNEW_DIFF, but in PIN mode the same input passes, since this check
        // applies only to isLoginPw.
        boolean oldNewMatch = !psEmpty1 && !psEmpty2 && this.oldPassword.equals(this.newPassword);
        // True only when new and confirm are both non-empty and differ. For example, new "abc"
        // with confirm "abd" gives true and leads to the mismatch message.
        boolean notMatchNewConfirm = (psEmpty3 || psEmpty2 || this.confirmPassword.equals(this.newPassword)) ? false : true;
        // Integer.MIN_VALUE means no error message was chosen. Picking a string resource id
        // replaces it and triggers the dialog below.
        int shouldShowError = Integer.MIN_VALUE;
        boolean shouldRequest = false;
        if (psEmpty1 || psEmpty2 || psEmpty3) {
            updateOldField(psEmpty1);
            updateNewField(psEmpty2);
            updateConfirmField(psEmpty3);
        } else {
            if (this.isLoginPw && oldNewMatch) {
                shouldShowError = StringResIds.MSG_CHG_LOGINPW_OLDNEW_DIFF;
            } else if (!notMatchNewConfirm) {
                // With isNeedOtpChgPwd a login-password change is first sent as a verify request;
                // the actual change follows only after a successful reply.
                if (this.tradeSettings.isNeedOtpChgPwd && !this.isPinMode) {
                    // Old and new are both non-empty at this point, so the verify request is
                    // built. Its EventMessage carries the login user id and the new password.
                    String oldPwd = this.oldPassword;
                    String newPwd = this.newPassword;
                    Region region = RequestFactory.market;
                    FixMessage request;
                    if (!SharedHelpers.isEmpty(oldPwd) && !SharedHelpers.isEmpty(newPwd)) {
                        ValueStore values = new ValueStore();
                        values.putString(FieldId.PASSWORD, oldPwd);
                        values.putString(FieldId.NEW_LOGIN_PWD, newPwd);
                        RecordGroup group = new RecordGroup(DataType.DEFAULT);
                        group.addItem(values, false);
                        request = new FixMessage(RequestType.ChangeLoginPWVerify);
                        request.addEntry(group);
                    } else {
                        request = null;
                    }
                    if (request != null) {
                        EventMessage message2 = new EventMessage();
                        message2.userId = this.tradeSettings.loginUserId;
                        message2.password = this.newPassword;
                        requestInfoQuote(request, message2);
                        shouldRequest = true;
                    }
                } else if (!this.isPinMode) {
                    // Login-password change without the OTP step.
                    shouldRequest = submitPasswordChange();
                } else {
                    // The PIN change sends ChangeTradePW with the client id, old PIN and new PIN.
                    // If tradeSettings.clientId is empty, request2 stays null, nothing is sent and
                    // the overlay is cleared at the end.
                    String tradeClientId = this.tradeSettings.clientId;
                    String oldPin = this.oldPassword;
                    String newPin = this.newPassword;
                    Region region2 = RequestFactory.market;
                    FixMessage request2;
                    if (!SharedHelpers.isEmpty(tradeClientId) && !SharedHelpers.isEmpty(oldPin) && !SharedHelpers.isEmpty(newPin)) {
                        ValueStore values = new ValueStore();
                        values.putString(FieldId.CLIENT_ID, tradeClientId);
                        values.putString(FieldId.PASSWORD, oldPin);
                        values.putString(FieldId.NEW_TRADE_PWD, newPin);
                        RecordGroup group = new RecordGroup(DataType.DEFAULT);
                        group.addItem(values, false);
                        request2 = new FixMessage(RequestType.ChangeTradePW);
                        request2.addEntry(group);
                    } else {
                        request2 = null;
                    }
                    if (request2 != null) {
                        EventMessage message3 = new EventMessage();
                        message3.userId = this.tradeSettings.loginUserId;
                        message3.password = this.newPassword;
                        requestInfoQuote(request2, message3);
                        shouldRequest = true;
                    }
                }
            } else {
                // The mismatch message depends on the mode.
                shouldShowError = this.isPinMode ? StringResIds.MSG_CHG_TRADEPW_NOT_MATCH : StringResIds.MSG_CHG_LOGINPW_NOT_MATCH;
            }
        }
        if (shouldShowError != Integer.MIN_VALUE) {
            // The dialog title follows the mode, and the body is the chosen message.
            if (this.isPinMode) {
                title = AppUtils.getStringRes(StringResIds.TT_CHG_PIN);
            } else {
                title = AppUtils.getStringRes(StringResIds.TT_CHG_PW);
            }
            String msg = AppUtils.getStringRes(shouldShowError);
            DialogHelper.showDetailMessage(title, null, msg, true);
        }
        // shouldRequest stays false after a validation failure or when no request was built, so
        // the overlay set at the start is cleared. When it is true, the overlay waits for
        // onResponse.
        if (!shouldRequest) {
            setOverlayState(false);
        }
    }

    public final boolean submitPasswordChange() {
        // Builds the login-password change from the current fields and attaches the user id and
        // new password. It returns false when buildChangePassword yields null. Used on submit
        // without OTP and after a successful OTP verify reply.
        FixMessage request = RequestFactory.buildChangePassword(this.oldPassword, this.newPassword);
        boolean sent = false;
        if (request != null) {
            EventMessage message2 = new EventMessage();
            message2.userId = this.tradeSettings.loginUserId;
            message2.password = this.newPassword;
            requestInfoQuote(request, message2);
            return true;
        }
        return sent;
    }

    public final void applyFieldStyle(CustEditText editText, int placeholder, boolean showRequired) {
        // Posts a FieldHighlighter in mode 0 with the normal, red and highlight backgrounds.
        // showRequired selects the red background and the required placeholder.
        int nd = DrawableIds.bg_edit_text_white_flatten;
        int nf = DrawableIds.bg_edit_text_white_flatten_highlight;
        int nr = DrawableIds.bg_edit_text_white_flatten_red;
        FieldHighlighter r = new FieldHighlighter(editText, showRequired, nd, nr, nf, placeholder, 0);
        AppUtils.runOnUiThread(r, this.activity);
    }

    @Override
    public void markPaused() {
        // Called from onStart. It stores the trade client id for OTP requests and subscribes to
        // the three OTP keys. When isHkMarket is set, it also sends a ClientInfoOTP request with
        // that client id straight away.
        this.pausedFlag = true;
        this.pendingSymbol = this.tradeSettings.clientId;
        this.tradeSettings.register(this, AppDataKey.IsNeedOTPChgPwd);
        this.tradeSettings.register(this, AppDataKey.OTPReqTime);
        this.tradeSettings.register(this, AppDataKey.OTPWaitTime);
        if (WorkspaceFragment.isHkMarket) {
            setOverlayState(true);
            boolean submitted = false;
            if (!SharedHelpers.isEmpty(this.pendingSymbol)) {
                String clientId = this.pendingSymbol;
                Region region = RequestFactory.market;
                FixMessage request;
                if (SharedHelpers.isEmpty(clientId)) {
                    request = null;
                } else {
                    ValueStore values = new ValueStore();
                    values.putString(FieldId.CLIENT_ID, clientId);
                    RecordGroup group = new RecordGroup(DataType.DEFAULT);
                    group.addItem(values, false);
                    request = new FixMessage(RequestType.ClientInfoOTP);
                    request.addEntry(group);
                }
                if (request != null) {
                    Message message = new EventMessage();
                    message.clientId = this.pendingSymbol;
                    requestInfoQuote(request, message);
                    submitted = true;
                }
            }
            // No client id was available, so nothing was sent and the overlay is cleared.
            if (!submitted) {
                setOverlayState(false);
            }
        }
    }

    @Override
    public void onLeaveHandled(boolean highlighted) {
        // Called from onStop; it undoes markPaused. Emptying pendingSymbol stops requestOtp from
        // sending, the screen refreshes only when no OTP step is running, and the same three keys
        // are unregistered.
        this.pendingSymbol = "";
        if (!this.isStarted) {
            postRefresh();
        }
        this.pausedFlag = false;
        this.tradeSettings.unregister(this, AppDataKey.IsNeedOTPChgPwd);
        this.tradeSettings.unregister(this, AppDataKey.OTPReqTime);
        this.tradeSettings.unregister(this, AppDataKey.OTPWaitTime);
    }

    @Override
    public void onResponse(OrderEvent2 event) {
        BalanceReport r;
        // Only BalanceReport replies are handled. Each one is routed by the ordinal of its
        // requestType.
        if (event instanceof BalanceReport) {
            r = (BalanceReport) event;
        } else {
            r = null;
        }
        if (r == null) {
            return;
        }
        int ordinal = r.requestType.ordinal();
        if (ordinal != 20) {
            if (ordinal != 21) {
                // A reply with ordinal 33 only clears the overlay.
                if (ordinal == 33) {
                    setOverlayState(false);
                    return;
                }
                switch (ordinal) {
                    case 14:
                    // On success, and only when this screen is the login fragment's
                    // passwordDialog, the listener's onNetworkState receives true. The overlay is
                    // cleared on every path, and a failure shows no dialog here.
                    case 16: {
                        boolean success = r.success;
                        if (success) {
                            ChangePasswordListener connectionMonitor = this.host2;
                            if (connectionMonitor != null) {
                                LoginFragment loginFragment = (LoginFragment) connectionMonitor;
                                if (this != loginFragment.passwordDialog) {
                                    setOverlayState(false);
                                    return;
                                }
                                MainListener mainListener = loginFragment.listener;
                                if (mainListener != null) {
                                    mainListener.onNetworkState(loginFragment, success);
                                }
                            }
                        }
                        setOverlayState(false);
                        return;
                    }
                    case 15:
                        // A successful reply starts the OTP step. It shows progress, sets
                        // isStarted, creates the dialog once with this as callback and login mode
                        // 2, opens it through DialogResizer and requests an OTP. A failed reply
                        // breaks out to the error dialog below.
                        setOverlayState(false);
                        if (r.success) {
                            this.appDelegate.showProgress(null, true);
                            this.isStarted = true;
                            OneTimePasswordFragment oneTimePasswordFragment = this.otpDialog;
                            if (oneTimePasswordFragment == null && oneTimePasswordFragment == null) {
                                OneTimePasswordFragment oneTimePasswordFragment2 = new OneTimePasswordFragment();
                                this.otpDialog = oneTimePasswordFragment2;
                                oneTimePasswordFragment2.callback2 = this;
                                if (oneTimePasswordFragment2.loginMode != 2) {
                                    oneTimePasswordFragment2.loginMode = 2;
                                }
                                oneTimePasswordFragment2.refreshLoginButton();
                            }
                            this.otpDialog.retry();
                            boolean largeMode = this.appSettings.deviceType == 3;
                            // On deviceType 3 the dialog takes 80% of the screen width and 65% of
                            // the height; for example, 1000 x 800 gives 800 x 520. Any other
                            // device type gets a fixed 600 x 430.
                            int width = largeMode ? (int) (this.appSettings.screenWidth * 0.8d) : 600;
                            int height = largeMode ? (int) (this.appSettings.screenHeight * 0.65d) : 430;
                            DialogResizer action = new DialogResizer(this, width, height);
                            AppUtils.runOnUiThread(action, this.activity);
                            setOverlayState(true);
                            boolean sent = requestOtp();
                            if (!sent) {
                                setOverlayState(false);
                                return;
                            }
                            return;
                        }
                        break;
                    default:
                        return;
                }
            } else {
                // OTP verify reply. Success ends the OTP step and sends the actual change with
                // submitPasswordChange, clearing the overlay only if nothing was sent. Failure
                // falls through to the error dialog.
                setOverlayState(false);
                OneTimePasswordFragment oneTimePasswordFragment3 = this.otpDialog;
                if (oneTimePasswordFragment3 != null) {
                    oneTimePasswordFragment3.retry();
                }
                if (r.success) {
                    this.appDelegate.showProgress(null, false);
                    this.isStarted = false;
                    postRefresh();
                    setOverlayState(true);
                    boolean sent2 = submitPasswordChange();
                    if (sent2) {
                        return;
                    }
                    setOverlayState(false);
                    return;
                }
            }
            // Reached when a reply with ordinal 15 or 21 fails. It shows the server's title and
            // message under the change-password heading.
            String title = AppUtils.getStringRes(StringResIds.TT_CHG_PW);
            DialogHelper.showDetailMessage(title, r.title, r.message, true);
        } else {
            // For ordinal 20, a failure shows the server's text. In either case the overlay clears
            // and the OTP dialog's retry is called.
            if (!r.success) {
                String title2 = AppUtils.getStringRes(StringResIds.TT_CHG_PW);
                DialogHelper.showDetailMessage(title2, r.title, r.message, true);
            }
            setOverlayState(false);
            OneTimePasswordFragment oneTimePasswordFragment4 = this.otpDialog;
            if (oneTimePasswordFragment4 != null) {
                oneTimePasswordFragment4.retry();
            }
        }
    }

    @Override
    public void onLanguageChanged(Language lang) {
        // Resets the OK button text and reruns refreshHeader so the title, placeholders and remark
        // use the new language.
        updateTitleWidth();
        ChangePwViews changePwViews = this.views;
        if (changePwViews == null) {
            return;
        }
        changePwViews.okButton.setText(StringResIds.BTN_OK);
        refreshHeader();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        // onLeaveHandled runs before super.onStop, the reverse order of markPaused, which runs
        // after super.onStart.
        onLeaveHandled(true);
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // markPaused runs after super.onStart and registers for the OTP data keys.
        markPaused();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onThemeChanged(ThemeColor themeColor) {
        super.onThemeChanged(themeColor);
    }
}
