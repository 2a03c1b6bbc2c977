/*
 * Base login screen that hosts credential entry, popover dialogs for password change and one-time
 * password, a loading overlay and biometric prompts, and reports outcomes to a MainListener.
 * onAttach must run first: it sets the app reference and creates the popover and message view, and
 * onCreate then builds the loading overlay from the stored activity. Resume and pause subscribe to
 * language and theme settings and to the active trade activity, unless paused is set. Login input
 * flows through submitLogin into a UserPref handed to the listener, while dialog closings come
 * back through onStateChange and onCredentials.
 */
package app.workspace;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.changepassword.ChangePasswordFragment;
import app.changepassword.ChangePasswordListener;
import app.changepassword.ForgotPasswordFragment;
import app.changepassword.OnCredentialsListener;
import app.changepassword.OneTimePasswordFragment;
import app.config2.DialogHelper;
import app.config2.ServerUrls;
import app.dialog.Alignment;
import app.dialog.PopoverFragment;
import app.dialog.StateListener;
import app.display2.TradeActivity;
import app.fields.AppUtils;
import app.ids.AnimationIds;
import app.ids.AppBaseDelegate;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.model4.ThemeColor;
import app.broker.BrokerEntry;
import app.model.UserPref;
import app.albetia.hk.AlbeTiaDialog;
import app.albetia.hk.AlbeTiaListener;
import app.touch.WebPageView;
import app.trade.settings.AppSettings;
import app.trade.settings.FontConfig;
import app.trade.settings.TradeSettings;
import app.trade.settings.TradingCache;
import app.ui3.AdapterHost;
import app.ui3.DataObserver;
import app.ui3.EditTextListener;
import app.ui3.ObserverRegistry;

