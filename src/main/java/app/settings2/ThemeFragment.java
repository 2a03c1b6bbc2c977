/*
 * Shows a selectable list of themes and applies the chosen one. The constructor loads the allowed
 * theme colors into themeNames. onAttach keeps the Activity, onCreateView binds the title bar and
 * table, onViewCreated builds a SelectionListAdapter for the table, and onResume hands it
 * themeNames. A row selection applies that theme through AppUtils.setTheme and saves the login
 * state, and theme or language changes restyle the title bar and ask the table to refresh.
 */
package app.settings2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fields.AppUtils;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.ui2.FragmentCallbacks;
import app.workspace.BaseScreenFragment;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tccustomctrl.TCCustListView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import java.util.ArrayList;

public class ThemeFragment extends BaseScreenFragment implements FragmentCallbacks{
    public static final int initialIndex = 0;
    public final TitleBarViews views = new TitleBarViews();
    /**
     * Filled once in the constructor; entries are cast to ThemeColor in onRowSelected, so
     * getColors must supply ThemeColor values.
     */
    public ArrayList themeNames = new ArrayList();
    /**
     * Null until onViewCreated finds a table view; onResume checks it before use.
     */
    public SelectionListAdapter themeAdapter = null;
    
    public ThemeFragment() {
        synchronized (themeNames) {
            if (themeNames.size() > 0) {
                themeNames.clear();
            }
            themeNames.addAll(app.marketPermissions.getColors());
        }
    }
    
    @Override
    public void onThemeChanged(ThemeColor targetTheme) {
        if (callbacks.rootView != null) {
            ((ViewGroup) callbacks.rootView).setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
        }
        if (views.titleLayout != null) {
            views.titleLayout.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE));
        }
        if (views.titleIcon != null) {
            ((ImageView) views.titleIcon).setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE_TOP));
        }
        if (views.titleText != null) {
            ((TextView) views.titleText).setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_TOP));
        }
        if (views.backButton != null) {
            views.backButton.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BTN_BACK));
        }
        // Unlike the title views, tableView is used without a null check, so this handler needs
        // onCreateView to have bound a table.
        views.tableView.notifyDataChanged();
    }
    
    @Override
    public void onLanguageChanged(Language targetLang) {
        if (views.titleText != null) {
            ((TextView) views.titleText).setText(AppUtils.getStringRes(StringResIds.LBL_THEME));
        }
        // Same precondition on tableView as in onThemeChanged.
        views.tableView.notifyDataChanged();
    }

    /**
     * Gives the adapter the theme list when the screen appears; the adapter exists only after onViewCreated
     * has run with a table view.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (themeAdapter != null) {
            themeAdapter.setItems(themeNames);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the Activity because the adapter created in onViewCreated is built with it.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root panel goes into callbacks.rootView for onThemeChanged's background.
        ViewGroup fragmentPanel = (ViewGroup) inflater.inflate(LayoutRes.tc_setting_theme_view_ctrl, container, false);
        callbacks.rootView = fragmentPanel;
        views.titleText = (TextView) fragmentPanel.findViewById(ViewIds.lbl_Title);
        views.titleIcon = (ImageView) fragmentPanel.findViewById(ViewIds.imgTitleTop);
        views.titleLayout = (RelativeLayout) fragmentPanel.findViewById(ViewIds.viewTitle);
        views.tableView = (TCTableBaseView) fragmentPanel.findViewById(ViewIds.view_TableContent);
        views.backButton = (CustImageButton) fragmentPanel.findViewById(ViewIds.btn_Back);
        return fragmentPanel;
    }

    @Override
    public void onViewCreated(View rootPanel, Bundle savedInstanceState) {
        if (views.backButton != null) {
            // ClickHandler receives this fragment and 1; if there is no back button, no listener
            // is set.
            views.backButton.setOnClickListener(new ClickHandler(this, 1));
        }
        if (views.tableView != null) {
            // Registers this fragment as the table's refresh callback; its onRefresh and
            // onLoadMore do nothing here.
            views.tableView.refreshCallback = this;
            // Built with the Activity kept by onAttach and the table's inner list view.
            themeAdapter = new SelectionListAdapter(activity, (TCCustListView) views.tableView.parts.listView, 1);
            views.tableView.setAdapter(themeAdapter);
        }
    }

    /**
     * onRefresh, onRegisterSettings, onLoadMore and the scroll, row-move, cell-click and bind
     * callbacks are empty; only onRowSelected acts on the list.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onRegisterSettings() {
    }

    @Override
    public void onLoadMore() {
    }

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
    public void onScrollOffsetChanged(FrameLayout view, int key, int position, Boolean checked) {
    }

    @Override
    public void onRowMoved(View view, int key, int position) {
    }

    @Override
    public void onCellClick(View view, int key, int position, AppDataKey dataKey, int rowIndex) {
    }

    @Override
    public void onScrollIdle(FrameLayout view, int key) {
    }

    @Override
    public void onBindViews() {
    }

    @Override
    public void onRowSelected(View itemView, int section, int itemIndex) {
        // An index past the end of themeNames leaves None, so nothing is applied; e.g. with 3
        // themes, itemIndex 3 is ignored. An entry equal to None is skipped the same way.
        ThemeColor selectedTheme = ThemeColor.None;
        if (itemIndex < themeNames.size()) {
            selectedTheme = (ThemeColor) themeNames.get(itemIndex);
        }
        if (selectedTheme != ThemeColor.None) {
            AppUtils.setTheme(selectedTheme, false);
            // (the shown screens take the theme from setTheme's CurrTheme; the settings are saved
            // with it, as the profile's other pages save theirs)
            app.loginManager.saveLoginState();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
