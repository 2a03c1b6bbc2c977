/*
 * Screen for entering a one-time password that keeps its labels in step with trade settings:
 * request time, wait time, SMS number, support number and OTP method. onResume registers for four
 * of these keys, reads all values once and starts a one-second timer. onPause cancels that timer
 * and unregisters. Typed text is mirrored into otpText through the edit-text callbacks. submit
 * passes that text to callback2 or, when it is empty, re-requests the code and drops the loading
 * overlay. View changes are posted through AppUtils.runOnUiThread.
 */
package app.changepassword;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.IntEnums;

import app.order.list.ClickRouter;

import app.velnotor.ActionClickListener;

import app.touch.ClickDispatcher;
import app.touch.WebPageView;

import app.table.ui.TableClickHandler;


import app.ui.UiTask;

import app.chart3.StateUpdater;

import app.quote3.UpdateTask;

import app.equity.ui.PollTask;

import app.dialog.PopoverFragment;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;

import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.StringResIds;
import app.ids.ViewIds;

import app.model4.AppDataKey;
import app.model4.ThemeColor;

import app.trade.settings.TradeSettings;

import app.ui3.EditTextListener;
import app.ui3.ObserverRegistry;

import app.lang.Language;


import app.workspace.WorkspaceFragment;

import com.taltelin.mobilecore.customctrl.CustButton;
import com.taltelin.mobilecore.customctrl.CustEditText;

import java.util.Date;
import java.util.Locale;
import java.util.Timer;

public class OneTimePasswordFragment extends WorkspaceFragment implements EditTextListener {
    public static final int defaultState = 0;

    public WebPageView activityHelper;
    public PopoverFragment presenter;
    public Activity activity2;
    /**
     * Checked for null before every call; receives the code on submit, and null with false from
     * onStateChange.
     */
    public OnCredentialsListener callback2 = null;
    public final ForgotPasswordViews views = new ForgotPasswordViews();

    /**
     * Non-null only between onResume and onPause.
     */
    public Timer otpTimer = null;

    /**
     * submit reads this mirror, never the field itself; onTextEntered sets it, and onTextCleared
     * and clearOtp empty it.
     */
    public String otpText = "";
    public int loginMode = 1;
    public CustEditText focusedField = null;
    /**
     * updateFields copies the server request time into requestTime and stamps waitStartTime with
     * the local time at that moment; refreshRequestButton counts down from waitStartTime.
     */
    public Date requestTime = android.support.v4.media.session.DateUtils.epochDate(), waitStartTime = android.support.v4.media.session.DateUtils.epochDate();
    /**
     * Reset to false on every resume and passed unchanged to onCredentials by submit.
     */
    public Boolean authorized = false;
    public FragmentManager savedState = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context sets activity2; the helper and presenter are each created once
        // and kept across later attaches.
        if (context instanceof Activity) {
            activity2 = (Activity) context;
            if (activityHelper == null && activity2 != null) activityHelper = new WebPageView(activity2);
            if (presenter == null) {
                presenter = new PopoverFragment();
                presenter.dismissListener = this;
            }
        }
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int layoutId = LayoutRes.onetimepassword_view_ctrl;
        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        View view = inflater.inflate(layoutId, container, false);
        view.findViewById(ViewIds.view_sep1);
        view.findViewById(ViewIds.view_sep2);

        // Field names do not follow the ids: the code input is remarkLabel (lbl_one_time_pw),
        // Cancel is loginIdEdit, Refresh is ssidEdit and Open is thirdButton.
        views.titleLabel = view.findViewById(ViewIds.lbl_Title);
        views.subtitleLabel = view.findViewById(ViewIds.lblCap_ReqTime);
        views.captionLabel = view.findViewById(ViewIds.lblVal_ReqTime);
        views.footerLabel = view.findViewById(ViewIds.lbl_remark);
        views.remarkLabel = view.findViewById(ViewIds.lbl_one_time_pw);
        views.okButton = view.findViewById(ViewIds.btn_Login);
        views.loginIdEdit = view.findViewById(ViewIds.btn_Cancel);
        views.ssidEdit = view.findViewById(ViewIds.btn_Refresh);
        views.thirdButton = view.findViewById(ViewIds.btn_Open);

