/*
 * Drives the login screen for one derivatives account kind. onCreateView binds the layout's
 * widgets into a LoginViews holder. onViewCreated wires the clicks and creates the browser, OTP
 * and change-password overlays once. onResume refills saved credentials and registers for session
 * changes, and onPause removes those registrations. Connection state, read on resume and on each
 * matching data change, goes through handleStatus, which sets the loading display and posts
 * follow-up work to the UI thread; a login starts from the last field, a token from onLoginInfo,
 * or a biometric check in onAuthReady, and overlays report back through onConnected, which hides
 * them.
 */
package app.login2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;

import app.ids.AppBaseDelegate;
import app.ids.ClickAction;
import app.ids.ClickDispatcher;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.ids.ViewUpdateTask2;
import app.dispatch.TaskRunner;
import app.task2.ClickAdapter;
import app.ui.ClickHandler;
import app.ui2.BrowserFragment;
import app.ui3.ObserverRegistry;
import app.lang.Language;
import app.config2.DialogHelper;
import app.config2.ServerUrls;
import app.fields.AppUtils;
import app.message.Message;
import app.model4.AppDataKey;
import app.model4.ConnectionState;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import app.model4.ThemeColor;
import app.trade.settings.TradeSettings;
import app.workspace.BottomListener;
import app.workspace.WorkspaceFragment;

import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Login screen for one derivatives account kind, futures or stock options, chosen by isStockOpts.
 * Every session field, data key, URL and title below is picked by that flag, so it must be set
 * before onResume runs.
 */
