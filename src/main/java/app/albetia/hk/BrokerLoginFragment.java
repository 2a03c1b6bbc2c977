/*
 * Shows a broker login screen with a banner for the current broker's logo, login id and password
 * fields, clear buttons and a remember switch, and hands the entered credentials to the base class
 * listener as a UserPref. onCreateView inflates the layout and binds widgets into views, and
 * onViewCreated attaches listeners. On resume the current broker id is resolved through
 * BrokerListManager, setPendingRequest registers the fragment on that BrokerEntry and redraws the
 * logo, and onDataLoaded fills the widgets from userSession. Pause drops the registration,
 * onDataChanged follows broker switches, and onLastFieldDone sends the UserPref.
 */
package app.albetia.hk;

import static app.fields.AppUtils.getThemeColor;
import static app.fields.AppUtils.getThemeResId;

import app.config2.BrokerListManager;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.ui3.ClearButtonWatcher;
import app.ui3.ObserverRegistry;
import app.trade.settings.TradeSettings;
import app.broker.BrokerEntry;
import app.model.UserPref;
import app.fields.AppUtils;

import android.app.Activity;
import android.content.Context;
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
import com.taltelin.mobilecore.customctrl.CustImageView;

import java.util.ArrayList;
import java.util.Locale;

//经纪商登录界面,用于让用户输入账号、密码并执行登录操作
public class BrokerLoginFragment extends app.workspace.LoginFragment {
    //视图类
    public final BrokerLoginViews views = new BrokerLoginViews(null);

    //用于存储允许加载的 URL 类型
    public static final ArrayList<AppDataKey> allowedUrlTypes = new ArrayList<>();

    /**
     * Source of BrokerEntry objects: onResume and onDataChanged both look up the current broker id
     * here with findOrAdd before passing the entry to setPendingRequest.
     */
    public BrokerListManager preferences = BrokerListManager.getInstance(); //经纪商(Broker)列表管理器
    /**
     * Mirrors the switch: loaded from userSession in onDataLoaded, flipped by the switch click and
     * read by onLastFieldDone, which writes it to rememberLoginId in login mode 3 and to autoLogin
     * otherwise.
     */
    public boolean rememberMe = false;
    /**
     * Broker entry this fragment is registered on as an observer; change it only through
     * setPendingRequest so the registration and this field stay matched.
     */
    public BrokerEntry pendingRequest = null; //当前经纪商请求

    public BrokerLoginFragment() {//构造函数
        // allowedUrlTypes is static and shared by every instance, so it is cleared before adding;
        // without the clear each new fragment would add another Url entry and setPendingRequest
        // would register and redraw the logo once per duplicate.
        allowedUrlTypes.clear();
        allowedUrlTypes.add(AppDataKey.Url);
    }

    //隐藏键盘
    @Override
    public void onPause() {
        // Keyboards are hidden for both fields, and the setPendingRequest(null) below stops this
        // fragment from observing its BrokerEntry while paused; onResume registers again.
        super.onPause();
        hideKeyboardForView((EditText) views.editLoginId);
        hideKeyboardForView((EditText) views.editPassword);

        //注销当前经纪商请求
        setPendingRequest(null);
    }

