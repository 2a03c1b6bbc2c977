/*
 * Runs the equity login screen. onCreateView collects widgets into a LoginViews holder, and
 * onViewCreated wires the buttons and creates four child screens that call back into this
 * fragment. onResume fills the ID and password fields and registers for three session data keys.
 * Changes arrive in onDataChanged and go to handleLoginStatus, updateLinkButtons or
 * refreshBiometric, and each of these posts its widget work to the UI thread. Login goes through
 * the inherited login method, called from the login button, from onLoginInfo, or from onAuthReady
 * for biometric sign-in; the paused flag ties handleLoginStatus, onResume and onPause together.
 */
package app.login2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ids.AppBaseDelegate;
import app.ids.ClickAction;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.dispatch.UiTask;
import app.fields.AppUtils;
import app.layout.ClickDispatcher;
import app.layout.ViewStateTask;
import app.config2.DialogHelper;
import app.ui.ClickHandler;
import app.ui2.BrowserFragment;
import app.ui3.ObserverRegistry;
import app.trade.settings.TradeSettings;
import app.model4.ConnectionState;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.lang.Language;
import app.message.Message;
import app.workspace.BottomListener;
import app.workspace.LoginFragment;
import app.workspace.WorkspaceFragment;

import java.util.Date;
import java.util.Objects;

/**
 * Login screen that wires its buttons to shared click dispatchers and hosts four child screens
 * (browser, OTP, change password, forgot password) whose callbacks point back here. The child
 * screens are created once in onViewCreated and unhooked in finalize.
 */
public class LoginFragment2 extends LoginFragment implements LoginResultListener , BottomListener {
    /**
     * Filled in onCreateView. Any id absent from the layout leaves its field null, which is why
     * later code checks for null.
     */
    public final LoginViews views = new LoginViews(null);
    /**
     * Browser overlay shared by the three link handlers; each handler loads a different URL into
     * it before showing it.
     */
    public BrowserFragment checkFragment = null;
    public OtpFragment tokenFragment = null;
    public ChangePasswordFragment changePwdFragment = null;
    public ForgotPwdFragment forgotPwdFragment = null;
    /**
     * User id from onLoginInfo, passed as the third argument to login. It is cleared on a resume
     * that is not paused, when the OTP screen reports back, and before the change-password overlay
     * opens.
     */
    public String pendingUserId = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {

        // The root is kept in helper.container, which onThemeChanged colours and the link handlers
        // post tasks onto.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(LayoutRes.equity_login_view_ctrl, parent, false);
        helper.container = viewGroup;

        views.backButton = viewGroup.findViewById(ViewIds.btn_Back);
        views.userIdField = viewGroup.findViewById(ViewIds.txt_EditID);
        views.passwordField = viewGroup.findViewById(ViewIds.txt_EditPwd);
        views.primaryButton = viewGroup.findViewById(ViewIds.btn_Login);
        views.secondaryButton = viewGroup.findViewById(ViewIds.btn_OpenAccount);
        views.resetPwdButton = viewGroup.findViewById(ViewIds.btn_ResetPwd);
        views.disclaimerButton = viewGroup.findViewById(ViewIds.btn_Disclaimer);
        views.contactButton = viewGroup.findViewById(ViewIds.btn_Contact);
        views.regTokenButton = viewGroup.findViewById(ViewIds.btn_RegToken);
        views.biometricButton = viewGroup.findViewById(ViewIds.btn_Biometric);
        views.biometricLabel = viewGroup.findViewById(ViewIds.lbl_Biometric);
        views.imageView = viewGroup.findViewById(ViewIds.img_Biometric);
        views.separatorView = viewGroup.findViewById(ViewIds.viewSep);
        views.titleTopImage = viewGroup.findViewById(ViewIds.imgTitleTop);
        views.separatorHeadImage = viewGroup.findViewById(ViewIds.imgView_imgSep);
        views.titleLayout = viewGroup.findViewById(ViewIds.viewTitle);
        views.titleText = viewGroup.findViewById(ViewIds.txt_Title);

        return viewGroup;
    }