public class DerivativesLoginFragment extends app.workspace.LoginFragment implements LoginResultListener, BottomListener {
    public static final int ZERO = 0;
    /**
     * Change-password overlay, built once in onViewCreated by the panel factory for the account
     * kind. handleStatus shows it, and onConnected handles its close.
     */
    public ChangePasswordFragment changePasswordTask = null;
    /**
     * One browser overlay shared by openRegisterPage, openResetPassword and openDisclaimer; each
     * sets its url and then its title, so the last call's page and title win.
     */
    public BrowserFragment regDialog = null;
    /**
     * OTP overlay created in onViewCreated; when it reports back through onConnected, pendingToken
     * is dropped.
     */
    public OtpFragment pwDialog = null;
    /**
     * Widgets bound by onCreateView. Uses below null-check each field, except onLastFieldDone,
     * which needs both text fields to exist.
     */
    public final LoginViews views = new LoginViews(null);
    /**
     * Token passed on to login by onLastFieldDone. onResume clears it, as do the OTP dialog closing and
     * state ordinal 8.
     */
    public String pendingToken = null;
    /**
     * Boxed flag read through booleanValue, so it must never be null; FALSE picks the futures
     * fields, keys and URLs, and TRUE picks the stock options ones.
     */
    public Boolean isStockOpts = Boolean.FALSE;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause3() {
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
    public void onResume() {
        super.onResume();
        // Biometric state, server info and connection state are refreshed on every resume, before
        // the paused guard, so a repeat resume still updates the loading display.
        loadBiometricState();
        loadServerInfo();
        // bondStatus is the state used for stock options and futuresStatus the one used for
        // futures.
        ConnectionState state = this.isStockOpts.booleanValue() ? this.userSession.bondStatus : this.userSession.futuresStatus;
        handleStatus(state);
        // paused serves as a guard: onResume sets it at its end, onPause and the back button clear it. While
        // it is set, a repeat onResume neither refills the fields nor registers the listeners a second
        // time.
        if (this.paused) {
            return;
        }
        this.pendingToken = null;
        // Saved values are shown only when rememberLoginId is on; otherwise, or when a saved value
        // is null, the field is set to empty. Example: rememberLoginId true, saved id "abc", null
        // password fills the id and empties the password.
        boolean z = this.userSession.rememberLoginId;
        String str = this.isStockOpts.booleanValue() ? this.userSession.stockOptsUserId : this.userSession.futuresUserId;
        String str2 = this.isStockOpts.booleanValue() ? this.userSession.stockOptsPassword : this.userSession.futuresPassword;
        EditText editText = this.views.userIdField;
        if (editText != null) {
            editText.setText(!z || str == null ? "" : str);
        }
        EditText editText2 = this.views.passwordField;
        if (editText2 != null) {
            editText2.setText(!z || str2 == null ? "" : str2);
        }
        // These registrations are undone in onPause, which uses the same keys and the same isStockOpts
        // choice. Changing the flag between the two calls would leave a listener registered.
        this.userSession.register(this, this.isStockOpts.booleanValue() ? AppDataKey.G2SOFConnStatus : AppDataKey.G2FFConnStatus);
        this.userSession.register(this, this.isStockOpts.booleanValue() ? AppDataKey.CfgG2SOFStatus : AppDataKey.CfgG2FFStatus);
        this.userSession.register(this, AppDataKey.IsNeedBiometric);
        this.paused = true;
    }

    @Override
    public void onDataChanged(ObserverRegistry observerRegistry, AppDataKey dataKey) {
        super.onDataChanged(observerRegistry, dataKey);
        // Only updates from a TradeSettings registry are acted on; null and any other registry are
        // ignored after the superclass has seen them.
        if (observerRegistry == null || !(observerRegistry instanceof TradeSettings)) {
            return;
        }
        TradeSettings tradeSettings = (TradeSettings) observerRegistry;
        // React to connection state, server configuration and biometric changes
        switch (dataKey.ordinal()) {
            case 25:
                handleStatus(tradeSettings.futuresStatus);
                return;
            case 26:
                handleStatus(tradeSettings.bondStatus);
                return;
            case 31:
            case 32:
                loadServerInfo();
                return;
            case 106:
                loadBiometricState();
                return;
            default:
                return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the paused guard so the next onResume refills the fields and registers again.
        this.paused = false;
        this.userSession.unregister(this, this.isStockOpts.booleanValue() ? AppDataKey.G2SOFConnStatus : AppDataKey.G2FFConnStatus);
        this.userSession.unregister(this, this.isStockOpts.booleanValue() ? AppDataKey.CfgG2SOFStatus : AppDataKey.CfgG2FFStatus);
        this.userSession.unregister(this, AppDataKey.IsNeedBiometric);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Resets the loading display with no text and the flag off before any status is handled.
        showLoading(null, false);
        CustImageButton custImageButton = this.views.backButton;
        if (custImageButton != null) {
            custImageButton.setOnClickListener(new ClickActionListener(this, 0));
        }
        Button button = this.views.primaryButton;
        if (button != null) {
            button.setOnClickListener(new ClickDispatcher(this, 12));
        }
        Button button2 = this.views.secondaryButton;
        if (button2 != null) {
            button2.setOnClickListener(v -> {
                // Open account is handled by the host.
                if (this.listener != null) {
                    this.listener.onAccountLoaded(this, ScreenType2.OpenAccount, null);
                }
            });
        }
        Button button3 = this.views.resetPwdButton;
        if (button3 != null) {
            button3.setOnClickListener(new ClickAdapter(this, 14));
        }
        Button button4 = this.views.disclaimerButton;
        if (button4 != null) {
            button4.setOnClickListener(v -> openResetPassword(v));
        }
        Button button5 = this.views.contactButton;
        if (button5 != null) {
            button5.setOnClickListener(new ClickHandler(this, 9));
        }
        Button button6 = this.views.regTokenButton;
        if (button6 != null) {
            button6.setOnClickListener(new ClickAction(this, 13));
        }
        Button button7 = this.views.biometricButton;
        if (button7 != null) {
            button7.setOnClickListener(new ClickActionListener(this, 1));
        }
        // Overlays are created only while their fields are null. A view created again keeps the
        // same instances and callbacks, which finalize clears.
        if (this.regDialog == null) {
            this.regDialog = new BrowserFragment();
            this.regDialog.callback = this;
        }
        if (this.pwDialog == null) {
            this.pwDialog = new OtpFragment();
            // isG2ff is set to true for both account kinds, and it is set before initWatchedFields
            // runs.
            this.pwDialog.isG2ff = true;
            this.pwDialog.initWatchedFields();
            this.pwDialog.callback = this;
            this.pwDialog.ownerTask = this;
        }
        if (this.changePasswordTask == null) {
            // The account kind is read once here, so a later change to isStockOpts does not change
            // this panel. The cast needs the factory to return a ChangePasswordFragment for
            // ScreenType.ChangePassword.
            this.changePasswordTask = (ChangePasswordFragment) this.app.panelFactory.createPanel(ScreenType.ChangePassword, this.isStockOpts.booleanValue() ? OrderKind.StockOpts : OrderKind.Futures, true);
            this.changePasswordTask.callback = this;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public final void loadBiometricState() {
        // Biometric login is offered only when ids are remembered and the biometric id and the
        // saved user id for this kind are both non-empty and equal. Example: both "abc" gives
        // true, and "abc" against "abd" gives false.
        String str = this.isStockOpts.booleanValue() ? this.userSession.bioStockOptsLoginId : this.userSession.bioFuturesLoginId;
        String str2 = this.isStockOpts.booleanValue() ? this.userSession.stockOptsUserId : this.userSession.futuresUserId;
        boolean z = this.userSession.rememberLoginId && !android.support.v4.media.SharedHelpers.isEmpty(str) && !android.support.v4.media.SharedHelpers.isEmpty(str2) && str.equals(str2);
        // The result goes to ViewUpdateTask2 mode 2, which is posted through runOnUiThread, so
        // this method can be called from onResume or from onDataChanged.
        ViewUpdateTask2 viewUpdateTask2 = new ViewUpdateTask2(this, z, 2);
        Locale locale = AppUtils.VIETNAM_LOCALE;
        AppUtils.runOnUiThread(viewUpdateTask2, AppBaseDelegate.currentActivity);
    }

    public final void loadServerInfo() {
        // Picks the kind's link, server URL and text cached for the app's current language, and
        // hands them to ViewTextUpdater mode 0 on the UI thread.
        String str = this.isStockOpts.booleanValue() ? this.themeData.ricUrl : this.themeData.symbolUrl;
        this.isStockOpts.booleanValue();
        Objects.requireNonNull(this.themeData);
        ViewTextUpdater viewTextUpdater = new ViewTextUpdater(this, str, null, this.isStockOpts.booleanValue() ? this.themeData.getStockOptsUrl() : this.themeData.getFuturesUrl(), this.isStockOpts.booleanValue() ? this.themeData.quoteCache.getString(ServerUrls.appState.language) : this.themeData.chartCache.getString(ServerUrls.appState.language), 0);
        Locale locale = AppUtils.VIETNAM_LOCALE;
        AppUtils.runOnUiThread(viewTextUpdater, AppBaseDelegate.currentActivity);
    }

    // Updates the loading indicator and schedules follow-up work for the given connection state
    public final void handleStatus(ConnectionState connectionState) {
        Runnable delayedActionRunnable;
        // connectionState must not be null. Ordinals 1 and 6 clear the text, 3 and 5 show the
        // login-in-progress text with the flag on, and 4, 7 and 8 post a follow-up; any other
        // ordinal does nothing.
        switch (connectionState.ordinal()) {
            case 1:
            case 6:
                showLoading("", false);
                return;
            case 3:
            case 5:
                showLoading(AppUtils.getStringRes(StringResIds.LBL_PROCESS_LOGIN), true);
                return;
            case 4:
                showLoading("", false);
                delayedActionRunnable = new DelayedActionRunnable(this, 1);
                break;
            case 7:
                // Sets the paused guard so that onResume will not refill or re-register while this
                // follow-up runs.
                this.paused = true;
                showLoading(null, false);
                delayedActionRunnable = new TaskRunner(this, 16);
                break;
            case 8: {
                this.pendingToken = null;
                // Ordinal 8 drops any pending token and queues the change-password overlay to be
                // shown on the UI thread.
                delayedActionRunnable = () -> showOverlay(this.changePasswordTask, true);
                Locale locale = AppUtils.VIETNAM_LOCALE;
                break;
            }
            default:
                return;
        }
        // Only the cases that break out of the switch reach this post; every other case has
        // already returned.
        AppUtils.runOnUiThread(delayedActionRunnable, AppBaseDelegate.currentActivity);
    }

    @Override
    public void onStatusChanged(WorkspaceFragment workspaceFragment, int i, boolean z) {
    }

    @Override
    public void onLoginInfo(WorkspaceFragment workspaceFragment, String str, Boolean bool) {
        // The token is stored before the login call so onLastFieldDone passes it on; a null token
        // only clears the stored one and starts no login.
        this.pendingToken = str;
        if (str != null) {
            onLastFieldDone(this.views.primaryButton);
            Objects.requireNonNull(this.pendingToken);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching. The root must be a ViewGroup, because it becomes
        // helper.container, which onThemeChanged colours and the open methods post to.
        View inflate = layoutInflater.inflate(LayoutRes.derivatives_login_view_ctrl, viewGroup, false);
        this.helper.container = (ViewGroup) inflate;
        // An id missing from the layout leaves its field null, and the null checks elsewhere then
        // skip that widget.
        this.views.backButton = (CustImageButton) inflate.findViewById(ViewIds.btn_Back);
        this.views.userIdField = (EditText) inflate.findViewById(ViewIds.txt_EditID);
        this.views.passwordField = (EditText) inflate.findViewById(ViewIds.txt_EditPwd);
        this.views.primaryButton = (Button) inflate.findViewById(ViewIds.btn_Login);
        this.views.secondaryButton = (Button) inflate.findViewById(ViewIds.btn_OpenAccount);
        this.views.resetPwdButton = (Button) inflate.findViewById(ViewIds.btn_ResetPwd);
        this.views.disclaimerButton = (Button) inflate.findViewById(ViewIds.btn_Disclaimer);
        this.views.contactButton = (Button) inflate.findViewById(ViewIds.btn_Contact);
        this.views.regTokenButton = (Button) inflate.findViewById(ViewIds.btn_RegToken);
        this.views.biometricButton = (Button) inflate.findViewById(ViewIds.btn_Biometric);
        this.views.titleText = (TextView) inflate.findViewById(ViewIds.txt_Title);
        this.views.biometricLabel = (TextView) inflate.findViewById(ViewIds.lbl_Biometric);
        this.views.imageView = (ImageView) inflate.findViewById(ViewIds.img_Biometric);
        this.views.separatorView = inflate.findViewById(ViewIds.viewSep);
        this.views.titleTopImage = (ImageView) inflate.findViewById(ViewIds.imgTitleTop);
        this.views.separatorHeadImage = (ImageView) inflate.findViewById(ViewIds.imgView_imgSep);
        this.views.titleLayout = (RelativeLayout) inflate.findViewById(ViewIds.viewTitle);
        return inflate;
    }

    @Override
    public void onThemeChanged(ThemeColor themeColor) {
        // Reapplies the theme's colours and images to each bound widget, skipping any that were
        // not found.
        ViewGroup viewGroup = this.helper.container;
        if (viewGroup != null) {
            viewGroup.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
        }
        View view = this.views.separatorView;
        if (view != null) {
            view.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
        }
        ImageView imageView = this.views.titleTopImage;
        if (imageView != null) {
            imageView.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE_TOP));
        }
        RelativeLayout relativeLayout = this.views.titleLayout;
        if (relativeLayout != null) {
            relativeLayout.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE));
        }
        ImageView imageView2 = this.views.separatorHeadImage;
        if (imageView2 != null) {
            imageView2.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_SEP_HEAD));
        }
    }

    @Override
    public void onLanguageChanged(Language language) {
        TextView textView = this.views.titleText;
        if (textView != null) {
            // Only the title depends on the account kind; the other labels are the same for both
            // kinds.
            textView.setText(AppUtils.getStringRes(this.isStockOpts.booleanValue() ? StringResIds.LBL_ACCOUNT_STOCKOPTS : StringResIds.LBL_ACCOUNT_DERIVATIVES));
        }
        EditText editText = this.views.userIdField;
        if (editText != null) {
            editText.setHint(AppUtils.getStringRes(StringResIds.LBL_USER_ID));
        }
        EditText editText2 = this.views.passwordField;
        if (editText2 != null) {
            editText2.setHint(AppUtils.getStringRes(StringResIds.LBL_PASSWORD));
        }
        Button button = this.views.primaryButton;
        if (button != null) {
            button.setText(AppUtils.getStringRes(StringResIds.BTN_LOGIN));
        }
        Button button2 = this.views.secondaryButton;
        if (button2 != null) {
            button2.setText(AppUtils.getStringRes(StringResIds.TT_MENU_OPEN_ACCOUNT));
        }
        Button button3 = this.views.resetPwdButton;
        if (button3 != null) {
            button3.setText(AppUtils.getStringRes(StringResIds.BTN_FORGOT_PW));
        }
        Button button4 = this.views.disclaimerButton;
        if (button4 != null) {
            button4.setText(AppUtils.getStringRes(StringResIds.LBL_DISCLAIMER));
        }
        Button button5 = this.views.contactButton;
        if (button5 != null) {
            button5.setText(AppUtils.getStringRes(StringResIds.LBL_CONTACT));
        }
        TextView textView2 = this.views.biometricLabel;
        if (textView2 != null) {
            textView2.setText(AppUtils.getStringRes(StringResIds.LBL_BIOMETRIC));
        }
    }

    public void openRegisterPage(View view) {
        // The URL is read from app.serverUrls rather than from themeData as in loadServerInfo.
        String e = this.isStockOpts.booleanValue() ? this.app.serverUrls.getStockOptsUrl() : this.app.serverUrls.getFuturesUrl();
        BrowserFragment browserFragment = this.regDialog;
        if (browserFragment != null) {
            browserFragment.url = e;
            showOverlay(this.regDialog, true);
            // The title follow-up is posted to the container's queue, so it runs on a later UI
            // pass after the overlay has been shown.
            this.helper.container.post(new DelayedActionRunnable(this, 0));
        }
    }

    public void openResetPassword(View view) {
        String e = this.isStockOpts.booleanValue() ? this.app.serverUrls.getStockOptsUrl() : this.app.serverUrls.getFuturesUrl();
        BrowserFragment browserFragment = this.regDialog;
        if (browserFragment != null) {
            browserFragment.url = e;
            showOverlay(this.regDialog, true);
            this.helper.container.post(new LabelUpdateRunnable(this, 1));
        }
    }

    public void openDisclaimer(View view) {
        // Uses the ricUrl or symbolUrl pair, which loadServerInfo reads from themeData, but here
        // from app.serverUrls.
        String str = this.isStockOpts.booleanValue() ? this.app.serverUrls.ricUrl : this.app.serverUrls.symbolUrl;
        BrowserFragment browserFragment = this.regDialog;
        if (browserFragment != null) {
            browserFragment.url = str;
            showOverlay(this.regDialog, true);
            this.helper.container.post(() -> {
                this.regDialog.title = AppUtils.getStringRes(StringResIds.LBL_REG_DEVICE);
                this.regDialog.updateTitle();
            });
        }
    }

    @Override
    public void onAuthReady() {
        // needBiometric is unboxed below, so it must not be null.
        Boolean valueOf = this.userSession.needBiometric;
        String str = this.isStockOpts.booleanValue() ? this.userSession.bioStockOptsLoginId : this.userSession.bioFuturesLoginId;
        String str2 = this.isStockOpts.booleanValue() ? this.userSession.stockOptsUserId : this.userSession.futuresUserId;
        String str3 = this.isStockOpts.booleanValue() ? this.userSession.stockOptsPassword : this.userSession.futuresPassword;
        // A login runs only when a biometric id exists, biometrics are needed, and that id equals
        // the saved user id. Example: bio id "abc", saved id "abc" and needBiometric true log in
        // as "abc", while a saved id "abd" shows the not-registered message.
        if (android.support.v4.media.SharedHelpers.isEmpty(str) || !valueOf.booleanValue() || !str.equals(str2)) {
            DialogHelper.showMessageOnly(AppUtils.getStringRes(StringResIds.LBL_BIOMETRIC_NOT_REG));
            return;
        }
        // No token is passed, and all four flags are false, while the typed login in
        // onLastFieldDone passes true for the first and third.
        login(str2, str3, null, false, false, false, false);
    }

    @Override
    public void onConnected(WorkspaceFragment workspaceFragment, boolean z) {
        // When the browser closes it is only hidden, and the OTP overlay's close also drops the
        // token. When change-password closes while the kind's state is still ForceChgPW, stock
        // options is set to Disconnected or futures calls reconnectG2ff(false). Any other fragment
        // is ignored and nothing is hidden.
        ConnectionState connectionState = ConnectionState.ForceChgPW;
        if (workspaceFragment != this.regDialog) {
            if (workspaceFragment == this.pwDialog) {
                this.pendingToken = null;
            } else {
                if (workspaceFragment != this.changePasswordTask) {
                    return;
                }
                if (this.isStockOpts.booleanValue()) {
                    if (this.userSession.bondStatus == connectionState) {
                        this.app.networkManager.setStatus(AppDataKey.G2SOFConnStatus, ConnectionState.Disconnected);
                    }
                } else if (this.userSession.futuresStatus == connectionState) {
                    this.app.networkManager.reconnectG2ff(false);
                }
            }
        }
        hideOverlay(true);
    }

    @Override
    public void onLastFieldDone(View view) {
        // The keyboard is hidden first; then the typed id and password are sent with any token
        // from onLoginInfo.
        hideKeyboardForView(view);
        login(this.views.userIdField.getText().toString(), this.views.passwordField.getText().toString(), this.pendingToken, true, false, true, false);
    }

    @Override
    public void onLoginResult(String str, String str2) {
        // Each result that reaches this method is shown under the fixed login-failure text, with
        // str2 and then str passed as its details.
        DialogHelper.showDetailMessage(AppUtils.getStringRes(StringResIds.MSG_LOGIN_FAIL), str2, str, true);
    }

    @Override
    public void onTimeUpdated(WorkspaceFragment workspaceFragment, Date date, boolean z) {
    }

    @Override
    public void onAccountUpdated(WorkspaceFragment workspaceFragment, ScreenType2 screenType2, Message message) {
    }

    @Override
    public void onOrderSent(PanelLayout panelLayout, ScreenType screenType, OrderKind orderKind, String str) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Drops the overlays' references back to this fragment after the superclass finalizer has
        // run.
        BrowserFragment browserFragment = this.regDialog;
        if (browserFragment != null) {
            browserFragment.callback = null;
            this.regDialog = null;
        }
        if (this.pwDialog != null) {
            this.pwDialog.callback = null;
            this.pwDialog.ownerTask = null;
            this.pwDialog = null;
        }
        ChangePasswordFragment changePasswordFragment = this.changePasswordTask;
        if (changePasswordFragment != null) {
            changePasswordFragment.callback = null;
            this.changePasswordTask = null;
        }
    }
}
