/*
 * Hosts a broker login screen with a broker list in the right frame and a login form in the left
 * frame; onCreate creates both child fragments once, with this host as their listener. On compact
 * devices (deviceType 3) one side is shown at a time: showLeftFragment and showRightFragment swap
 * panel visibility and slide the children in. On other devices the list stays selectable and hands
 * the chosen broker to the form. A chosen broker reaches onTradeUpdate, which stores its id and
 * code in userSession, and credentials return through onUserChanged and onCredentials to
 * submitLogin. Change notifications from BrokerListManager and TradeSettings refresh the
 * last-update label, the chosen broker and the registration controls.
 */
package app.albetia.hk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.brokers.BrokerListFragment;
import app.brokers.BrokerRowListener;
import app.changepassword.OneTimePasswordFragment;
import app.config2.BrokerListManager;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.dialog.Alignment;
import app.ids.AnimationIds;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.broker.BrokerEntry;
import app.model.UserPref;
import app.message.Message;
import app.model4.AppDataKey;
import app.model4.BrokerCode;
import app.model4.ScreenType2;
import app.model4.ThemeColor;
import app.trade.settings.TradeSettings;
import app.ui3.ObserverRegistry;
import app.util.DataUtils;
import app.workspace.LoginFragment;
import app.workspace.MainListener;

import java.util.Locale;

