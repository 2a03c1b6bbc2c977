/*
 * Drives a login screen whose layout depends on region, the simpleLogin setting and device type,
 * and which calls login() itself. onCreateView picks and inflates the layout and binds its widgets
 * into public fields, onViewCreated wires listeners, and onResume calls onDataLoaded to fill the
 * switch and fields from userSession. onLastFieldDone builds a UserPref into mPending and logs in;
 * onCredentials later either cancels and clears mPending or logs in again with mPending and a
 * server from its message. mIsAutoSwitch is shared by the switch handler, theme updates and the
 * login step.
 */
package app.albetia.hk;

import static app.fields.AppUtils.getThemeColor;
import static app.fields.AppUtils.getThemeResId;

import app.changepassword.ForgotPasswordFragment;
import app.changepassword.OneTimePasswordFragment;
import app.infobar.ActionClickListener;
import app.layout.ClickDispatcher;
import app.g2ff.TaskRunnable;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.workspace.ForgotVcTask;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.login2.FieldWatcher;
import app.lang.Language;
import app.model4.Region;
import app.model4.ThemeColor;
import app.ui.NumPadEditorActionListener;
import app.model.UserPref;
import app.fields.AppUtils;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustButton;
import com.taltelin.mobilecore.customctrl.CustImageButton;

public class LoginFragment extends app.workspace.LoginFragment {
    /**
     * Credentials of the latest login attempt, kept so onCredentials can send them again with a
     * server; reset to null when that step is cancelled.
     */
    public UserPref mPending = null;
    /**
     * Switch state read by onLastFieldDone; set from userSession in onDataLoaded and flipped by
     * the switch click.
     */
    public boolean mIsAutoSwitch = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        showLoading(null, false);
        editFields.clear();

        if (btn_Login != null) {
            btn_Login.setOnClickListener(new FieldClickListener(this, 1));
        }
        if (btn_Clear != null) {
            btn_Clear.setOnClickListener(new ResetClickListener(this, 0));
        }
        if (btn_Switch != null) {
            btn_Switch.setOnClickListener(v -> {
                // The new value is the opposite of the switch's activated flag, and updateSwitchUi
                // redraws it on the UI thread.
                mIsAutoSwitch = !btn_Switch.isActivated();
                updateSwitchUi(mIsAutoSwitch);
            });
        }
        if (btn_Settings != null) {
            btn_Settings.setOnClickListener(v -> {
                // Without a root activity the settings click is ignored.
                if (rootActivity != null)
                    rootActivity.openSetting(v);
            });
        }
        if (btn_AboutProduct != null) {
            btn_AboutProduct.setOnClickListener(new ClickDispatcher(this, 27));
        }
        if (btn_ForgotPassword != null) {
            btn_ForgotPassword.setOnClickListener(v -> openForgotPassword());
        }
        if (btn_Disclaimer != null) {
            btn_Disclaimer.setOnClickListener(new ActionClickListener(this, 4));
        }
        if (btn_Contact != null) {
            btn_Contact.setOnClickListener(new FieldClickListener(this, 2));
        }
        if (btn_clearLoginID != null) {
            btn_clearLoginID.setOnClickListener(new ResetClickListener(this, 1));
        }
        if (btn_clearPassword != null) {
            btn_clearPassword.setOnClickListener(new FieldClickListener(this, 0));
        }

