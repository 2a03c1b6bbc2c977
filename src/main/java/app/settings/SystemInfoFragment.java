/*
 * Shows app version, OS version, device type and server names as key/value rows, plus sync order
 * book, diagnostic and report buttons. onStart calls onActivated, which subscribes to three
 * session keys, starts a one-second Timer with a PollTask, posts the buttons' visibility and fills
 * the labels; onDestroy cancels the timer and drops the subscriptions. Session changes with
 * ordinals 21, 22 and 24, and every label refresh, end in updateSyncButton, which derives a
 * countdown caption from the last sync time and the session timeout. The timer is not stopped in
 * onStop, so it keeps running until onDestroy.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustButton;

import android.support.v4.media.session.CompatUtils;

import app.ids.LayoutRes;
import app.ids.LayoutUpdateRunnable;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;

import app.equity.ui.PollTask;
import app.equity2.HeaderClickListener;
import app.equity2.RowClickListener;
import app.fields.AppUtils;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ConnectionState;
import app.model4.ThemeColor;
import app.order.view.ViewPagerClickListener;
import app.quote2.UiVisibilityTask;
import app.trade.settings.TradeSettings;
import app.ui3.ObserverRegistry;
import app.workspace.BaseScreenFragment;

import java.util.Locale;
import java.util.Timer;

public class SystemInfoFragment
    extends BaseScreenFragment {


  /* Initialization */

  public static final int INITIAL_STATE = 0;


  /* Members: */

  public TextView appVersionKey = null;

  public TextView osVersionKey = null;

  public TextView deviceTypeKey = null;

  public TextView serverNameKey = null;

  public TextView appVersionValue = null;

  public TextView osVersionValue = null;

  public TextView deviceTypeValue = null;

  public TextView serverNameValue = null;

  public View appVersionSeparator = null;

  public View osVersionSeparator = null;

  public View deviceTypeSeparator = null;

  public View serverNameSeparator = null;

  public View syncSeparator = null;

  public View diagnosticSeparator = null;

  public View reportSeparator = null;

  public CustButton syncButton = null;

  public CustButton diagnosticButton = null;

  public CustButton reportButton = null;

  /**
   * Non-null while polling; onActivated creates it only when null, so repeated starts share one
   * timer.
   */
  public Timer syncTimer = null;


  /* Lifecycle: */

  public SystemInfoFragment() {
    super();

  }


  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);
    boolean isActivity = activity instanceof Activity;
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View systemInfoView = inflater.inflate(LayoutRes.setting_systeminfo_view_ctrl, container, false);

    appVersionKey = (TextView)systemInfoView.findViewById(ViewIds.textView_AppVersion_Key);
    appVersionValue = (TextView)systemInfoView.findViewById(ViewIds.textView_AppVersion_Value);
    appVersionSeparator = systemInfoView.findViewById(ViewIds.view_AppVersionSeperator);

    osVersionKey = (TextView)systemInfoView.findViewById(ViewIds.textView_OSVersion_Key);
    osVersionValue = (TextView)systemInfoView.findViewById(ViewIds.textView_OSVersion_Value);
    osVersionSeparator = systemInfoView.findViewById(ViewIds.view_OSVersionSeperator);

    deviceTypeKey = (TextView)systemInfoView.findViewById(ViewIds.textView_DeviceType_Key);
    deviceTypeValue = (TextView)systemInfoView.findViewById(ViewIds.textView_DeviceType_Value);
    deviceTypeSeparator = systemInfoView.findViewById(ViewIds.view_DeviceTypeSeperator);

    serverNameKey = (TextView)systemInfoView.findViewById(ViewIds.textView_ServerName_Key);
    serverNameValue = (TextView)systemInfoView.findViewById(ViewIds.textView_ServerName_Value);
    serverNameSeparator = systemInfoView.findViewById(ViewIds.view_ServerNameSeperator);

    syncButton = (CustButton)systemInfoView.findViewById(ViewIds.btn_SyncOrderBook);
    syncSeparator = systemInfoView.findViewById(ViewIds.view_SyncOrderBookSeperator);
    diagnosticButton = (CustButton)systemInfoView.findViewById(ViewIds.btn_Diagnostic);
    diagnosticSeparator = systemInfoView.findViewById(ViewIds.view_DiagnostictSeperator);
    reportButton = (CustButton)systemInfoView.findViewById(ViewIds.btn_Report);
    reportSeparator = systemInfoView.findViewById(ViewIds.view_ReportSeperator);

    return systemInfoView;
  }


  @Override
  public void onStart() {
    super.onStart();
    // onActivated runs on every start, not once, so its subscriptions, visibility posts and label
    // refresh repeat each time the fragment starts.
    onActivated();
  }


  @Override
  public void onResume() {
    super.onResume();
    // Labels are filled in onActivated and again here, so the values read at resume are the ones
    // shown.
    updateInfoLabels();
  }

  @Override
  public void onStop() {
    super.onStop();
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }


  @Override
  public void onDestroy() {
    // Cancelling before super.onDestroy stops further PollTask runs; nulling the field lets a
    // later onActivated build a new timer, since a cancelled java.util.Timer cannot schedule
    // again.
    if (syncTimer != null) {
      syncTimer.cancel();
      syncTimer = null;
    }

    userSession.unregister(this, AppDataKey.TradeConnStatus);
    userSession.unregister(this, AppDataKey.SyncOBReqTime);
    userSession.unregister(this, AppDataKey.SyncOBWaitTime);

    super.onDestroy();
  }


  @Override
  public void onDetach() {
    super.onDetach();
  }


  public void onActivated() {

    userSession.register(this, AppDataKey.TradeConnStatus);
    userSession.register(this, AppDataKey.SyncOBReqTime);
    userSession.register(this, AppDataKey.SyncOBWaitTime);
    if (syncTimer == null) {
      // With delay 0 and period 1000 ms, the first poll runs at once and then once a second on the
      // timer's own thread, not the UI thread.
      syncTimer = new Timer("SyncOBTimer_Second");
      PollTask pollTask = new PollTask(
          SystemInfoFragment.this, null);
      syncTimer.schedule(pollTask, 0, 1000);
    }

    // Sync is offered only when vnRegion is set and the broker code's ordinal is 3;
    // UiVisibilityTask kind 3 applies that visibility on the UI thread.
    boolean isVaxiMarket = (userSession.brokerCode.ordinal() == 3);
    int syncBtnVisibility = (vnRegion && isVaxiMarket) ? View.VISIBLE : View.GONE;
    AppUtils.runOnUiThread(new UiVisibilityTask(
        this, syncBtnVisibility, 3), activity);

    // The report button and its separator are always shown.
    AppUtils.runOnUiThread(() -> {
      if (reportButton != null)
        reportButton.setVisibility(View.VISIBLE);
      if (reportSeparator != null)
        reportSeparator.setVisibility(View.VISIBLE);
    }, this.activity);

    // The diagnostic button and its separator are shown only in the HK region, through
    // the UI thread.
    syncBtnVisibility = hkRegion ? View.VISIBLE : View.GONE;
    // syncBtnVisibility is reassigned above, so it is not effectively final, and the lambda needs
    // this final copy.
    final int diagnosticVisibility = syncBtnVisibility;
    AppUtils.runOnUiThread(() -> {
      if (diagnosticButton != null)
        diagnosticButton.setVisibility(diagnosticVisibility);
      if (diagnosticSeparator != null)
        diagnosticSeparator.setVisibility(diagnosticVisibility);
    }, this.activity);

    // Ends by filling the labels and the sync caption, so values show without waiting for a data
    // change.
    updateInfoLabels();
  }


  @Override
  public void onBindViews() {
    // Registers the same three keys as onActivated; onRegisterSettings and onDestroy remove them.
    userSession.register(this, AppDataKey.TradeConnStatus);
    userSession.register(this, AppDataKey.SyncOBReqTime);
    userSession.register(this, AppDataKey.SyncOBWaitTime);
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    if (syncButton != null) {
      ViewPagerClickListener onSyncClick = new ViewPagerClickListener(this, 1);
      syncButton.setOnClickListener(onSyncClick);
    }

    if (diagnosticButton != null) {
      HeaderClickListener onDianosticClick = new HeaderClickListener(this, 2);
      diagnosticButton.setOnClickListener(onDianosticClick);
    }

    if (reportButton != null) {
      RowClickListener onReportClick = new RowClickListener(this, 2);
      reportButton.setOnClickListener(onReportClick);
    }
  }


  /* ========================================
   * Delegates
   * ======================================== */

  @Override
  public void onLanguageChanged(Language language) {
    setViewTextFromKey(appVersionKey, StringResIds.LBL_APP_VERSION);
    setViewTextFromKey(osVersionKey, StringResIds.LBL_OS_VERSION);
    setViewTextFromKey(deviceTypeKey, StringResIds.LBL_DEVICE_TYPE);
    setViewTextFromKey(serverNameKey, StringResIds.LBL_SERVER_NAME);

    setViewTextFromKey(reportButton, StringResIds.BTN_REPORT);

    // Value texts are refreshed too, because the device type and the sync caption come from string
    // resources in the current language.
    updateInfoLabels();
  }


  @Override
  public void onThemeChanged(ThemeColor theme) {
    // Content Title
    int foreColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
    setViewTextColor(this.appVersionKey, foreColor);
    setViewTextColor(this.osVersionKey, foreColor);
    setViewTextColor(this.deviceTypeKey, foreColor);
    setViewTextColor(this.serverNameKey, foreColor);

    // Content Color
    foreColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_SETTING_CONTENT);
    setViewTextColor(this.appVersionValue, foreColor);
    setViewTextColor(this.osVersionValue, foreColor);
    setViewTextColor(this.deviceTypeValue, foreColor);
    setViewTextColor(this.serverNameValue, foreColor);

    setViewTextColor(this.syncButton, foreColor);
    setViewTextColor(this.diagnosticButton, foreColor);
    setViewTextColor(this.reportButton, foreColor);

    // Separator
    int borderColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SETTING_SEPERATOR);
    if (this.appVersionSeparator != null) {
      this.appVersionSeparator.setBackgroundColor(borderColor);
    }
    if (this.osVersionSeparator != null) {
      this.osVersionSeparator.setBackgroundColor(borderColor);
    }
    if (this.deviceTypeSeparator != null) {
      this.deviceTypeSeparator.setBackgroundColor(borderColor);
    }
    if (this.serverNameSeparator != null) {
      this.serverNameSeparator.setBackgroundColor(borderColor);
    }
    if (this.syncSeparator != null) {
      this.syncSeparator.setBackgroundColor(borderColor);
    }
    if (this.diagnosticSeparator != null) {
      this.diagnosticSeparator.setBackgroundColor(borderColor);
    }

    if (this.reportSeparator != null) {
      this.reportSeparator.setBackgroundColor(borderColor);
    }

    // Button
    int btnForeColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_SETTING_CONTENT);
    // Only the sync button also gets setColors, with the caption color as both arguments; the
    // other buttons get just a text color.
    int btnBackColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
    if (this.syncButton != null) {
      this.syncButton.setTextColor(btnForeColor);
      this.syncButton.setColors(btnBackColor, btnBackColor);
    }
  }


  @Override
  public void onRegisterSettings() {
    userSession.unregister(this, AppDataKey.TradeConnStatus);
    userSession.unregister(this, AppDataKey.SyncOBReqTime);
    userSession.unregister(this, AppDataKey.SyncOBWaitTime);
  }


  @Override
  public void onDataChanged(ObserverRegistry registry, AppDataKey key) {
    super.onDataChanged(registry, key);
    if (registry instanceof TradeSettings) {
      // dispatch on data key ordinal
      switch (key.ordinal()) {
      // Only TradeSettings changes with ordinals 21, 22 or 24 refresh the sync button; other keys
      // go no further than the base class.
      case 21:
      case 22:
      case 24:
        updateSyncButton();
        break;

      default:
        break;
      }
    }
  }


  /* Helpers: */

  public final void updateSyncButton() {
    if (syncButton == null) {
      return;
    }

    // Without a recorded sync time the tick is set to the timeout itself, so no countdown is
    // shown.
    double curTimeTick = 0.0;
    if (!CompatUtils.isUnset(userSession.syncOrderBookTime)) {
      curTimeTick = CompatUtils.elapsedSeconds(userSession.syncOrderBookTime);
    } else {
      curTimeTick = userSession.sessionTimeoutSeconds;
    }

    // Despite its name this holds the whole seconds left: the timeout minus the seconds since the
    // last sync, truncated. With a timeout of 30 and 12.4 s passed it is 17; once 30 s or more
    // have passed it stays at Integer.MIN_VALUE.
    int elapsedSeconds = Integer.MIN_VALUE;
    if (userSession.sessionTimeoutSeconds > curTimeTick) {
      elapsedSeconds = (int)(userSession.sessionTimeoutSeconds - curTimeTick);
    }

    // Only Send and Connecting count as enabled; any other hoseStatus passes false.
    boolean contentEnabled = (userSession.hoseStatus == ConnectionState.Send
        || userSession.hoseStatus == ConnectionState.Connecting);

    String pattern = AppUtils.getStringRes(StringResIds.BTN_SYNC_ORDERBOOK);
    // With a countdown the caption is the pattern text, a space and "(17)"; without one it is the
    // pattern text followed by a trailing space.
    String waitTimeText = (elapsedSeconds > 0) ? String.format(Locale.US, "(%d)", elapsedSeconds) : "";
    String caption = String.format(Locale.US, "%s %s", pattern, waitTimeText);
    // The seconds left and the enabled flag go to LayoutUpdateRunnable kind 3 on the UI thread;
    // the caption text is set separately just after.
    AppUtils.runOnUiThread(new LayoutUpdateRunnable(
        this, elapsedSeconds, contentEnabled, 3),
            this.activity);

    setViewTextAsync(this.syncButton, caption);
  }


  public final void updateInfoLabels() {
    String appVersion = settings.appVersion;
    String osVersion = settings.osVersion;
    // Missing server names become empty strings, so the value always has two lines: name "S1" with
    // no second name gives "S1" and an empty second line.
    String serverName = String.format(Locale.US, "%s\n%s",
        (userSession.serverName == null) ? "" : userSession.serverName,
            (userSession.serverNameCcog == null) ? "" : userSession.serverNameCcog);
    String deviceType = null;
    // Device type 2 shows the tablet text; every other value shows the handset text.
    if (settings.deviceType == 2) {
      deviceType = AppUtils.getStringRes(StringResIds.LBL_DEVICE_TYPE_TABLET);
    } else {
      deviceType = AppUtils.getStringRes(StringResIds.LBL_DEVICE_TYPE_HANDSET);
    }

    setViewTextAsync(this.appVersionValue, appVersion);
    setViewTextAsync(this.osVersionValue, osVersion);
    setViewTextAsync(this.deviceTypeValue, deviceType);
    setViewTextAsync(this.serverNameValue, serverName);

    // Every label refresh also refreshes the sync caption and its countdown.
    updateSyncButton();
  }

}