        views.progressBar = view.findViewById(ViewIds.icon_loading);

        views.layoutContainer = view.findViewById(ViewIds.view_Skip_Authorization);
        views.logoView = view.findViewById(ViewIds.img_skipAuthorization);
        view.findViewById(ViewIds.lblCap_SkipAuth);
        views.actionButton = view.findViewById(ViewIds.btn_Terms);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Routes text changes of the code input to onTextEntered and onTextCleared, which keep
        // otpText current.
        if (views.remarkLabel != null) views.remarkLabel.changeListener = this;

        // Each listener is attached only if its view was found in the inflated layout.
        if (views.okButton != null) {
            views.okButton.setOnClickListener(new ClickRouter(this, 8));
        }
        if (views.loginIdEdit != null) {
            views.loginIdEdit.setOnClickListener(new ActionClickListener(this, 11));
        }
        if (views.ssidEdit != null) {
            views.ssidEdit.setOnClickListener(new ClickDispatcher(this, 20));
        }
        if (views.thirdButton != null) {
            views.thirdButton.setOnClickListener(v -> {
                // Opens the key app or the notice app, depending on the token kind.
                if (appDelegate != null)
                    appDelegate.openUrl(isTokenPro() ? "keyapp://" : "noticeapp://");
            });
        }
        if (views.logoView != null) {
            views.logoView.setOnClickListener(new TableClickHandler(this, 15));
        }
        if (views.actionButton != null) {
            views.actionButton.setOnClickListener(new app.infobar.ActionClickListener(this, 9));
        }

        // Sets the skip control to its false state as soon as the view exists; onResume does the
        // same again.
        setSkipVisibility(views.logoView, false);

