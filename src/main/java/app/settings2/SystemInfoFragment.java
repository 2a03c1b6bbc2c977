/*
 * Shows a read-only system information screen: service type, server name, an optional CCOG server
 * name, OS version and device type, each as a caption and value. onCreateView inflates the layout
 * and binds every view into views and callbacks.rootView; onViewCreated wires the back button.
 * onResume fills the values from userSession and settings, while onThemeChanged and
 * onLanguageChanged restyle and relabel whatever views are bound. The CCOG line and its separator
 * are shown only when a CCOG name exists.
 */
package app.settings2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fields.AppUtils;
import app.fields.QuoteFormatter;
import app.ids.ClickAction;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ConnectionState;
import app.model4.SettingItem;
import app.model4.ThemeColor;
import app.ui3.ObserverRegistry;
import app.workspace.BaseScreenFragment;

import com.taltelin.mobilecore.customctrl.CustImageButton;

import java.util.Locale;

public class SystemInfoFragment extends BaseScreenFragment {
    public static final int initialIndex = 0;
    /**
     * Bound by onCreateView; the theme and language handlers null-check each entry, but onResume
     * does not.
     */
    public final SystemInfoViews views = new SystemInfoViews(0);

    @Override
    public void onThemeChanged(ThemeColor targetTheme) {
        // callbacks.rootView is the inflated panel stored by onCreateView; until then the
        // background step is skipped.
        if (callbacks.rootView != null) {
            ((ViewGroup) callbacks.rootView).setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
        }
        if (views.titleLayout != null) {
            views.titleLayout.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE));
        }
        if (views.titleTopImage != null) {
            views.titleTopImage.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE_TOP));
        }
        if (views.backButton != null) {
            views.backButton.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BTN_BACK));
        }
        if (views.titleView != null) {
            views.titleView.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_TOP));
        }
        if (views.separator1 != null) {
            views.separator1.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
        }
        if (views.separator2 != null) {
            views.separator2.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
        }
        if (views.separator3 != null) {
            views.separator3.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
        }
        if (views.separator4 != null) {
            views.separator4.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
        }
        // separator5 is also shown or hidden by onResume together with the CCOG line.
        if (views.separator5 != null) {
            views.separator5.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
        }
    }
    
    /**
     * Refreshes every caption for the new language; the value texts are set separately in onResume.
     */
    @Override
    public void onLanguageChanged(Language targetLang) {
        if (views.titleView != null) {
            views.titleView.setText(QuoteFormatter.settingsLabel(SettingItem.SystemInfo));
        }
        if (views.serviceCaption != null) {
            views.serviceCaption.setText(AppUtils.getStringRes(StringResIds.LBL_SERVICE_TYPE));
        }
        if (views.serverNameCaption != null) {
            views.serverNameCaption.setText(AppUtils.getStringRes(StringResIds.LBL_SERVER_NAME));
        }
        if (views.ccogCaption != null) {
            // The CCOG caption reuses the server-name label with a fixed suffix, e.g. a label
            // "Server" becomes "Server (CCOG)"; Locale.US keeps the format independent of the
            // device locale.
            views.ccogCaption.setText(String.format(Locale.US, "%s (CCOG)", AppUtils.getStringRes(StringResIds.LBL_SERVER_NAME)));
        }
        if (views.osCaption != null) {
            views.osCaption.setText(AppUtils.getStringRes(StringResIds.LBL_OS_VERSION));
        }
        if (views.deviceCaption != null) {
            views.deviceCaption.setText(AppUtils.getStringRes(StringResIds.LBL_DEVICE_TYPE));
        }
    }

    /**
     * Fills the value labels from the session and settings. Unlike the theme and language handlers
     * it does not null-check the views, so it must run only after onCreateView has bound them.
     */
    @Override
    public void onResume() {
        super.onResume();
        // When the upcom connection is not Connected, the server name is blank and the service
        // shows the free-mode label instead of the package name.
        final Boolean connOn = (userSession.upcomStatus == ConnectionState.Connected);
        final String serverName = connOn ? userSession.serverName : "";
        // The CCOG name is read regardless of connection state, so it alone decides whether that
        // line shows.
        final String ccogName = userSession.serverNameCcog;
        final String serviceName = connOn ? QuoteFormatter.combinationName(userSession.packId) : AppUtils.getStringRes(StringResIds.LBL_FREE_MODE);
        // deviceType 2 selects the tablet label; any other value selects handset.
        final String deviceName = AppUtils.getStringRes(settings.deviceType == 2 ? 
                StringResIds.LBL_DEVICE_TYPE_TABLET : StringResIds.LBL_DEVICE_TYPE_HANDSET);
        // The five values go through setTextAsync; the visibility changes that follow act on the
        // views directly.
        setTextAsync(views.serviceValue, serviceName);
        setTextAsync(views.serverNameValue, serverName);
        setTextAsync(views.osValue, settings.osVersion);
        setTextAsync(views.deviceValue, deviceName);
        setTextAsync(views.ccogValue, ccogName);
        // An empty CCOG name hides the caption, value and separator5 with GONE, which removes them
        // from layout rather than leaving blank space.
        final Boolean useCcog = !SharedHelpers.isEmpty(ccogName);
        final int thisVisibility = useCcog ? View.VISIBLE : View.GONE;
        views.ccogCaption.setVisibility(thisVisibility);
        views.ccogValue.setVisibility(thisVisibility);
        views.separator5.setVisibility(useCcog ? View.VISIBLE : View.GONE);
    }

    /**
     * onAttach, onCreate, onPause and onDataChanged likewise only forward to the superclass.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment system adds the returned panel to container
        // itself.
        ViewGroup fragmentPanel = (ViewGroup) inflater.inflate(LayoutRes.tc_setting_sys_info_view_ctrl, container, false);
        // Kept in callbacks.rootView so onThemeChanged can paint the root background.
        callbacks.rootView = fragmentPanel;
        // findViewById returns null for an id missing from the layout; the theme and language
        // handlers tolerate that, but onResume does not.
        views.titleView = (TextView) fragmentPanel.findViewById(ViewIds.lbl_Title);
        views.titleTopImage = (ImageView) fragmentPanel.findViewById(ViewIds.imgTitleTop);
        views.titleLayout = (RelativeLayout) fragmentPanel.findViewById(ViewIds.viewTitle);
        views.backButton = (CustImageButton) fragmentPanel.findViewById(ViewIds.btn_Back);
        views.serviceCaption = (TextView) fragmentPanel.findViewById(ViewIds.lblCap_Service);
        views.serviceValue = (TextView) fragmentPanel.findViewById(ViewIds.lblVal_Service);
        views.serverNameCaption = (TextView) fragmentPanel.findViewById(ViewIds.lblCap_ServerName);
        views.serverNameValue = (TextView) fragmentPanel.findViewById(ViewIds.lblVal_ServerName);
        views.ccogCaption = (TextView) fragmentPanel.findViewById(ViewIds.lblCap_ServerNameCCOG);
        views.ccogValue = (TextView) fragmentPanel.findViewById(ViewIds.lblVal_ServerNameCCOG);
        views.osCaption = (TextView) fragmentPanel.findViewById(ViewIds.lblCap_OS);
        views.osValue = (TextView) fragmentPanel.findViewById(ViewIds.lblVal_OS);
        views.deviceCaption = (TextView) fragmentPanel.findViewById(ViewIds.lblCap_Device);
        views.deviceValue = (TextView) fragmentPanel.findViewById(ViewIds.lblVal_Device);
        views.separator1 = fragmentPanel.findViewById(ViewIds.viewSepH1);
        views.separator2 = fragmentPanel.findViewById(ViewIds.viewSepH2);
        views.separator3 = fragmentPanel.findViewById(ViewIds.viewSepH3);
        views.separator4 = fragmentPanel.findViewById(ViewIds.viewSepH4);
        views.separator5 = fragmentPanel.findViewById(ViewIds.viewSepH5);
        return fragmentPanel;
    }

    @Override
    public void onViewCreated(View rootPanel, Bundle savedInstanceState) {
        if (views.backButton != null) {
            // ClickAction receives this fragment and 17; if there is no back button, no listener
            // is set.
            views.backButton.setOnClickListener(new ClickAction(this, 17));
        }
    }

    /**
     * onDestroy, onDestroyView, onDetach, onStart and onStop only call super.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDataChanged(ObserverRegistry repository, AppDataKey dataKey) {
        super.onDataChanged(repository, dataKey);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