    //获取焦点 + 设置经纪商请求 + 更新界面数据
    @Override
    public void onResume() {
        super.onResume();

        // Focus moves onto the banner so that neither login field holds focus when the screen
        // comes back.
        if (views.brokerBanner != null) {
            ((CustImageView) views.brokerBanner).setFocusableInTouchMode(true);
            ((CustImageView) views.brokerBanner).requestFocus();
        }

        //通过 preferences（BrokerListManager）查找当前经纪商并设置为当前请求
        setPendingRequest(preferences.findOrAdd(userSession.currBrokerId, false));
        
        //更新界面数据
        onDataLoaded();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        showLoading(null,false);

        CustImageView banner = (CustImageView) views.brokerBanner;
        int placeholderId = DrawableIds.ph_broker_banner;
        banner.activity = activity;
        // Android never assigns 0 as a resource id, so a zero placeholder means none and the
        // banner keeps its own default.
        if (placeholderId != 0) {
            banner.placeholderResId = placeholderId;
        }
        
        editFields.clear();
        //按钮事件
        if (views.btnLogin != null) {
            ((CustButton) views.btnLogin).setOnClickListener(this::onLastFieldDone);
        }

        // Both fields are emptied; the login id watcher below then hides that field's clear button
        // because the text length becomes 0.
        if (views.btnClear != null) {
            ((CustButton) views.btnClear).setOnClickListener(v -> {
                if (views.editLoginId != null) ((EditText) views.editLoginId).setText("");
                if (views.editPassword != null) ((EditText) views.editPassword).setText("");
            });
        }

        if (views.btnSwitch != null) {
            ((ImageView) views.btnSwitch).setOnClickListener(v -> {
                // Flips the state shown by the switch's activated flag and stores it as rememberMe.
                boolean remember = rememberMe = !((ImageView) views.btnSwitch).isActivated();
                // activity is set only in onAttach; when it is null the new rememberMe value is
                // still stored but the switch image is not redrawn.
                if (activity != null)
                    activity.runOnUiThread(() -> showRememberSwitch(remember));
            });
        }

        // After clearing, focus returns to the field so the user can type the new id directly.
        if (views.btnClearLoginId != null) {
            ((CustImageButton) views.btnClearLoginId).setOnClickListener(v -> {
                if (views.editLoginId != null) {
                    ((EditText) views.editLoginId).setText("");
                    ((EditText) views.editLoginId).requestFocus();
                }
            });
        }

        if (views.btnClearPassword != null) {
            ((CustImageButton) views.btnClearPassword).setOnClickListener(v -> {
                if (views.editPassword != null) {
                    ((EditText) views.editPassword).setText("");
                    ((EditText) views.editPassword).requestFocus();
                }
            });
        }

        //文本输入监听
        if (views.editLoginId != null) {
            ((EditText) views.editLoginId).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear button shows only while the login id field has text.
                    if (views.btnClearLoginId != null) {
                        ((CustImageButton) views.btnClearLoginId).setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
        
        // The editor action listener treats the keyboard's done action like a tap on the login
        // button, calling onLastFieldDone.
        if (views.editPassword != null) {
            ((EditText) views.editPassword).addTextChangedListener(new ClearButtonWatcher(this, 1));
            ((EditText) views.editPassword).setOnEditorActionListener(new LoginEditorActionListener(this));
        }
    }

    @Override
    public void onLastFieldDone(View v) {
        // Keyboards are hidden first so the screen is not covered while the listener handles the
        // login.
        for (EditText edit: new EditText[]{(EditText)views.editLoginId, (EditText)views.editPassword}){
            hideKeyboardForView(edit);
        }

        String loginID = ((EditText)views.editLoginId).getText().toString();
        String password = ((EditText)views.editPassword).getText().toString();
        UserPref pending = new UserPref(loginID);
        pending.loginPassword = password;
        // The server comes from pendingMessage, a field held by the base class, not from this
        // screen's widgets.
        pending.server = pendingMessage;

        // Only one flag follows the switch: in login mode 3 with the switch on, rememberLoginId
        // becomes true and autoLogin is not assigned here; in any other mode autoLogin takes the
        // switch value instead.
        if (settings.loginMode == 3){
            pending.rememberLoginId = rememberMe;
        } else {
            pending.autoLogin = rememberMe;
        }

        // Without a listener the entered credentials are built and then dropped.
        if (listener != null) {
            listener.onUserChanged(this, pending);
        }
    }
    @Override
    public void onLanguageChanged(Language lang) {
        if (views.editLoginId != null){
            ((EditText) views.editLoginId).setHint(StringResIds.LBL_LOGIN_ID);
        }
        if (views.editPassword != null){
            ((EditText) views.editPassword).setHint(StringResIds.LBL_PASSWORD);
        }

        ((CustButton) views.btnLogin).setText(StringResIds.BTN_LOGIN);
        ((CustButton) views.btnClear).setText(StringResIds.BTN_CLEAR);

        // The label wording follows the same loginMode test as onDataLoaded and onLastFieldDone,
        // so the text matches the flag the switch actually controls.
        int id = this.settings.loginMode == 3 ? StringResIds.LBL_REMEMBER_ME : StringResIds.LBL_AUTO_LOGIN;
        ((TextView) views.lblSwitch).setText(id);
    }

    @Override
    public void onThemeChanged(ThemeColor theme) {
        // Each button gets a normal and a highlight color from the theme; the switch gets the
        // theme's on/off drawable, whose current state showRememberSwitch later reads.
        if (views.panel != null) {
            ((ViewGroup) views.panel).setBackgroundColor(getThemeColor(ResourceIds.BGCOLOR_QUOTE_STATUS));
        }
        ((CustButton) views.btnLogin).setColors(getThemeColor(ResourceIds.BGCOLOR_BTN_LOGIN), getThemeColor(ResourceIds.BGCOLOR_BTN_LOGIN_HIGHLIGHT));
        ((CustButton) views.btnClear).setColors(getThemeColor(ResourceIds.BGCOLOR_BTN_CLEAR), getThemeColor(ResourceIds.BGCOLOR_BTN_CLEAR_HIGHLIGHT));
        ((ImageView) views.btnSwitch).setImageResource(getThemeResId(ResourceIds.DRAW_BTN_SWITCH_ON_OFF));
    }

    @Override
    public void onDataLoaded() {
        // Without an attached activity nothing can be posted to the UI thread, so the widgets are
        // left as they are.
        if (activity == null){
            return;
        }

        boolean isRemember = this.settings.loginMode == 3 ?
                this.userSession.rememberLoginId :
                this.userSession.autoLogin;

        // rememberMe is updated here, not only in the switch handler, so a login made without
        // touching the switch sends the stored setting.
        rememberMe = isRemember;

        activity.runOnUiThread(() -> showRememberSwitch(isRemember));//更新switch

        String loginId = this.userSession.loginId;
        String password = this.userSession.savedPassword;

        // The field text is set inside a UI-thread task with values captured beforehand, so the
        // task uses the session values read at this point.
        AppUtils.runOnUiThread(() -> {
            if (views.editLoginId != null)
                ((EditText) views.editLoginId).setText(loginId);
            if (views.editPassword != null)
                ((EditText) views.editPassword).setText(password);
        }, activity);
    }

    /**
     * Redraws the banner for one data type of a broker entry; only Url is handled and every other
     * type falls to the default branch and changes nothing.
     */
    public final void updateBrokerLogo(AppDataKey type, BrokerEntry request) {
        if (views == null)
            return;

        if (request == null || type == AppDataKey.None)
            return;

        switch (type) {

            case Url: {
                // A non-empty logo name starts a load; url is filled only when the broker id is
                // also non-empty, otherwise it stays null and the list passed to loadImage holds
                // that null.
                if (!android.support.v4.media.SharedHelpers.isEmpty(request.logo)) {
                    String url = null;
                    if (!android.support.v4.media.SharedHelpers.isEmpty(request.id) && !android.support.v4.media.SharedHelpers.isEmpty(request.logo)) {
                        url = themeData.getBrokerLogoUrl(request.brand, request.logo, settings.isXLarge);
                    }

                    // The logo is cached on the device under BrokerLogo/<broker id>/<logo>.
                    String localPath = String.format(Locale.US, "%s%s/%s/%s",
                            settings.filesFolder, "BrokerLogo", request.id, request.logo);

                    // With filesFolder "/files/", id "B1" and logo "a.png", localPath above is
                    // "/files/BrokerLogo/B1/a.png"; the format adds no separator after
                    // filesFolder, so it must already end with one.
                    ArrayList<String> keys = new ArrayList<>();
                    keys.add(url);

                    ((CustImageView) views.brokerBanner).loadImage(activity, request.id, localPath, keys);
                    ((CustImageView) views.brokerBanner).updateImage(false, false);
                } else {
                    //没有数据时清除 logo
                    CustImageView banner = (CustImageView) views.brokerBanner;
                    // All three are reset so the banner neither shows nor reloads the previous
                    // broker's logo once the entry has no logo.
                    if (banner != null) {
                        banner.localPath = "";
                        banner.urls.clear();
                        banner.imageView.setImageDrawable(null);
                    }
                }
                
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {//创建界面 - 绑定上方views
        // Device type 3 selects the compact login layout; any other value uses the normal one.
        boolean isCompact = this.settings.deviceType == 3;
        int layoutId = isCompact ? LayoutRes.login_compact_view_ctrl : LayoutRes.login_view_ctrl;

        View v = inflater.inflate(layoutId, container, false);

        // Each widget found in the layout is stored in views; a widget the layout lacks is stored
        // as null, which is why listeners and updates check for null first.
        views.panel = (ViewGroup) v.findViewById(ViewIds.view_panel1);
        views.brokerBanner = (CustImageView) v.findViewById(ViewIds.imgView_BrokerBanner);
        views.btnLogin = (CustButton) v.findViewById(ViewIds.btn_Login);
        views.btnClear = (CustButton) v.findViewById(ViewIds.btn_Clear);
        views.btnSwitch = (ImageView) v.findViewById(ViewIds.btn_Switch);
        views.lblSwitch = (TextView) v.findViewById(ViewIds.lbl_Switch);
        views.editLoginId = (EditText) v.findViewById(ViewIds.edit_LoginID);
        views.editPassword = (EditText) v.findViewById(ViewIds.edit_Password);
        views.btnClearLoginId = (CustImageButton) v.findViewById(ViewIds.btn_clearLoginID);
        views.btnClearPassword = (CustImageButton) v.findViewById(ViewIds.btn_clearPassword);

        return v;
    }

    /**
     * The old entry is released before the new one is registered, so the fragment never observes
     * two entries; passing the same entry again removes and then re-registers it. The logo is
     * redrawn for every allowed type in each case, including null.
     */
    public void setPendingRequest(BrokerEntry request) {
        if (this.pendingRequest != null) {
            this.pendingRequest.removeKey(this);
            this.pendingRequest = null;
        }

        if (request != null) {
            this.pendingRequest = request;
            this.pendingRequest.registerAll(this, allowedUrlTypes);
        }

        request = this.pendingRequest;
        // With no pending broker, a temporary BrokerEntry with no logo data is used so the banner
        // is cleared.
        if (request == null){
            request = new BrokerEntry(this.userSession.currBrokerId);
        }

        for (int i = 0; i < allowedUrlTypes.size(); i++) {
            this.updateBrokerLogo(allowedUrlTypes.get(i), request);
        }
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
    public void onDataChanged(ObserverRegistry entity, AppDataKey type) {//if selectedbroker is changed, we need to udpate the display
        super.onDataChanged(entity, type);
        
        // This local settings hides the fragment's settings field inside this block.
        if (entity instanceof TradeSettings) {
            TradeSettings settings = ((TradeSettings) entity);
            switch (type) {
                case CurrBrokerID:
                    // A change of the current broker id moves the registration to the new broker's
                    // entry and redraws its logo.
                    setPendingRequest( preferences.findOrAdd(settings.currBrokerId, false) );
                    break;
                default:
                    break;
            }

        } else if (entity instanceof BrokerEntry){
            // Updates from the observed BrokerEntry pass their data type straight on, so only Url
            // changes redraw the banner.
            this.updateBrokerLogo(type, (BrokerEntry)entity);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void registerSettingsListeners() {
        super.registerSettingsListeners();
        // Subscribes to CurrBrokerID on userSession so broker switches reach onDataChanged;
        // unregisterSettingsListeners removes the same key.
        this.userSession.register(this, AppDataKey.CurrBrokerID);
    }

    @Override
    public void unregisterSettingsListeners() {
        super.unregisterSettingsListeners();
        this.userSession.unregister(this, AppDataKey.CurrBrokerID);
    }

    /**
     * on Attach to Activity
     */
    @Override
    public void onAttach(Context context) {//绑定上下文
        super.onAttach(context);

        // Only an Activity context is kept; otherwise activity keeps its earlier value and the
        // UI-thread posts that check it are skipped.
        if (context instanceof Activity){
            this.activity = (Activity) context;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /** Shows the remember-me switch on or off, starting its animated state drawable. */
    public final void showRememberSwitch(boolean enabled) {
        // setActivated selects the switch drawable's state, getCurrent picks the drawable shown
        // for that state, and an AnimationDrawable there is started. It touches views, so callers
        // post it with runOnUiThread.
        if (views == null || views.btnSwitch == null)
            return;
        ((ImageView) views.btnSwitch).setActivated(enabled);
        android.graphics.drawable.Drawable drawable = ((ImageView) views.btnSwitch).getDrawable();
        if (drawable != null)
            drawable = drawable.getCurrent();
        if (drawable instanceof android.graphics.drawable.AnimationDrawable)
            ((android.graphics.drawable.AnimationDrawable) drawable).start();
    }
}