    public final void refreshBiometric() {
        // True only when biometric login is required, a biometric user id is stored and that id
        // equals the saved login id; for example, bioAlbeTiaId "u1" with loginId "u2" gives false.
        // ViewStateTask mode 1 applies the result on the UI thread.
        boolean usesAppUserId = userSession.needBiometric && !android.support.v4.media.SharedHelpers.isEmpty(userSession.bioAlbeTiaId) && userSession.bioAlbeTiaId.equals(userSession.loginId);
        AppUtils.runOnUiThread(new ViewStateTask(this, usesAppUserId, 1), AppBaseDelegate.currentActivity);
    }

    // Cases are ordinals of ConnectionState
    public final void handleLoginStatus(ConnectionState status) {
        Runnable runnable;
        // Ordinals 1 and 6 hide the loading indicator, and 3 and 5 show it with the processing
        // text; these four return without posting anything. States 4, 7 and 8 each pick a runnable
        // that is posted at the end, and every other state does nothing.
        switch (status.ordinal()) {
            case 1:
            case 6: {
                showLoading("", false);
                return;
            }
            case 3:
            case 5: {
                showLoading(AppUtils.getStringRes(StringResIds.LBL_PROCESS_LOGIN), true);
                return;
            }
            case 4: {
                showLoading("", false);
                // Logged in: the login screen asks its host to close it.
                runnable = () -> {
                    // Clearing paused lets the next onResume refill the fields and register the
                    // observers, and lets onPause unregister them.
                    paused = false;
                    if (listener != null) {
                        listener.onVisibility(this, true);
                    }
                };
                break;
            }
            case 7: {
                // Setting paused here makes the onResume that follows return before it clears the fields
                // and registers observers again.
                paused = true;
                showLoading(null, false);
                runnable = () -> showOverlay(tokenFragment, true);
                break;
            }
            case 8: {
                // The pending id is dropped first, so any later login from the button passes null
                // as the third argument.
                pendingUserId = null;
                runnable = () -> showOverlay(changePwdFragment, true);
                break;
            }
            default:
                return;
        }
        // Only cases 4, 7 and 8 reach this point; their runnable is posted through the current
        // activity.
        AppUtils.runOnUiThread(runnable, AppBaseDelegate.currentActivity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        // The loading indicator is hidden before any listener is attached.
        showLoading(null, false);
        if(views.backButton!=null){
            views.backButton.setOnClickListener(new LoginClickListener(this, 0));
        }
        if(views.primaryButton!=null){
            // The login button and onLoginInfo both go through onLastFieldDone, so both read the
            // current text of the two fields.
            views.primaryButton.setOnClickListener(v -> onLastFieldDone(v));
        }
        if(views.secondaryButton!=null){
            views.secondaryButton.setOnClickListener(new ClickHandler(this, 10));
        }
        if(views.resetPwdButton!=null){
            views.resetPwdButton.setOnClickListener(new ClickAction(this, 14));
        }
        if(views.disclaimerButton!=null){
            views.disclaimerButton.setOnClickListener(new ClickDispatcher(this, 8));
        }
        if(views.contactButton!=null){
            views.contactButton.setOnClickListener(new app.ids.ClickDispatcher(this, 13));
        }
        if(views.regTokenButton!=null){
            // The reg-token button calls onDisclaimerClick. updateLinkButtons hides it while the
            // language feed link that this click opens is empty.
            views.regTokenButton.setOnClickListener(v -> onDisclaimerClick(v));
        }
        if(views.biometricButton!=null){
            views.biometricButton.setOnClickListener(new LoginClickListener(this, 1));
        }

        // The child screens are created only once, so a recreated view reuses them; the
        // change-password one comes from the factory with OrderKind.None.
        OrderKind kind = OrderKind.None;
        if(checkFragment==null){
            checkFragment = new BrowserFragment();
            checkFragment.callback = this;
        }
        if(tokenFragment==null){
            tokenFragment = new OtpFragment();
            tokenFragment.callback = this;
            // The OTP screen also keeps this fragment as ownerTask; finalize clears that reference
            // together with the callback.
            tokenFragment.ownerTask=this;
        }
        if(changePwdFragment==null){
            // The factory result is cast directly, so for this screen type the factory must return
            // a ChangePasswordFragment.
            changePwdFragment = (ChangePasswordFragment)app.panelFactory.createPanel(ScreenType.ChangePassword, kind, true);
            changePwdFragment.callback=this;
        }
        if(forgotPwdFragment==null){
            // (the factory gives the phone shell its own, and sets the listener its requests go through)
            forgotPwdFragment = (ForgotPwdFragment) app.panelFactory.createPanel(ScreenType.ForgotPassword, kind, true);
            forgotPwdFragment.callback=this;
        }

        fragmentManager = getChildFragmentManager();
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
    public void onResume() {
        super.onResume();
        if (views.resetPwdButton != null) {
            // This button depends on a permission flag rather than on a URL, and its visibility is
            // checked again on every resume.
            views.resetPwdButton.setVisibility(app.marketPermissions.allowResetTradePwd ? View.VISIBLE: View.GONE);
        }
        refreshBiometric();

        // Link buttons and login state are refreshed on every resume, before the paused check. In
        // state 7, handleLoginStatus sets paused right away, so the field filling and registering
        // below are skipped.
        AppUtils.runOnUiThread(this::updateLinkButtons, AppBaseDelegate.currentActivity);
        this.handleLoginStatus(userSession.stockStatus);
        if(paused){
            return;
        }
        pendingUserId = null;
        // This local holds the negation of the session flag. When biometric login is not required,
        // the saved id and password are copied in, with null becoming empty; when it is required,
        // both fields are emptied.
        final boolean needBiometric = !userSession.needBiometric;
        if (views.userIdField != null) {
            final String loginId = needBiometric && userSession.loginId != null ? userSession.loginId : "";
            views.userIdField.setText(loginId);
        }

        if (views.passwordField != null) {
            final String password = needBiometric && userSession.savedPassword != null ? userSession.savedPassword : "";
            views.passwordField.setText(password);
        }
        // The three keys match the ordinals handled in onDataChanged. Setting paused afterwards
        // means a later resume skips registering again, and onPause also skips removing them.
        userSession.register(this, AppDataKey.TradeReqStatus);
        userSession.register(this, AppDataKey.CfgTradeStatus);
        userSession.register(this,AppDataKey.IsNeedBiometric);
        paused=true;
    }

    // Key ordinals: 23 login status, 33 trade config, 106 biometric flag
    @Override
    public void onDataChanged(ObserverRegistry source, AppDataKey key) {
        super.onDataChanged(source, key);
        // Only TradeSettings sources are handled, and the login status is read from that source
        // rather than from userSession.
        if (source != null && source instanceof TradeSettings) {
            TradeSettings settings = (TradeSettings) source;
            int ordinal = key.ordinal();
            if (ordinal == 23) {
                handleLoginStatus(settings.stockStatus);
            } else if (ordinal == 33) {
                AppUtils.runOnUiThread(this::updateLinkButtons, AppBaseDelegate.currentActivity);
            } else if (ordinal == 106) {
                refreshBiometric();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Observers are removed only while paused is false. onResume sets paused to true after
        // registering, so this branch does not run after a normal resume.
        if(paused){
            return;
        }
        userSession.unregister(this, AppDataKey.TradeReqStatus);
        userSession.unregister(this, AppDataKey.CfgTradeStatus);
        userSession.unregister(this, AppDataKey.IsNeedBiometric);
    }


    @Override
    public void onLoginInfo(WorkspaceFragment source, String userId, Boolean flag) {
        // The id is stored even when it is null. Only a non-null id starts an immediate login,
        // using that id and the current field text.
        pendingUserId = userId;
        if(userId!=null){
            this.onLastFieldDone(views.primaryButton);
            Objects.requireNonNull(pendingUserId);
        }
    }
    @Override
    public void onAccountUpdated(WorkspaceFragment source, ScreenType2 type, Message message) {

    }
	
	@Override
    public void onLanguageChanged(Language language) {
        
        // Every text is looked up again in the current language; widgets missing from the layout
        // are skipped.
        if (views.titleText != null) {
            views.titleText.setText(AppUtils.getStringRes(StringResIds.LBL_ACCOUNT_EQUITY));
        }

        if (views.userIdField != null) views.userIdField.setHint(AppUtils.getStringRes(StringResIds.LBL_USER_ID));
        if (views.passwordField != null) views.passwordField.setHint(AppUtils.getStringRes(StringResIds.LBL_PASSWORD));
        if (views.primaryButton != null) views.primaryButton.setText(AppUtils.getStringRes(StringResIds.BTN_LOGIN));
        if (views.secondaryButton != null) views.secondaryButton.setText(AppUtils.getStringRes(StringResIds.TT_MENU_OPEN_ACCOUNT));
        if (views.resetPwdButton != null) views.resetPwdButton.setText(AppUtils.getStringRes(StringResIds.BTN_FORGOT_PW));
        if (views.disclaimerButton != null) views.disclaimerButton.setText(AppUtils.getStringRes(StringResIds.LBL_DISCLAIMER));
        if (views.contactButton != null) views.contactButton.setText(AppUtils.getStringRes(StringResIds.LBL_CONTACT));
        if (views.biometricLabel != null) views.biometricLabel.setText(AppUtils.getStringRes(StringResIds.LBL_BIOMETRIC));
    }

    @Override
    public void onThemeChanged(ThemeColor theme) {
        // No base-class theme handling is invoked here; only the container, the separators and the
        // title images take theme values.
        if (helper.container != null) {
            helper.container.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
        }

        if (views.separatorView != null) {
            views.separatorView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
        }

        if (views.titleTopImage != null) {
            views.titleTopImage.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE_TOP));
        }

        if (views.titleLayout != null) {
            views.titleLayout.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE));
        }

        if (views.separatorHeadImage != null) {
            views.separatorHeadImage.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_SEP_HEAD));
        }
    }

    @Override
    public void onStatusChanged(WorkspaceFragment source, int status, boolean flag) {

    }

    @Override
    public void onTimeUpdated(WorkspaceFragment source, Date date, boolean flag) {

    }

    @Override
    public void onOrderSent(PanelLayout layout, ScreenType type, OrderKind kind, String text) {

    }

    @Override
    public void onConnected(WorkspaceFragment source, boolean flag) {
        // Closes the overlay when the source is one of the four child screens and ignores any
        // other source. The OTP screen also clears the pending user id. The change-password screen
        // first resets the trade session when the login state is ForceChgPW.
        if(source!=checkFragment){
            if(source==tokenFragment){
                pendingUserId=null;
            }else{
                if(source==changePwdFragment){
                    if(userSession.stockStatus==ConnectionState.ForceChgPW){
                        app.networkManager.resetTradeSession();
                    }
                }
                else if(source!=forgotPwdFragment){
                    return;
                }
            }
        }
        hideOverlay(true);
    }

    @Override
    public void onLoginResult(String smallText, String extraMessage) {
        // The dialog always carries the generic login-failed text, with extraMessage and smallText
        // passed as further detail.
        String message = AppUtils.getStringRes(StringResIds.MSG_LOGIN_FAIL);
        DialogHelper.showDetailMessage(message, extraMessage, smallText,true);
    }
    @Override
    public void onLastFieldDone(View view) {
        // The keyboard is hidden first, then login receives the typed id and password, the pending
        // user id and fixed flags. Both fields must exist, because their text is read without a
        // null check.
        hideKeyboardForView(view);
        login(views.userIdField.getText().toString(), views.passwordField.getText().toString(), pendingUserId, true, false, true, false);	
    }
    @Override
    public void onAuthReady() {
        // Biometric login reuses the saved id and password only when a biometric user id is
        // stored, userSession.hasBiometric() is true and that id equals the saved login id.
        // Otherwise a not-registered message is shown.
        if (!android.support.v4.media.SharedHelpers.isEmpty(userSession.bioAlbeTiaId) && userSession.hasBiometric() && userSession.bioAlbeTiaId.equals(userSession.loginId)) {
            login(userSession.loginId, userSession.savedPassword, null, false, false, false, false);
        } else {
            DialogHelper.showMessageOnly(AppUtils.getStringRes(StringResIds.LBL_BIOMETRIC_NOT_REG));
        }
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onPause3() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void finalize() throws Throwable {
        // Each child screen's callback is cleared before its field is set to null, and so is the
        // OTP screen's ownerTask, which removes the children's references to this fragment.
        super.finalize();
        if(checkFragment!=null){
            checkFragment.callback = null;
            checkFragment=null;
        }
        if(tokenFragment!=null){
            tokenFragment.callback = null;
            tokenFragment.ownerTask=null;
            tokenFragment=null;
        }
        if(changePwdFragment!=null){
            changePwdFragment.callback = null;
            changePwdFragment = null;
        }
        if(forgotPwdFragment!=null){
            forgotPwdFragment.callback = null;
            forgotPwdFragment = null;
        }
    }


    public void onChangePwdClick(View view) {
        if(checkFragment!=null){
            // Each link handler loads its URL into the shared browser overlay and shows it, then
            // posts a follow-up task to the container so that task runs on a later pass of the UI
            // message loop.
            checkFragment.setPayload(app.serverUrls.mainConfigUrl);

            showOverlay(checkFragment, true);
            helper.container.post(new UiTask(this, 17));
        }
    }

    public void onForgotPwdClick(View view) {
        if(checkFragment!=null){
            checkFragment.setPayload(app.serverUrls.signonBaseUrl);

            showOverlay(checkFragment, true);
            helper.container.post(new LoginRunnable(this, 1));
        }
    }
    public void onDisclaimerClick(View view) {
        if(checkFragment!=null){
            // The disclaimer link is looked up in feedCache by the current language, so the page
            // follows the language setting.
            checkFragment.setPayload(app.serverUrls.feedCache.getString(app.settings.language));

            showOverlay(checkFragment, true);
            helper.container.post(new LoginRunnable(this, 0));
        }
    }

    public static final int DEFAULT_FLAG = 0;

    /**
     * Shows each link button only while the trade config holds the link its click opens: the
     * reset-password page, the e-service page and the disclaimer. Run on the UI thread.
     */
    public final void updateLinkButtons() {
        // The disclaimer button depends on signonBaseUrl, the contact button on mainConfigUrl, and
        // the reg-token button on the current language's entry in feedCache. An empty value sets
        // the button to GONE, which frees its space.
        if (views.disclaimerButton != null) {
            views.disclaimerButton.setVisibility(android.support.v4.media.SharedHelpers.isEmpty(app.serverUrls.signonBaseUrl) ? View.GONE : View.VISIBLE);
        }
        if (views.contactButton != null) {
            views.contactButton.setVisibility(android.support.v4.media.SharedHelpers.isEmpty(app.serverUrls.mainConfigUrl) ? View.GONE : View.VISIBLE);
        }
        if (views.regTokenButton != null) {
            views.regTokenButton.setVisibility(android.support.v4.media.SharedHelpers.isEmpty(app.serverUrls.feedCache.getString(app.settings.language)) ? View.GONE : View.VISIBLE);
        }
    }
}