        if (edit_LoginID != null) {
            edit_LoginID.addTextChangedListener(new FieldWatcher(this, 1));
        }
        if (edit_Password != null) {
            edit_Password.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear button shows only while the password field has text.
                    if (btn_clearPassword != null) {
                        btn_clearPassword.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                    }
                }
            });
            edit_Password.setOnEditorActionListener(new NumPadEditorActionListener(this, 1));
        }
    }

    /**
     * A null msg cancels: the listener gets a false login state and mPending is dropped. Otherwise
     * an empty msg sets the server to null and a text such as "srvA" becomes the server, then
     * login runs with mPending's values and the save flag. mPending must already be set by
     * onLastFieldDone before a non-null msg arrives.
     */
    @Override
    public void onCredentials(OneTimePasswordFragment sender, String msg, Boolean save) {
        this.pendingMessage = msg;
        if (msg == null && this.listener != null) {
            this.listener.onLoginState(this, false);
        }

        if (msg == null) {
            mPending = null;

        } else {
            mPending.server = android.support.v4.media.SharedHelpers.isEmpty(msg) ? null : msg;
            UserPref pending = mPending;
            login(pending.loginId, pending.loginPassword, pending.server, pending.rememberLoginId, pending.rememberPassword, pending.autoLogin, save);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard for both fields before the screen leaves.
        for (EditText edit : new EditText[]{edit_LoginID, edit_Password}) {
            hideKeyboardForView(edit);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Focus moves onto the banner so that neither login field holds focus on return.
        if (imgView_BrokerBanner != null) {
            imgView_BrokerBanner.setFocusableInTouchMode(true);
            imgView_BrokerBanner.requestFocus();
        }

        onDataLoaded();//force to update UI(RememberMe)
    }

    @Override
    public void onLastFieldDone(View v) {
        for (EditText edit : new EditText[]{edit_LoginID, edit_Password}) {
            hideKeyboardForView(edit);
        }

        String loginID = edit_LoginID.getText().toString();
        String password = edit_Password.getText().toString();


        UserPref pref = new UserPref(loginID);
        pref.loginPassword = password;

        // Login id is remembered in any mode other than 3; in mode 3 only for region VN or with
        // the switch on. Example: mode 3, HK, switch off gives false; mode 3, VN, switch off gives
        // true.
        pref.rememberLoginId = settings.loginMode != 3 ||
                settings.region == Region.VN ||
                   mIsAutoSwitch;

        // Outside mode 3 the switch sets both password saving and automatic login; in mode 3 both
        // keep whatever the UserPref constructor gave them.
        if (settings.loginMode != 3) {
            pref.rememberPassword = pref.autoLogin = mIsAutoSwitch;
        }

        // Stored before login so that onCredentials can resend these values.
        mPending = pref;

        // server has not been assigned here; onCredentials fills it from its message on the next
        // call, and save is passed as false on this first attempt.
        login(loginID, password, pref.server, pref.rememberLoginId, pref.rememberPassword, pref.autoLogin, false);
    }

    @Override
    public void onLanguageChanged(Language lang) {
        if (edit_LoginID != null) {
            edit_LoginID.setHint(StringResIds.LBL_LOGIN_ID);
        }
        if (edit_Password != null) {
            edit_Password.setHint(StringResIds.LBL_PASSWORD);
        }

        if (btn_Login != null) {
            btn_Login.setText(StringResIds.BTN_LOGIN);
        }

        if (btn_Clear != null) {
            btn_Clear.setText(StringResIds.BTN_CLEAR);
        }

        if (lbl_Switch != null) {
            // The label wording follows the same loginMode test as onDataLoaded, so the text names
            // the flag the switch controls.
            int id = this.settings.loginMode == 3 ? StringResIds.LBL_REMEMBER_ME : StringResIds.LBL_AUTO_LOGIN;
            lbl_Switch.setText(id);
        }

        if (btn_Disclaimer != null) {
            btn_Disclaimer.setText(StringResIds.LBL_DISCLAIMER);
        }
        if (btn_Contact != null) {
            btn_Contact.setText(StringResIds.LBL_CONTACT);
        }
        if (btn_ForgotPassword != null) {
            btn_ForgotPassword.setText(StringResIds.BTN_FORGOT_PW);
        }

        if (btn_AboutProduct != null) {
            btn_AboutProduct.setText(StringResIds.BTN_ABOUT_PRODUCT);
        }
    }

    @Override
    public void onThemeChanged(ThemeColor theme) {
        //update color if theme is changed
        if (rootView != null){
            // Text-only buttons below stay transparent and only show a color while highlighted.
            rootView.setBackgroundColor(getThemeColor(ResourceIds.BGCOLOR_VIEW_ROOT));
        }

        if (view_background != null){
            view_background.setBackgroundColor(getThemeColor(ResourceIds.BGCOLOR_QUOTE_STATUS));
        }

        if (btn_Login != null){
            btn_Login.setColors(getThemeColor(ResourceIds.BGCOLOR_BTN_LOGIN), getThemeColor(ResourceIds.BGCOLOR_BTN_LOGIN_HIGHLIGHT));
        }

        if (btn_Clear != null){
            btn_Clear.setColors(getThemeColor(ResourceIds.BGCOLOR_BTN_CLEAR), getThemeColor(ResourceIds.BGCOLOR_BTN_CLEAR_HIGHLIGHT));
        }

        if (btn_Switch != null){
            btn_Switch.setImageResource(getThemeResId(ResourceIds.DRAW_BTN_SWITCH_ON_OFF));
        }

        if (btn_Settings != null){
            btn_Settings.setImageResource(getThemeResId(ResourceIds.DRAW_INFOBAR_BTN_SETTING));
        }

        if (btn_Disclaimer != null){
            btn_Disclaimer.setColors(Color.TRANSPARENT, getThemeColor(ResourceIds.BGCOLOR_BTN_TEXTONLY_HIGHLIGHT));
        }

        if (btn_Contact != null){
            btn_Contact.setColors(Color.TRANSPARENT, getThemeColor(ResourceIds.BGCOLOR_BTN_TEXTONLY_HIGHLIGHT));
        }

        if (btn_ForgotPassword != null){
            btn_ForgotPassword.setColors(Color.TRANSPARENT, getThemeColor(ResourceIds.BGCOLOR_BTN_TEXTONLY_HIGHLIGHT));
        }

        if (btn_AboutProduct != null){
            btn_AboutProduct.setColors(Color.TRANSPARENT, getThemeColor(ResourceIds.BGCOLOR_BTN_TEXTONLY_HIGHLIGHT));
        }

        // The switch image was just replaced, so its activated state and animation are applied
        // again to the new drawable.
        updateSwitchUi(mIsAutoSwitch);
    }

    @Override
    public void onDataLoaded() {
        // In login mode 3 the switch shows rememberLoginId; in any other mode it shows autoLogin.
        mIsAutoSwitch = this.settings.loginMode == 3 ?
            this.userSession.rememberLoginId :
            this.userSession.autoLogin;

        updateSwitchUi(mIsAutoSwitch);

        // The id field is filled from lastLoginId, together with the saved password.
        String loginId = this.userSession.lastLoginId;
        String password = this.userSession.savedPassword;

        AppUtils.runOnUiThread(() -> {
            if (edit_LoginID != null) edit_LoginID.setText(loginId);
            if (edit_Password != null) edit_Password.setText(password);
        }, activity);
    }

    /**
     * Posts the switch update to the UI thread; when the fragment has no activity nothing is
     * drawn. An AnimationDrawable in the switch's current state is started after activation.
     */
    public final void updateSwitchUi(boolean isSwitchOn) {
        if (activity == null) {
            return;
        } else {
            activity.runOnUiThread(() -> {
                if (btn_Switch != null) {
                    btn_Switch.setActivated(isSwitchOn);
                    // Once activated, an animation in the switch's current state is started.
                    android.graphics.drawable.Drawable state = btn_Switch.getDrawable();
                    if (state != null)
                        state = state.getCurrent();
                    if (state instanceof android.graphics.drawable.AnimationDrawable)
                        ((android.graphics.drawable.AnimationDrawable) state).start();
                }
            });
        }
    }

    /**
     * The view of login page is not fixed, so we overide the function to create the proper view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean isHkLogin = this.settings.region == Region.HK;
        boolean isVnLogin = this.settings.region == Region.VN;
        boolean isCompact = this.settings.deviceType == 3;

        // VN region or simpleLogin picks a vn layout, otherwise a root layout, and device type 3
        // picks the compact form of either. Example: HK, simpleLogin off, type 3 gives
        // login_root_compact_view_ctrl. The single | evaluates both booleans with the same result
        // as ||.
        int layoutId = isVnLogin | this.settings.simpleLogin ?
                isCompact ? LayoutRes.login_root_vn_compact_view_ctrl : LayoutRes.login_root_vn_view_ctrl :
                isCompact ? LayoutRes.login_root_compact_view_ctrl : LayoutRes.login_root_view_ctrl;

        View v = inflater.inflate(
                layoutId
                , container
                , false);

        //get resource
        this.rootView = (ViewGroup) v.findViewById(ViewIds.view_root);
        // A widget missing from the chosen layout is stored as null, which is why every later use
        // checks it first.
        view_background = v.findViewById(ViewIds.view_background);
        ImageView imgView_background = (ImageView) v.findViewById(ViewIds.imgView_background);
        ImageView imgView_Center = (ImageView) v.findViewById(ViewIds.imgView_Center);
        imgView_BrokerBanner = (ImageView) v.findViewById(ViewIds.imgView_BrokerBanner);
        lbl_Switch = (TextView) v.findViewById(ViewIds.lbl_Switch);
        btn_Switch = (ImageView) v.findViewById(ViewIds.btn_Switch);
        btn_Login = (CustButton) v.findViewById(ViewIds.btn_Login);
        btn_Clear = (CustButton) v.findViewById(ViewIds.btn_Clear);
        btn_Settings = (CustImageButton) v.findViewById(ViewIds.btn_Settings);
        btn_AboutProduct = (CustButton) v.findViewById(ViewIds.btn_AboutProduct);
        viewSep_pw = v.findViewById(ViewIds.viewSep_pw);
        btn_ForgotPassword = (CustButton) v.findViewById(ViewIds.btn_ForgotPassword);
        btn_Disclaimer = (CustButton) v.findViewById(ViewIds.btn_Disclaimer);
        btn_Contact = (CustButton) v.findViewById(ViewIds.btn_Contact);
        edit_LoginID = (EditText) v.findViewById(ViewIds.edit_LoginID);
        edit_Password = (EditText) v.findViewById(ViewIds.edit_Password);
        btn_clearLoginID = (CustImageButton) v.findViewById(ViewIds.btn_clearLoginID);
        btn_clearPassword = (CustImageButton) v.findViewById(ViewIds.btn_clearPassword);

        //compact for HK
        if (isHkLogin && this.settings.simpleLogin) {
            // For HK with simpleLogin the separator and forgot-password button are hidden, not
            // removed, so the null-checked code still reaches them.
            if (viewSep_pw != null) viewSep_pw.setVisibility(View.GONE);
            if (btn_ForgotPassword != null) btn_ForgotPassword.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Widgets bound in onCreateView from whichever layout was chosen; any can be null when that
     * layout lacks it.
     */
    public ViewGroup rootView;
    public View view_background;
    public ImageView imgView_BrokerBanner;
    public TextView lbl_Switch;
    public ImageView btn_Switch;
    public CustButton btn_Login;
    public CustButton btn_Clear;
    public CustImageButton btn_Settings;
    public CustButton btn_AboutProduct;
    public View viewSep_pw;
    public CustButton btn_ForgotPassword;
    public CustButton btn_Disclaimer;
    public CustButton btn_Contact;
    public EditText edit_LoginID, edit_Password;
    public CustImageButton btn_clearLoginID, btn_clearPassword;

    public static final int DEFAULT_VALUE = 0;


    /** Opens the forgot-password dialog with its fields cleared, sized for the device. */
    public final void openForgotPassword() {
        // The dialog screen is fetched once and cached for later clicks.
        if (infoDialog == null) {
            // A failed creation or cast result leaves infoDialog null, and then the reset below is
            // skipped.
            infoDialog = (ForgotPasswordFragment) app.panelFactory
                    .createPanel(ScreenType.ForgotPassword, OrderKind.None, true);
        }
        if (infoDialog != null) {
            // Login id and ssid are emptied so the dialog does not show values from a previous
            // opening.
            infoDialog.loginId = "";
            infoDialog.ssid = "";
            AppUtils.runOnUiThread(new TaskRunnable(infoDialog, 7), infoDialog.activity);
        }
        int infoWidth;
        int infoHeight;
        // Device type 3 sizes the dialog from the screen: 1080 by 1920 gives 864 by 1152. Other
        // devices get a fixed 600 by 380.
        if (settings.deviceType == 3) {
            infoWidth = (int) ((double) settings.screenWidth * 0.8);
            infoHeight = (int) ((double) settings.screenHeight * 0.6);
        } else {
            infoWidth = 600;
            infoHeight = 380;
        }
        AppUtils.runOnUiThread(new ForgotVcTask(this, infoWidth, infoHeight), activity);
    }
}