public class AlbeTiaHkFragment extends LoginFragment
    implements BrokerRowListener, MainListener
{
  /**
   * Filled in onCreateView. Any view can be null when the inflated layout lacks its id, so every
   * use below checks for null first.
   */
  public final LoginViewHolder views = new LoginViewHolder(null);

  /**
   * Shared instance used for broker lookups and for currentDate. This fragment registers with it
   * for ModifyDate in registerSettingsListeners.
   */
  public BrokerListManager viewModel = BrokerListManager.getInstance();
  public BrokerListFragment rightFragment;
  public BrokerLoginFragment leftFragment;
  /**
   * Credentials last received in onUserChanged. onCredentials resubmits from them, so it needs a
   * prior onUserChanged before it gets a non-null password. A null password clears this field.
   */
  public UserPref loginData;

  @Override public void onAttach(Context context)
  {
    super.onAttach(context);
    if (context instanceof Activity)
    {
    }
  }

  @Override public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Each child is created only when absent, so an instance that already holds its children keeps
    // them.
    if (leftFragment == null)
    {
      leftFragment = new BrokerLoginFragment();
      leftFragment.listener = this;
    }
    // On compact devices the list is not selectable and uses row mode 1. Elsewhere it is
    // selectable and uses row mode 2.
    boolean compact = settings.deviceType == 3;
    if (rightFragment == null)
    {
      rightFragment = new BrokerListFragment();
      rightFragment.listener = this;
      rightFragment.selectable = !compact;
      rightFragment.rowMode = !compact ? 2 : 1;
    }
  }

  @Override public void onPause()
  {
    super.onPause();
  }

  @Override public void onResume()
  {
    super.onResume();
    // On compact devices, when the stored broker id resolves to a list entry, resuming shows the
    // login form instead of the list.
    if (viewModel.findOrAdd(userSession.currBrokerId, false) != null && settings.deviceType == 3)
    {
      showLeftFragment();
    }
    // Run on every resume so the registration controls follow the current info message.
    updateVisibility();
  }

  @Override public void onStop()
  {
    super.onStop();
  }

  @Override public void onStart()
  {
    super.onStart();
  }

  @Override public void onDestroy()
  {
    super.onDestroy();
  }

  @Override public void onDetach()
  {
    super.onDetach();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    int layoutID = settings.deviceType == 3
            ? LayoutRes.trade_login_hk_compact_root_view_ctrl
            : LayoutRes.trade_login_hk_root_view_ctrl;
    View view = inflater.inflate(layoutID, container, false);
    // Fields are bound by id, not by their names. loginButton is the disclaimer button,
    // clearButton the contact button and forgotPasswordButton the token registration button.
    // hintLabel and clearPasswordButton are the broker-list button and its arrow, and
    // clearLoginIdButton is the refresh button.
    views.separatorView = view.findViewById(ViewIds.view_root);
    view.findViewById(ViewIds.frame_Left);
    views.rootView = view.findViewById(ViewIds.frame_Right);
    views.backgroundView = view.findViewById(ViewIds.panel_Left);
    views.rootPanel = view.findViewById(ViewIds.container_top_left);
    views.panelOne = view.findViewById(ViewIds.container_top_right);
    views.panelTwo = view.findViewById(ViewIds.container_bottom_left);
    views.panelThree = view.findViewById(ViewIds.container_bottom_right);
    views.panelFour = view.findViewById(ViewIds.container_bottom);
    views.bannerView = view.findViewById(ViewIds.viewBottom);
    views.switchView = view.findViewById(ViewIds.view_sep_token);
    views.loginIdLabel = view.findViewById(ViewIds.lblCap_Broker);
    views.passwordLabel = view.findViewById(ViewIds.lblCap_ModifiedTime);
    views.switchLabel = view.findViewById(ViewIds.lblVal_ModifiedTime);
    views.loginButton = view.findViewById(ViewIds.btn_Disclaimer);
    views.clearButton = view.findViewById(ViewIds.btn_Contact);
    views.forgotPasswordButton = view.findViewById(ViewIds.btn_RegToken);
    views.hintLabel = view.findViewById(ViewIds.btn_BrokerList);
    views.clearPasswordButton = view.findViewById(ViewIds.btn_BrokerList_arrow);
    views.settingsButton = view.findViewById(ViewIds.btn_Settings);
    views.clearLoginIdButton = view.findViewById(ViewIds.btn_Refresh);
    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState)
  {
    showLoading(null, false);
    // Both children are placed in one transaction that is added to the back stack. It runs only
    // when the right frame exists in the layout.
    if (views.rootView != null)
    {
      FragmentManager manager = getChildFragmentManager();
      androidx.fragment.app.FragmentTransaction tx = manager.beginTransaction();
      tx.addToBackStack(null);
      tx.replace(ViewIds.frame_Right, rightFragment);
      tx.replace(ViewIds.frame_Left, leftFragment);
      tx.commit();
    }
    // On compact devices this starts on the list side. On other devices the call returns at once.
    showRightFragment();
    if (views.loginButton != null)
      // The disclaimer text of the server configuration, in the current language.
      views.loginButton.setOnClickListener(v -> showMessageDialog(themeData.chartCache.getString(settings.language), v, Alignment.Left));
    if (views.clearButton != null)
      views.clearButton.setOnClickListener(v -> showMessageDialog(themeData.getPopupContent(), v, Alignment.Left));
    if (views.forgotPasswordButton != null)
      // The device (soft token) registration page.
      views.forgotPasswordButton.setOnClickListener(v -> showMessageDialog(themeData.tradeUrl, v, Alignment.Left));
    if (views.settingsButton != null)
      views.settingsButton.setOnClickListener(v -> {
        if (rootActivity != null)
          rootActivity.openSetting(v);
      });
    // The broker-list button and its arrow both drop the chosen broker.
    if (views.hintLabel != null)
      views.hintLabel.setOnClickListener(v -> clearBroker());
    if (views.clearPasswordButton != null)
      views.clearPasswordButton.setOnClickListener(v -> clearBroker());
    // The refresh button reports a logout to the parent listener.
    if (views.clearLoginIdButton != null)
      views.clearLoginIdButton.setOnClickListener(v -> {
        if (listener != null)
          listener.onLogout(this);
      });
  }

  /**
   * A reset is reported as a logout. The anchor view is not used.
   */
  @Override public void onReset(View anchor)
  {
    if (views == null)
      return;
    if (listener != null)
      listener.onLogout(this);
  }

  @Override public void onDestroyView()
  {
    super.onDestroyView();
  }

  @Override public void onVisibility(LoginFragment sender, boolean visible)
  {
  }

  @Override public void onLoginState(LoginFragment sender, boolean login)
  {
  }

  @Override public void onLogout(LoginFragment sender)
  {
  }

  @Override public void onNetworkState(LoginFragment sender, boolean online)
  {
  }

  /**
   * Keeps the credentials for onCredentials and submits them at once, so loginData must not be
   * null. The seventh argument is false here; onCredentials passes its remember value in the same
   * position.
   */
  @Override public void onUserChanged(LoginFragment sender, UserPref loginData)
  {
    this.loginData = loginData;
    submitLogin(
        loginData.loginId,
        loginData.loginPassword,
        loginData.server,
        loginData.rememberLoginId,
        loginData.rememberPassword,
        loginData.autoLogin,
        false,
        loginData.message);
  }

  @Override public void onSessionState(LoginFragment sender, boolean login)
  {
  }

  @Override public void onAccountLoaded(LoginFragment sender, ScreenType2 page, Message message)
  {
  }

  @Override public void onDataUpdated(LoginFragment sender, BrokerEntry item)
  {
  }

  /**
   * Null entries are ignored. The entry id is parsed into a BrokerCode, with BrokerCode.None as
   * the fallback. Compact devices then switch to the login side. Elsewhere the form stays beside
   * the list and receives the entry as a pending request.
   */
  @Override public void onTradeUpdate(BrokerEntry item)
  {
    if (item == null)
      return;
    userSession.setCurrBrokerId(item.id);
    userSession.brokerCode = DataUtils.parseEnumOr(BrokerCode.class, item.id, BrokerCode.None);
    if (settings.deviceType == 3)
    {
      showLeftFragment();
    }
    else
    {
      leftFragment.setPendingRequest(item);
    }
  }

  /**
   * A null password is taken as a cancel. The listener gets a false login state, loginData is
   * dropped and the form is told onDataLoaded. Otherwise the password goes into loginData.server
   * and the stored credentials are resubmitted with the given remember flag.
   */
  @Override public void onCredentials(OneTimePasswordFragment sender, String password, Boolean remember)
  {
    pendingMessage = password;
    if (pendingMessage == null && listener != null)
      listener.onLoginState(this, false);
    if (pendingMessage == null)
    {
      loginData = null;
      leftFragment.onDataLoaded();
    }
    else
    {
      // An empty password stores null, so "" gives server null while "123456" gives server
      // "123456".
      loginData.server = android.support.v4.media.SharedHelpers.isEmpty(pendingMessage) ? null : pendingMessage;
      submitLogin(
          loginData.loginId,
          loginData.loginPassword,
          loginData.server,
          loginData.rememberLoginId,
          loginData.rememberPassword,
          loginData.autoLogin,
          remember,
          loginData.message);
    }
  }

  /**
   * The form may still be absent when this arrives, hence the check.
   */
  @Override public void onDataLoaded()
  {
    if (leftFragment != null)
      leftFragment.onDataLoaded();
  }

  /**
   * Tracing the broker branch: ordinal 473 refreshes the label and then falls through to the
   * broker sync. Ordinal 157 goes straight to the sync. Any other ordinal returns. The sync only
   * acts on compact devices. With a stored broker id, the entry is rebound through onBrokerBound,
   * which ignores a null result. With no id and a non-empty list, the selection is cleared and the
   * list shown.
   */
  @Override public void onDataChanged(ObserverRegistry sender, AppDataKey key)
  {
    super.onDataChanged(sender, key);
    if (sender instanceof BrokerListManager)
    {
      BrokerListManager model = (BrokerListManager) sender;
      // keys are matched by their ordinal
      int ordinal = key.ordinal();
      if (ordinal != 157)
      {
        if (ordinal != 473)
          return;
        updateLastUpdateLabel();
      }
      if (settings.deviceType == 3)
        if (!android.support.v4.media.SharedHelpers.isEmpty(userSession.currBrokerId))
        {
          onBrokerBound(null, model.findOrAdd(userSession.currBrokerId, false));
        }
        else
        {
          if (model.brokers.size() > 0)
          {
            userSession.setCurrBrokerId(null);
            userSession.brokerCode = BrokerCode.None;
            showRightFragment();
          }
        }
    }
    else if (sender instanceof TradeSettings)
    {
      TradeSettings settings = (TradeSettings) sender;
      // Only ordinal 33 from TradeSettings triggers a refresh of the registration controls.
      if (key.ordinal() == 33)
        updateVisibility();
    }
  }

  /**
   * Shows "-" while currentDate is unset, otherwise the date with time but no seconds. The labels
   * are written on the UI thread, so the method can be called from any thread.
   */
  public final void updateLastUpdateLabel()
  {
    String value;
    if (android.support.v4.media.session.DateUtils.isUnset(viewModel.currentDate))
      value = "-";
    else
      value = QuoteFormatter.formatDate(QuoteColumn.DateWithTimeNoSec, viewModel.currentDate);
    String text = AppUtils.getStringRes(StringResIds.LBL_LAST_UPDATE_DATE);
    if (views != null)
      activity.runOnUiThread(() -> {
        // Without a separate label, the date is appended to the caption.
        boolean appendSecond = views.switchLabel == null;
        // With a separate value label the caption gets no date. Without one, the caption becomes,
        // for example, the caption text followed by "-".
        if (views.passwordLabel != null)
          views.passwordLabel.setText(text + (appendSecond ? value : ""));
        if (views.switchLabel != null)
          views.switchLabel.setText(value);
      });
  }

  /**
   * Entries that are null or have an empty id are ignored. Otherwise the entry is applied like a
   * trade update and then passed to the parent listener's onDataUpdated. onDataChanged calls this
   * with a null view.
   */
  @Override public void onBrokerBound(View view, BrokerEntry item)
  {
    if (item == null || android.support.v4.media.SharedHelpers.isEmpty(item.id))
      return;
    onTradeUpdate(item);
    if (listener != null)
      listener.onDataUpdated(this, item);
  }

  /**
   * unregisterSettingsListeners must remove exactly these two key and source pairs.
   */
  @Override public void registerSettingsListeners()
  {
    super.registerSettingsListeners();
    userSession.register(this, AppDataKey.CfgTradeStatus);
    viewModel.register(this, AppDataKey.ModifyDate);
  }

  @Override public void unregisterSettingsListeners()
  {
    super.unregisterSettingsListeners();
    userSession.unregister(this, AppDataKey.CfgTradeStatus);
    viewModel.unregister(this, AppDataKey.ModifyDate);
  }

  /**
   * This is a no-op except on compact devices. commitAllowingStateLoss lets the swap commit even
   * after state has been saved. Unlike showLeftFragment, this transaction is not added to the back
   * stack.
   */
  public final void showRightFragment()
  {
    if (settings.deviceType != 3)
      return;
    if (activity != null && rightFragment != null)
      activity.runOnUiThread(() -> {
        // The mirror of showLeftFragment: the list panels are shown again and the list slides
        // back in.
        if (views.rootPanel != null)
          views.rootPanel.setVisibility(View.VISIBLE);
        if (views.panelOne != null)
          views.panelOne.setVisibility(View.GONE);
        if (views.panelTwo != null)
          views.panelTwo.setVisibility(View.VISIBLE);
        if (views.panelThree != null)
          views.panelThree.setVisibility(View.GONE);
        androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(AnimationIds.slide_in_left, AnimationIds.slide_out_right);
        transaction.replace(ViewIds.frame_Right, rightFragment);
        transaction.commitAllowingStateLoss();
      });
  }

  public final void showLeftFragment()
  {
    if (settings.deviceType != 3)
      return;
    if (activity != null && leftFragment != null)
      activity.runOnUiThread(() -> {
        // The form panels give way to the broker login page, slid in on the left frame.
        if (views.rootPanel != null)
          views.rootPanel.setVisibility(View.GONE);
        if (views.panelOne != null)
          views.panelOne.setVisibility(View.VISIBLE);
        if (views.panelTwo != null)
          views.panelTwo.setVisibility(View.GONE);
        if (views.panelThree != null)
          views.panelThree.setVisibility(View.VISIBLE);
        androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(AnimationIds.slide_in_right, AnimationIds.slide_out_left);
        // Added to the back stack so back navigation can pop the login page.
        transaction.addToBackStack(null);
        transaction.replace(ViewIds.frame_Left, leftFragment);
        transaction.commitAllowingStateLoss();
      });
  }

  /**
   * Labels are set from string resource ids. The broker caption and the broker-list button share
   * LBL_BROKER. The last-update caption is rebuilt so it also follows the new language.
   */
  @Override public void onLanguageChanged(Language language)
  {
    if (views.loginIdLabel != null)
      views.loginIdLabel.setText(StringResIds.LBL_BROKER);
    if (views.hintLabel != null)
      views.hintLabel.setText(StringResIds.LBL_BROKER);
    if (views.loginButton != null)
      views.loginButton.setText(StringResIds.LBL_DISCLAIMER);
    if (views.clearButton != null)
      views.clearButton.setText(StringResIds.LBL_CONTACT);
    if (views.forgotPasswordButton != null)
      views.forgotPasswordButton.setText(StringResIds.LBL_REG_DEVICE);
    updateLastUpdateLabel();
  }

  /**
   * Most panels share BGCOLOR_QUOTE_STATUS. The caption colour of the last-update label depends on
   * whether the layout is compact.
   */
  @Override public void onThemeChanged(ThemeColor theme)
  {
    if (views.separatorView != null)
      views.separatorView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_VIEW_ROOT));
    if (views.backgroundView != null)
      views.backgroundView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_QUOTE_STATUS));
    if (views.panelTwo != null)
      views.panelTwo.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_QUOTE_STATUS));
    if (views.panelThree != null)
      views.panelThree.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_QUOTE_STATUS));
    if (views.panelFour != null)
      views.panelFour.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_QUOTE_STATUS));
    if (views.bannerView != null)
      views.bannerView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_QUOTE_STATUS));
    if (views.passwordLabel != null)
      views.passwordLabel.setTextColor(AppUtils.getThemeColor(settings.deviceType == 3 ? ResourceIds.FGCOLOR_TEXT_CAP : ResourceIds.FGCOLOR_TEXT_DEF_WHITE));
    if (views.switchLabel != null)
      views.switchLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL));

    // The three text buttons share the same highlight colour.
    if (views.loginButton != null)
      views.loginButton.setColors(0, AppUtils.getThemeColor(ResourceIds.BGCOLOR_BTN_TEXTONLY_HIGHLIGHT));
    if (views.clearButton != null)
      views.clearButton.setColors(0, AppUtils.getThemeColor(ResourceIds.BGCOLOR_BTN_TEXTONLY_HIGHLIGHT));
    if (views.forgotPasswordButton != null)
      views.forgotPasswordButton.setColors(0, AppUtils.getThemeColor(ResourceIds.BGCOLOR_BTN_TEXTONLY_HIGHLIGHT));
    if (views.settingsButton != null)
      views.settingsButton.setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_INFOBAR_BTN_SETTING));
  }

  /**
   * The registration button and its separator are VISIBLE only when the info message for the
   * current language is non-empty, otherwise GONE. The value is computed before posting to the UI
   * thread.
   */
  public final void updateVisibility()
  {
    int val = !android.support.v4.media.SharedHelpers.isEmpty(userSession.infoMessage.getString(settings.language)) ? View.VISIBLE : View.GONE;
    Locale locale = AppUtils.VIETNAM_LOCALE;
    AppUtils.runOnUiThread(() -> {
      if (views.forgotPasswordButton != null)
        views.forgotPasswordButton.setVisibility(val);
      if (views.switchView != null)
        views.switchView.setVisibility(val);
    }, activity);
  }

  public static final int DEFAULT_MODE = 0;


  /** Drops the chosen broker and shows the broker list again. */
  public final void clearBroker()
  {
    // This is the same reset as in the compact branch of onDataChanged. On other devices only the
    // session is cleared, because showRightFragment returns early.
    userSession.setCurrBrokerId(null);
    userSession.brokerCode = BrokerCode.None;
    showRightFragment();
  }
}