        savedState = getChildFragmentManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void markPaused() {
        // Cleared again in onLeaveHandled.
        pausedFlag = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // OTPMethod is not registered; it is refreshed through refreshAll and onLanguageChanged
        // instead.
        tradeSettings.register(this, AppDataKey.OTPReqTime);
        tradeSettings.register(this, AppDataKey.OTPSupportNum);
        tradeSettings.register(this, AppDataKey.OTPWaitTime);
        tradeSettings.register(this, AppDataKey.SmsNum);

        // Reads current values before any change notification arrives, then restyles the input
        // without clearing it.
        refreshAll();
        requestAuthCode(false);

        // Every onResume call adds these controls to pendingSymbols again.
        pendingSymbols.add(views.loginIdEdit);
        pendingSymbols.add(views.okButton);
        pendingSymbols.add(views.ssidEdit);
        pendingSymbols.add(views.thirdButton);
        authorized = false;

        if (views.logoView != null) setSkipVisibility(views.logoView, false);

        onLanguageChanged(appSettings.language);

        // One timer ticks every second while the fragment is started and drives the request-button
        // countdown. The null check stops a second timer from being created if onResume runs twice
        // without onPause.
        if (otpTimer == null) {
            otpTimer = new Timer("OTPTimer_Second");
            // First tick runs at once, then every 1000 ms.
            otpTimer.schedule(new PollTask(this, null), 0, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The timer is cancelled and observers are removed here, in onPause, as the counterpart of onResume,
        // so no ticks or data updates arrive after the fragment stops.
        if (otpTimer != null) {
            // A cancelled Timer cannot be rescheduled, so the field is nulled and onResume builds
            // a new one.
            otpTimer.cancel();
            otpTimer = null;
        }

        // Same four keys as registered in onResume, so no notifications outlive the pause.
        tradeSettings.unregister(this, AppDataKey.OTPReqTime);
        tradeSettings.unregister(this, AppDataKey.OTPSupportNum);
        tradeSettings.unregister(this, AppDataKey.OTPWaitTime);
        tradeSettings.unregister(this, AppDataKey.SmsNum);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle outState) {
        super.onCreate(outState);
    }

    @Override
    public void onLeaveHandled(final boolean hidden) {
        // Posts a refresh only when the fragment is not started, and always clears the flag set by
        // markPaused.
        if (!isStarted) postRefresh();
        pausedFlag = false;
    }

    @Override
    public void onLanguageChanged(final Language lang) {
        // Re-runs the OTPMethod branch because the token label, request button and remark are all
        // built from localized strings.
        updateTitleWidth();
        setViewTextRes(views.titleLabel, StringResIds.TT_ONE_TIME_PW);
        setViewTextRes(views.subtitleLabel, StringResIds.LBL_REQUEST_TIME);
        setViewTextRes(views.loginIdEdit, StringResIds.BTN_CANCEL);
        updateFields(AppDataKey.OTPMethod, tradeSettings);
    }

    @Override
    public void onThemeChanged(final ThemeColor theme) {
        super.onThemeChanged(theme);

        // Fixed colours are applied after the theme, so they override whatever super set for these
        // two buttons.
        if (views.ssidEdit != null)
            views.ssidEdit.setColors(Color.DKGRAY, Color.GRAY);
        if (views.thirdButton != null)
            views.thirdButton.setColors(Color.DKGRAY, Color.GRAY);
    }

    @Override
    public void onTextEntered(final CustEditText source, final String text) {
        // Only the code input is tracked; text from any other source is ignored.
        if (source == views.remarkLabel) otpText = text;
    }

    @Override
    public void onTextCleared(final CustEditText source) {
        if (source == views.remarkLabel) otpText = "";
    }

    /**
     * submit passes true when the code is empty; focus changes and onResume pass false.
     */
    public final void requestAuthCode(final boolean clear) {
        final int titleId = StringResIds.LBL_AUTH_CODE;

        AppUtils.runOnUiThread(new EditTextStyler(this, views.remarkLabel, clear, titleId), activity2);
    }

    /**
     * The overlay is shown first. With an empty code it is hidden again after
     * requestAuthCode(true), and no callback is made.
     */
    public final void submit() {
        boolean shouldSend = true;

        setOverlayState(true);

        if (android.support.v4.media.SharedHelpers.isEmpty(otpText)) {
            requestAuthCode(true);
            shouldSend = false;
        }

        if (shouldSend) {
            if (callback2 != null) callback2.onCredentials(this, otpText, authorized);
        } else {
            setOverlayState(false);
        }
    }

    /**
     * A None key or a null settings object is ignored. The OTPWaitTime and OTPMethod branches
     * recurse once with SmsNum to rebuild the remark; the SmsNum branch does not recurse, so the
     * depth stays at one.
     */
    public final void updateFields(final AppDataKey source, final TradeSettings trade) {
        if (source == AppDataKey.None || trade == null)
            return;

        // Changes that affect the remark are followed by a refresh of the SMS number text
        final AppDataKey targetField = AppDataKey.SmsNum;

        switch (source) {
            case OTPReqTime:
                // requestTime changes only when it is unset or differs from trade.serverTime, so
                // repeated identical notifications do not restart the countdown; the caption is
                // rewritten either way.
                if (android.support.v4.media.session.DateUtils.isUnset(requestTime) || !requestTime.equals(trade.serverTime)) {
                    android.support.v4.media.session.DateUtils.setDateFrom(requestTime, trade.serverTime, false);

                    // If the copy leaves requestTime unset, waitStartTime goes back to epoch, and
                    // refreshRequestButton then uses an elapsed time of 0.
                    waitStartTime = android.support.v4.media.session.DateUtils.isUnset(requestTime) ? android.support.v4.media.session.DateUtils.epochDate() : trade.localTime;
                    refreshRequestButton();
                }

                setViewText(views.captionLabel, QuoteFormatter.formatDate(QuoteColumn.Time, trade.serverTime));
                break;

            case OTPWaitTime:
                refreshRequestButton();
                updateFields(targetField, trade);
                break;

            case OTPMethod:
                setViewTextRes(views.thirdButton, isTokenPro() ? StringResIds.LBL_TOKENPRO : StringResIds.LBL_ALERTPRO);

                AppUtils.runOnUiThread(() -> {
                    // The button that opens the token app is shown only for soft tokens.
                    if (views.thirdButton != null) {
                        views.thirdButton.setVisibility(isSoftToken() ? View.VISIBLE : View.GONE);
                    }
                }, AppBaseDelegate.currentActivity);

                refreshRequestButton();
                updateFields(targetField, trade);
                break;

            case OTPSupportNum:
            case SmsNum: {
                // Soft tokens blank both the SMS number and the minutes. For example, otpWaitTime
                // 300 gives "5", while 59, 0 or Integer.MIN_VALUE give 0 and so "".
                final int remarkId = (isSoftToken() ? StringResIds.LBL_SOFTTOKEN_REMARK : StringResIds.LBL_AUTH_CODE_REMARK);
                String remark = AppUtils.getStringRes(remarkId);
                String smsNumber = (isSoftToken() || android.support.v4.media.SharedHelpers.isEmpty(trade.smsNum)) ? "" : trade.smsNum;
                int timeValue = (trade.otpWaitTime == Integer.MIN_VALUE || trade.otpWaitTime <= 0) ? 0 : (trade.otpWaitTime / 60);
                String minutesText = (isSoftToken() || timeValue <= 0) ? "" : String.format(Locale.US, "%d", timeValue);
                String remarkText = android.support.v4.media.SharedHelpers.isEmpty(trade.otpSupportNum) ? "" : trade.otpSupportNum;
                // The three arguments fill the resource format in order; String.format ignores any
                // the format does not use.
                remark = String.format(Locale.US, remark, smsNumber, minutesText, remarkText);

                setViewText(views.footerLabel, remark);
            }
            break;

            default:
                break;
        }
    }

    public final void refreshLoginButton() {
        int titleId = IntEnums.ordinal(loginMode);

        // Results 1 and 2 from IntEnums.ordinal(loginMode) title the button OK; any other result titles it
        // Login.
        switch (titleId) {
            case 1:
            case 2:
                titleId = StringResIds.BTN_OK;
                break;

            default:
                titleId = StringResIds.BTN_LOGIN;
        }

        // The switch always assigns a resource id, so the empty-string branch is reached only if a
        // resource id equals Integer.MIN_VALUE.
        String title = (titleId != Integer.MIN_VALUE ? AppUtils.getStringRes(titleId) : "");
        setViewText(views.okButton, title);

        // Computed before posting, so the posted lambda uses the value read here.
        Boolean smsVisible = !android.support.v4.media.SharedHelpers.isEmpty(tradeSettings.smsNum);
        AppUtils.runOnUiThread(() -> {
            if (views.footerLabel != null) {
                views.footerLabel.setVisibility(smsVisible ? View.VISIBLE : View.GONE);
            }
        }, activity2);
    }

    /**
     * Clears both the mirror and the field, so a later submit cannot resend the old code.
     */
    public final void clearOtp() {
        otpText = "";
        AppUtils.runOnUiThread(() -> {
            if (views.remarkLabel != null) {
                views.remarkLabel.setText("");
            }
        }, activity2);
    }

    @Override
    public void onEditTextFocused(final CustEditText control) {
        // Moves the highlight: the previous field loses it and the new one gains it; a null
        // control only clears it, as onImeAction uses.
        setEditTextFocus(control);
        requestAuthCode(false);

        if (focusedField != null) {
            focusedField.setHighlight(false);
            focusedField = null;
        }

        if (control != null) {
            focusedField = control;
            control.setHighlight(true);
        }
    }

    @Override
    public void onEditTextBlurred(final CustEditText control) {
        if (control != null) control.setHighlight(false);
    }

    @Override
    public void onImeAction(final CustEditText control, final int imeCode) {
        // An IME action on the code input submits; on any other field it drops focus; a null
        // control does nothing.
        final boolean changePasswordCtrl = (control != null && control == views.remarkLabel);

        if (control == null) {
        } else if (!changePasswordCtrl) onEditTextFocused(null);
        else {
            final CustButton button = views.okButton;
            submit();
        }
    }

    /**
     * Compared in upper case, so "x", "X", "z" and "Z" all count; a null method becomes "" and
     * yields false.
     */
    public final boolean isSoftToken() {
        final String type = tradeSettings.otpMethod;
        String caps = (type != null ? type.toUpperCase() : "");
        return caps.equals("X") || caps.equals("Z");
    }

    /**
     * Only "Z" qualifies, so every token-pro method is also a soft token.
     */
    public final boolean isTokenPro() {
        final String type = tradeSettings.otpMethod;
        String caps = (type != null ? type.toUpperCase() : "");
        return caps.equals("Z");
    }

    public final void refreshRequestButton() {
        // Recomputed from the clock on each call. Example: otpWaitTime 60 with 15.4 s elapsed
        // gives (int) 44.6 = 44, so the label is the title, a new line and "(44)". At 60 s or
        // more, wait is Integer.MIN_VALUE and the caption is empty.
        double delta = android.support.v4.media.session.DateUtils.isUnset(waitStartTime) ? 0 : android.support.v4.media.session.DateUtils.elapsedSeconds(waitStartTime);
        int wait = (tradeSettings.otpWaitTime > delta ? (int) (tradeSettings.otpWaitTime - delta) : Integer.MIN_VALUE);
        String title = AppUtils.getStringRes(StringResIds.BTN_REQUEST);
        String caption = (wait > 0 ? String.format(Locale.US, "\n(%d)", wait) : "");
        AppUtils.runOnUiThread(new UiTask(this, wait, 7), activity2);
        setViewText(views.ssidEdit, String.format(Locale.US, "%s%s", title, caption));
    }

    @Override
    public void setOverlayState(boolean loading) {
        // Records the state, then refreshes the request button and toggles the login button so
        // both match it.
        overlayVisible = loading;
        AppUtils.runOnUiThread(new StateUpdater(this, loading, 3), activity);

        refreshRequestButton();
        AppUtils.runOnUiThread(() -> {
            // The login button takes no second tap while a submission is in flight.
            if (views.okButton != null) {
                views.okButton.setEnabled(!loading);
            }
        }, activity2);
    }

    @Override
    public void onStateChange(final PopoverFragment fragment) {
        if (callback2 != null) callback2.onCredentials(this, null, false);
    }

    /**
     * Clears the entered code, hides the overlay and re-reads every field, in that order.
     */
    public void retry() {
        clearOtp();
        setOverlayState(false);
        refreshAll();
    }

    /**
     * OTPReqTime runs before OTPWaitTime so the countdown drawn by the latter starts from the
     * updated waitStartTime; refreshLoginButton comes last.
     */
    public void refreshAll() {
        updateFields(AppDataKey.OTPMethod, tradeSettings);
        updateFields(AppDataKey.OTPReqTime, tradeSettings);
        updateFields(AppDataKey.OTPWaitTime, tradeSettings);
        refreshLoginButton();
    }

    public final void setSkipVisibility(ImageView button, final boolean skipState) {
        AppUtils.runOnUiThread(new UpdateTask(this, button, skipState, 1), activity2);
    }

    @Override
    public void onDataChanged(final ObserverRegistry observable, final AppDataKey dataKey) {
        super.onDataChanged(observable, dataKey);

        if (observable instanceof TradeSettings) updateFields(dataKey, (TradeSettings) observable);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