import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.uicomponent.UCUpdatingView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginFragment extends AdapterHost implements DataObserver, AlbeTiaListener, ChangePasswordListener, OnCredentialsListener, StateListener, EditTextListener {
    public ForgotPasswordFragment infoDialog;
    public OneTimePasswordFragment verifyDialog;
    /**
     * Last message passed to onCredentials; it is null after a result with no message.
     */
    public String pendingMessage;
    public ChangePasswordFragment passwordDialog;
    public AlbeTiaDialog progressDialog;
    /**
     * Fragment currently in the overlay frame; while non-null, showOverlay refuses a new one until
     * hideOverlay clears it.
     */
    public Fragment overlayFragment;
    /**
     * Single popover reused for the password and one-time password dialogs. It is created in
     * onAttach with this fragment as its dismissListener.
     */
    public PopoverFragment dialogFragment;
    public final ViewBinder helper = new ViewBinder();
    /**
     * Null until onAttach; onResume, onPause and the overlay methods dereference it.
     */
    public AppBaseDelegate app = null;
    public AppSettings settings = AppSettings.getInstance();
    public TradeSettings userSession = TradeSettings.getInstance();
    public FontConfig marketData = FontConfig.getInstance();
    public TradingCache orderData = TradingCache.getInstance();
    public ServerUrls themeData = ServerUrls.getInstance();
    public BiometricPrompt biometricPrompt = null;
    public WebPageView messageDialog;
    /**
     * Ordered input fields for onImeAction; focus moves to the next entry in list order.
     */
    public final ArrayList editFields = new ArrayList();
    public FragmentManager fragmentManager = null;
    public Activity activity;
    public MainListener listener;
    public RootActivity rootActivity = null;
    public UCUpdatingView updatingView = null;
    public boolean paused = false;
    /**
     * Created together with biometricPrompt on the first startBiometricAuth; onDestroy cancels the
     * prompt and shuts this executor down.
     */
    private ExecutorService biometricExecutor;

    @Override
    public void onEditTextFocused(CustEditText editText) {
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Detaches any loading overlay left on the container when a view is created.
        showLoading(null, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While paused is set, resume neither subscribes nor joins the trade activity, and onPause
        // likewise skips the removal.
        if (this.paused) {
            return;
        }
        registerSettingsListeners();
        onLanguageChanged(this.settings.language);
        onThemeChanged(this.settings.theme);
        TradeActivity tradeActivity = this.app.activeController;
        if (tradeActivity != null) {
            tradeActivity.addListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplies the app's stored display metrics to this context's resources each time the
        // fragment starts.
        getContext().getResources().getDisplayMetrics().setTo(AppSettings.getInstance().displayMetrics);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!this.paused) {
            unregisterSettingsListeners();
            TradeActivity tradeActivity = this.app.activeController;
            if (tradeActivity != null) {
                tradeActivity.removeListener(this);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the loading overlay from the container when the view goes away.
        showLoading(null, false);
    }

    /**
     * Closes the progress dialog only when it is showing, clearing its dismissEnabled flag first.
     */
    public final void dismissProgressDialog() {
        DialogFragment dialogFragment = this.progressDialog;
        if (dialogFragment != null) {
            Dialog dialog = dialogFragment.getDialog();
            if (dialog != null && dialog.isShowing()) {
                AlbeTiaDialog albeTiaDialog = this.progressDialog;
                albeTiaDialog.dismissEnabled = false;
                Dialog dialog2 = albeTiaDialog.getDialog();
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
            }
        }
    }

    /**
     * Always closes the progress dialog. The popover stays open when it shows the started
     * password-change fragment, or when currentContentFragment is true and it shows the one-time
     * password fragment. For example, closeAllDialogs passes false, so an open one-time password
     * popover is closed, while a started password change still stays.
     */
    public final void dismissDialogs(boolean currentContentFragment) {
        dismissProgressDialog();
        PopoverFragment popoverFragment = this.dialogFragment;
        if (popoverFragment != null) {
            Dialog dialog3 = popoverFragment.getDialog();
            if (dialog3 != null && dialog3.isShowing()) {
                ChangePasswordFragment changePasswordFragment = this.passwordDialog;
                boolean z = changePasswordFragment != null && this.dialogFragment.contentFragment == changePasswordFragment && changePasswordFragment.isStarted;
                OneTimePasswordFragment oneTimePasswordFragment = this.verifyDialog;
                if (!((currentContentFragment && this.dialogFragment.contentFragment == oneTimePasswordFragment) || z)) {
                    this.dialogFragment.dismissIfShown();
                }
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        OneTimePasswordFragment oneTimePasswordFragment = this.verifyDialog;
        if (oneTimePasswordFragment != null) {
            oneTimePasswordFragment.callback2 = null;
            this.verifyDialog = null;
        }
        BiometricPrompt biometricPrompt = this.biometricPrompt;
        if (biometricPrompt != null) {
            biometricPrompt.cancelAuthentication();
            this.biometricPrompt = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Teardown is keyed on the executor, which startBiometricAuth creates together with the
        // prompt. Both are dropped, so a later call builds new ones.
        super.onDestroy();
        if (this.biometricExecutor != null) {
            if (this.biometricPrompt != null) {
                this.biometricPrompt.cancelAuthentication();
                this.biometricPrompt = null;
            }
            this.biometricExecutor.shutdown();
            this.biometricExecutor = null;
        }
    }

    public void registerSettingsListeners() {
        this.settings.register(this, AppDataKey.CurrLang);
        this.settings.register(this, AppDataKey.CurrTheme);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context sets up state. messageDialog and dialogFragment are created
        // once and kept across reattaches.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
            activity.getResources().getDisplayMetrics().setTo(AppSettings.getInstance().displayMetrics);
            if (this.messageDialog == null) {
                Activity activity = this.activity;
                if (activity != null) {
                    this.messageDialog = new WebPageView(activity);
                }
            }
            if (this.dialogFragment == null) {
                PopoverFragment popoverFragment = new PopoverFragment();
                this.dialogFragment = popoverFragment;
                popoverFragment.dismissListener = this;
            }
            // The application context is cast to the app delegate and stored. rootActivity is
            // taken unless dataMode is 2; in that case this.rootActivity keeps its previous value.
            RootActivity rootActivity = (this.app = (AppBaseDelegate) activity.getApplicationContext()).rootActivity;
            if (this.settings.dataMode != 2) {
                this.rootActivity = rootActivity;
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Built once from the activity stored in onAttach, which runs before onCreate.
        if (this.updatingView == null) {
            this.updatingView = new UCUpdatingView(this.activity);
        }
    }

    public final void closeAllDialogs() {
        // Marks the app as in the foreground, then closes dialogs with currentContentFragment
        // false.
        this.app.setInBackground(false);
        dismissDialogs(false);
    }

    public void showLoading(String str, boolean z) {
        // z true attaches the updating overlay (with str as its label) over the root view, false
        // detaches it.
        AppUtils.runOnUiThread(() -> {
            ViewGroup container = this.helper.container;
            UCUpdatingView overlay = this.updatingView;
            if (overlay != null && container != null) {
                if (!z || (overlay.getParent() != null && overlay.getParent() != container)) {
                    ViewGroup parent = (ViewGroup) overlay.getParent();
                    if (parent != null) {
                        parent.removeView(overlay);
                    }
                }
                if (z && overlay.getParent() == null) {
                    overlay.setLabel(str == null ? "" : str);
                    overlay.setLabelColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL));
                    container.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }, this.activity);
    }

    /**
     * Swaps an empty Fragment into the overlay frame with the reverse slide animation and a
     * back-stack entry. Without an active trade activity nothing changes and overlayFragment stays
     * set.
     */
    public final void hideOverlay(boolean z) {
        if (this.overlayFragment != null) {
            TradeActivity tradeActivity = this.app.activeController;
            if (tradeActivity != null) {
                FragmentManager fragmentManager = tradeActivity.getSupportFragmentManager();
                FragmentTransaction backStackRecord = fragmentManager.beginTransaction();
                backStackRecord.setCustomAnimations(AnimationIds.slide_in_left, AnimationIds.slide_out_right);
                backStackRecord.replace(ViewIds.frame_Overlay, new Fragment());
                backStackRecord.addToBackStack(null);
                backStackRecord.commit();
                showLoading(null, false);
                this.overlayFragment = null;
            }
        }
    }

    public final void showOverlay(Fragment fragment, boolean z) {
        // Ignored when fragment is null or another overlay is already shown; the loading overlay
        // is detached first.
        if (fragment != null && this.overlayFragment == null) {
            showLoading(null, false);
            TradeActivity tradeActivity = this.app.activeController;
            if (tradeActivity != null) {
                int i = ViewIds.frame_Overlay;
                FrameLayout frameLayout = (FrameLayout) tradeActivity.findViewById(i);
                if (frameLayout != null) {
                    frameLayout.setVisibility(View.VISIBLE);
                }
                // Recorded only when a trade activity is active, so a show with no activity does
                // not block the next call.
                this.overlayFragment = fragment;
                FragmentManager fragmentManager = tradeActivity.getSupportFragmentManager();
                FragmentTransaction backStackRecord = fragmentManager.beginTransaction();
                backStackRecord.setCustomAnimations(AnimationIds.slide_in_right, AnimationIds.slide_out_left);
                backStackRecord.replace(i, this.overlayFragment);
                backStackRecord.addToBackStack(null);
                backStackRecord.commit();
            }
        }
    }

    public final void startBiometricAuth(String str, String str2) {
        // Does nothing unless biometrics are enabled in settings.
        if (!this.settings.biometricEnabled) {
            return;
        }
        // The prompt and its single-thread executor are created once and reused. Results go to
        // BiometricCallback on that executor's thread.
        if (this.biometricPrompt == null) {
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            this.biometricExecutor = executorService;
            this.biometricPrompt = new BiometricPrompt(this.app.activeController, executorService, new BiometricCallback(this));
        }
        if (str == null) {
            str = "";
        }
        String stringRes = AppUtils.getStringRes(StringResIds.BTN_CANCEL);
        // A null title becomes empty and build() then throws, so callers must pass a non-empty
        // title. An empty subtitle and Cancel as the negative button; confirmation is required.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle(str).setSubtitle("").setNegativeButtonText(stringRes).setConfirmationRequired(true).build();
        BiometricPrompt biometricPrompt = this.biometricPrompt;
        if (biometricPrompt != null) {
            biometricPrompt.authenticate(promptInfo);
        }
    }

    @Override
    public void onStateChange(PopoverFragment popoverFragment) {
        // Reacts only to this fragment's own popover. Closing the password-change dialog reports
        // onLoginState(false). Closing the one-time password dialog is handled through
        // onCredentials with a null message, which reports onSessionState(false).
        if (popoverFragment != null && popoverFragment == this.dialogFragment) {
            Fragment fragment = popoverFragment.contentFragment;
            if (fragment != null) {
                if (fragment == this.passwordDialog) {
                    MainListener mainListener = this.listener;
                    if (mainListener != null) {
                        mainListener.onLoginState(this, false);
                    }
                } else if (fragment == this.verifyDialog) {
                    onCredentials(this.verifyDialog, null, Boolean.FALSE);
                }
            }
        }
    }

    @Override
    public void onImeAction(CustEditText editText, int i) {
        // Moves focus through editFields in order; the last field, or one not in the list, ends
        // input through onLastFieldDone. For example, with two fields an action on index 0 focuses
        // index 1, while on index 1 the next index is 2, equal to the size, so onLastFieldDone
        // runs. The keyboard is hidden in both cases.
        if (editText != null && this.editFields.size() != 0) {
            int indexOf = this.editFields.indexOf(editText);
            int i2 = indexOf + 1;
            if (indexOf >= 0 && i2 != this.editFields.size()) {
                ((CustEditText) this.editFields.get(i2)).requestInputFocus();
            } else {
                onLastFieldDone(editText);
            }
            hideKeyboard(editText);
        }
    }

    public final void showChangePassword() {
        // Creates the password-change panel once through the panel factory and links it back to
        // this fragment.
        ChangePasswordFragment changePasswordFragment = this.passwordDialog;
        boolean z = true;
        if (changePasswordFragment == null && changePasswordFragment == null) {
            ChangePasswordFragment changePasswordFragment2 = (ChangePasswordFragment) this.app.panelFactory.createPanel(ScreenType.ChangePassword, OrderKind.ForceChgPW, true);
            this.passwordDialog = changePasswordFragment2;
            changePasswordFragment2.host2 = this;
        }
        AppSettings appSettings = this.settings;
        if (appSettings.deviceType != 3) {
            z = false;
        }
        // Layout type 3 sizes the popover relative to the screen
        int width = z ? (int) (appSettings.screenWidth * 0.8) : 640;
        // For example, on layout type 3 with a 1000 by 2000 screen the popover is 800 by 1200;
        // other types use 640 by 440.
        int height = z ? (int) (appSettings.screenHeight * 0.6) : 440;
        // Posts the sizing task with the computed width and height to this.activity's UI thread.
        AppUtils.runOnUiThread(new ForceChgPwdTask(this, width, height), this.activity);
    }

    public final void hideKeyboard(CustEditText custEditText) {
        if (custEditText == null) {
            return;
        }
        // Hides the keyboard only when the input method is accepting text.
        InputMethodManager inputMethodManager = (InputMethodManager) this.app.getSystemService("input_method");
        if (inputMethodManager.isAcceptingText()) {
            inputMethodManager.hideSoftInputFromWindow(custEditText.getWindowToken(), 0);
        }
    }

    /**
     * Returns true only when a keyboard was actually hidden; a null view or an input method not
     * accepting text gives false.
     */
    public boolean hideKeyboardForView(View view) {
        if (view == null) {
            return false;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) this.app.getSystemService("input_method");
        if (inputMethodManager.isAcceptingText()) {
            return inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Same as submitLogin with no extra message.
     */
    public boolean login(String str, String str2, String str3, boolean z, boolean z2, boolean z3, boolean z4) {
        return submitLogin(str, str2, str3, z, z2, z3, z4, null);
    }

    /**
     * Requires a non-empty login id and password; otherwise it shows the missing-login message and
     * returns false. A valid entry becomes a UserPref with the flags copied in order (remember id,
     * remember password, auto login, biometric), and a null or empty str4 becomes an empty
     * message. It returns true even when no listener is set to receive it.
     */
    public boolean submitLogin(String str, String str2, String str3, boolean z, boolean z2, boolean z3, boolean z4, String str4) {
        boolean z5;
        if (android.support.v4.media.SharedHelpers.isEmpty(str) || android.support.v4.media.SharedHelpers.isEmpty(str2)) {
            DialogHelper.showMessage("", AppUtils.getStringRes(StringResIds.MSG_LOGIN_MISSING));
            z5 = false;
        } else {
            UserPref userPref = new UserPref(str);
            userPref.loginPassword = str2;
            userPref.server = str3;
            userPref.rememberLoginId = z;
            userPref.rememberPassword = z2;
            userPref.autoLogin = z3;
            userPref.biometric = z4;
            if (android.support.v4.media.SharedHelpers.isEmpty(str4)) {
                str4 = "";
            }
            userPref.message = str4;
            MainListener mainListener = this.listener;
            if (mainListener != null) {
                mainListener.onUserChanged(this, userPref);
            }
            z5 = true;
        }
        return z5;
    }

    /**
     * str is a URL loaded into a fresh WebPageView; an empty or null str does nothing. On layout
     * type 3 the popover has no anchor or alignment and takes 80 percent of each screen side, so
     * 1000 by 2000 gives 800 by 1600. Otherwise it is 840 by 560, placed by view with the given
     * alignment.
     */
    public final void showMessageDialog(String str, View view, Alignment alignment) {
        Alignment align;
        if (!android.support.v4.media.SharedHelpers.isEmpty(str)) {
            AppSettings appSettings = this.settings;
            boolean z = appSettings.deviceType == 3;
            if (z) {
                align = Alignment.None;
            } else {
                align = alignment;
            }
            int i2 = z ? (int) (appSettings.screenWidth * 0.8) : 840;
            int i3 = z ? (int) (appSettings.screenHeight * 0.8) : 560;
            if (z) {
                view = null;
            }
            Activity activity = this.activity;
            if (activity != null) {
                WebPageView webPageView = new WebPageView(activity);
                this.messageDialog = webPageView;
                webPageView.loadUrl(str);
                AppUtils.runOnUiThread(new PopoverTask(this, view, i2, i3, align, 0), this.activity);
            }
        }
    }

    public void onLoginResult(String str, String str2) {
    }

    @Override
    public void onCredentials(OneTimePasswordFragment oneTimePasswordFragment, String str, Boolean bool) {
        this.pendingMessage = str;
        if (str == null) {
            MainListener mainListener = this.listener;
            if (mainListener != null) {
                mainListener.onSessionState(this, false);
            }
        }
    }

    public void onAuthReady() {
    }

    public void unregisterSettingsListeners() {
        this.settings.unregister(this, AppDataKey.CurrLang);
        this.settings.unregister(this, AppDataKey.CurrTheme);
    }

    @Override
    public void onEditTextBlurred(CustEditText editText) {
        hideKeyboard(editText);
    }

    public void onLastFieldDone(View view) {
    }

    public void onLanguageChanged(Language language) {
    }

    @Override
    public void onTextEntered(CustEditText editText, String str) {
    }

    public void onTradeUpdate(BrokerEntry listEvents) {
    }

    @Override
    public void onDataChanged(ObserverRegistry observerRegistry, AppDataKey appDataKey) {
        Runnable runnable;
        if (observerRegistry instanceof AppSettings) {
            AppSettings appSettings = (AppSettings) observerRegistry;
            int ordinal = appDataKey.ordinal();
            if (ordinal == 4) {
                runnable = () -> onLanguageChanged(appSettings.language);
            } else if (ordinal != 5) {
                return;
            } else {
                runnable = new TransitionTask(this, appSettings, 1);
            }
            AppUtils.runOnUiThread(runnable, this.activity);
        }
    }

    @Override
    public void onTextCleared(CustEditText editText) {
        if (editText != null) {
            editText.requestInputFocus();
            editText.setText("");
        }
    }

    public void onThemeChanged(ThemeColor themeColor) {
    }

    public void onDataLoaded() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return null;
    }
}
