/*
 * A settings screen: an option menu on one side, a content pane with a header on the other, and
 * four connection-status rows. onCreate builds two shared static option lists from market
 * permissions and region flags. refreshMenu copies one of them, chosen by appMode, into menuItems
 * and rebuilds menuTitles, which the list adapter displays. A menu pick or a child page's action
 * ends in showItem, which creates the page fragment, makes this fragment its listener, and swaps
 * it into the content container on the UI thread. The session's four connection-status keys are
 * registered in onBindViews and redrawn through updateStatusIcon.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ids.DialogClickListener2;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.fields.PriceColorizer;
import app.fields.StyleType;

import app.lang.Language;

import app.model4.AppDataKey;
import app.model4.ConnectionState;
import app.model4.ThemeColor;

import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;

import app.fields.AppUtils;

import app.config2.DialogHelper;


import app.portfolio.view.PostedAction;

import app.ui3.AdapterHost;
import app.ui3.ObserverRegistry;


import app.workspace.ActionListener;
import app.workspace.BaseScreenFragment;
import app.workspace.ProfileAction;
import app.workspace.SettingsOption;

import java.util.ArrayList;

public class SettingsFragment extends BaseScreenFragment
        implements ActionListener
{
    /**
     * View references set by onCreateView; any can be null when the layout lacks the id, which is
     * why most uses check them first.
     */
    public RelativeLayout settingsContainer;
    public RelativeLayout menuContainer;
    public RelativeLayout menuHeaderContainer;
    public RelativeLayout ccogOnlineContainer;
    public RelativeLayout tradeOnlineContainer;
    public RelativeLayout g2ffOnlineContainer;
    public RelativeLayout infoOnlineContainer;
    public RelativeLayout detailsContainer;
    public TextView menuHeader;
    public TextView contentHeader;
    public FrameLayout contentContainer;

    public View headingBar;
    public View endingBar;
    public TextView ccogOnlineLabel;
    public TextView tradeOnlineLabel;
    public TextView g2ffOnlineLabel;
    public TextView infoOnlineLabel;
    public ImageView ccogOnlineIcon;
    public ImageView tradeOnlineIcon;
    public ImageView g2ffOnlineIcon;
    public ImageView infoOnlineIcon;

    /**
     * Shows menuTitles through menuAdapter; a row's position is also an index into menuItems.
     */
    public ListView menuList;
    public ArrayAdapter menuAdapter;
    /**
     * The page now in the content container. showItem replaces it and clears the old page's
     * listener.
     */
    public Fragment currentPage;
    /**
     * The child fragment manager, set in onViewCreated; until it is set, showItem opens no page.
     */
    public FragmentManager contentFragment;


    /**
     * Static, so both lists are shared by every instance. onCreate rebuilds them on each call, and
     * refreshMenu copies one of them into menuItems.
     */
    public static ArrayList tradeMenuItems = new ArrayList();
    public static ArrayList basicMenuItems = new ArrayList();

    /**
     * Options in display order. menuTitles holds their titles at the same indexes, so any change
     * here must be followed by rebuildMenuTitles.
     */
    public ArrayList menuItems = new ArrayList();
    /**
     * This same list object is handed to the adapter, so refilling it and calling
     * notifyDataSetChanged updates the menu.
     */
    public ArrayList menuTitles = new ArrayList();
    /**
     * The option whose page is open and whose row is highlighted; None before the first selection.
     */
    public SettingsOption selectedItem = SettingsOption.None;

    public SettingsFragment() {
        super();
        currentPage = null;
    }

    /**
     * Used as the button handler of the logout confirmation dialog in showItem.
     */
    public DialogInterface.OnClickListener logoutListener = new DialogClickListener2(this, 1);


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Starts from every option except None; refreshMenu later narrows menuItems to the list
        // for the current mode.
        this.menuItems.clear();

        for (SettingsOption option : SettingsOption.values()) {
            if (!option.equals(SettingsOption.None)) {
                this.menuItems.add(option);
            }
        }

        this.rebuildMenuTitles();

        // The adapter gets menuTitles itself, not a copy, so later rebuilds show up without a new
        // adapter.
        this.menuAdapter = new SettingsOptionsAdapter(this, activity, LayoutRes.settings_row_ctrl,
                ViewIds.textView_SettingsOptions, this.menuTitles);

        if (this.menuList != null) {
            this.menuList.setAdapter(this.menuAdapter);
            this.menuList.setOnItemClickListener(new ItemClickListener(this));
        }

        // Must run before showItem can place a page, since showItem only commits while
        // contentFragment is set.
        this.contentFragment = this.getChildFragmentManager();
    }

    @Override
    public void onLanguageChanged(Language newLanguage) {

        if (this.ccogOnlineLabel != null) {
            this.ccogOnlineLabel.setText(StringResIds.LBL_ONLINE_CCOG);
        }

        if (this.tradeOnlineLabel != null) {
            this.tradeOnlineLabel.setText(StringResIds.LBL_TRADE_ONLINE);
        }

        if (this.g2ffOnlineLabel != null) {
            this.g2ffOnlineLabel.setText(StringResIds.LBL_ONLINE_FUTURE);
        }

        if (this.infoOnlineLabel != null) {
            this.infoOnlineLabel.setText(StringResIds.LBL_INFO_ONLINE);
        }

        if (this.menuHeader != null) {
            this.menuHeader.setText(StringResIds.TT_SETTINGS);
        }

        if (this.contentHeader != null) {
            // The header follows selectedItem, so a language change retitles the open page without
            // reopening it.
            this.contentHeader.setText(titleOf(this.selectedItem));
        }

        // Titles are rebuilt in place at once; only the adapter notification is posted to the UI
        // thread.
        this.rebuildMenuTitles();

        AppUtils.runOnUiThread(() -> {
            // The rebuilt titles are shown in the menu.
            if (this.menuAdapter != null) {
                this.menuAdapter.notifyDataSetChanged();
            }
        }, activity);
    }

    @Override
    public void onThemeChanged(ThemeColor newTheme) {

        if (this.ccogOnlineLabel != null) {
            this.ccogOnlineLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_SETTING_LIST_ITEM));
            this.ccogOnlineLabel.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_SETTING_LIST_ITEM));
        }

        if (this.tradeOnlineLabel != null) {
            this.tradeOnlineLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_SETTING_LIST_ITEM));
            this.tradeOnlineLabel.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_SETTING_LIST_ITEM));
        }

        if (this.g2ffOnlineLabel != null) {
            this.g2ffOnlineLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_SETTING_LIST_ITEM));
            this.g2ffOnlineLabel.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_SETTING_LIST_ITEM));
        }

        if (this.infoOnlineLabel != null) {
            this.infoOnlineLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_SETTING_LIST_ITEM));
            this.infoOnlineLabel.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_SETTING_LIST_ITEM));
        }

        // menuHeaderContainer is colored only when menuHeader was found, and is then used without
        // its own null check.
        if (this.menuHeader != null) {
            this.menuHeader.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_SETTING_TITLE));
            this.menuHeaderContainer.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_SETTING_TITLE));
        }

        if (this.contentHeader != null) {
            this.contentHeader.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_SETTING_CONTENT));
            this.contentHeader.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_SETTING_CONTENT));
            // invalidate asks for a redraw of the header after its colors change.
            this.contentHeader.invalidate();
        }

        if (this.settingsContainer != null) {
            this.settingsContainer.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_VIEW_SETTING));
        }

        if (this.headingBar != null) {
            this.headingBar.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_SETTING_HEAD_END_BAR));
        }

        if (this.endingBar != null) {
            this.endingBar.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_SETTING_HEAD_END_BAR));
        }

        if (this.detailsContainer != null) {
            this.detailsContainer.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_SETTING_LIST_ITEM_HIGHLIGHT));
        }

        if (this.contentContainer != null) {
            this.contentContainer.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_SETTING_CONTENT));
        }

        // Menu rows are live views, so restyling is posted to the UI thread; rows laid out later
        // get their look from the adapter.
        AppUtils.runOnUiThread(this::restyleMenu,
                activity);

        // The icons are redrawn from the session's current states, since their look is
        // theme-dependent.
        this.updateStatusIcon(AppDataKey.CCOGInfoConnStatus, this.userSession);
        this.updateStatusIcon(AppDataKey.TradeConnStatus, this.userSession);
        this.updateStatusIcon(AppDataKey.G2FFConnStatus, this.userSession);
        this.updateStatusIcon(AppDataKey.InfoConnStatus, this.userSession);
    }


    /**
     * Shows or hides the status rows and reloads the menu for the current mode. It runs after
     * selectFirstItem in onResume, so the selection was made from the previous menuItems.
     */
    public void refreshMenu() {
        // When appMode is 3, the trade list and the status rows apply; any other value gives
        // basicMenuItems and hides all four rows.
        boolean isTradeMode = (settings.appMode == 3);

        // The CCOG row is shown only if appMode is 3 and enableCcogInfo is set; the trade and
        // futures rows each need their own permission, and the info row needs only appMode 3.
        int connExcIcVisibility = View.GONE;
        if (isTradeMode) {
            if (userSession.enableCcogInfo) {
                connExcIcVisibility = View.VISIBLE;
            }
        }

        if (this.ccogOnlineContainer != null) {
            this.ccogOnlineContainer.setVisibility(connExcIcVisibility);
        }

        int tradeOnlineContainerVisibility = View.GONE;
        if (isTradeMode) {
            if (app.marketPermissions.isLevel3()) {
                tradeOnlineContainerVisibility = View.VISIBLE;
            }
        }
        if (this.tradeOnlineContainer != null) {
            this.tradeOnlineContainer.setVisibility(tradeOnlineContainerVisibility);
        }


        int g2ffOnlineContainerVisibility = View.GONE;
        if (isTradeMode) {
            if (app.marketPermissions.futuresTrading) {
                g2ffOnlineContainerVisibility = View.VISIBLE;
            }
        }
        if (this.g2ffOnlineContainer != null) {
            this.g2ffOnlineContainer.setVisibility(g2ffOnlineContainerVisibility);
        }


        int InfoOnlineContainerVisibility = View.GONE;
        if (isTradeMode) {
            InfoOnlineContainerVisibility = View.VISIBLE;
        }

        if (this.infoOnlineContainer != null) {
            this.infoOnlineContainer.setVisibility(InfoOnlineContainerVisibility);
        }

        ArrayList items;

        if (settings.appMode == 3) {
            items = tradeMenuItems;
        } else {
            items = basicMenuItems;
        }

        // menuItems is cleared and refilled item by item, so it never shares storage with the
        // static lists, and a later onCreate that clears them leaves it intact.
        menuItems.clear();
        if (items != null && items.size() > 0) {
            for (Object object : items) {
                SettingsOption item = (SettingsOption) object;
                menuItems.add(item);
            }
        }

        // Titles must follow menuItems before the adapter is notified, or rows would show stale
        // text at shifted indexes.
        this.rebuildMenuTitles();
        if (this.menuAdapter != null) {
            this.menuAdapter.notifyDataSetChanged();
        }

        // Rows that became visible get their icons drawn from the current session states.
        this.updateStatusIcon(AppDataKey.CCOGInfoConnStatus, this.userSession);
        this.updateStatusIcon(AppDataKey.TradeConnStatus, this.userSession);
        this.updateStatusIcon(AppDataKey.G2FFConnStatus, this.userSession);
        this.updateStatusIcon(AppDataKey.InfoConnStatus, this.userSession);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SettingsOption help = SettingsOption.Help;
        SettingsOption clearCache = SettingsOption.ClearCache;

        // Both permissions are read once here; the lists only change when onCreate runs again.
        boolean qmEnabled = app.marketPermissions.isPackSnap();
        boolean tradeEnabled = app.marketPermissions.canTradeEquity();


        // The static lists are cleared before each rebuild, so repeated onCreate calls do not pile
        // up entries, and every instance sees the latest build.
        tradeMenuItems.clear();
        tradeMenuItems.add(SettingsOption.Languages);
        tradeMenuItems.add(SettingsOption.Theme);

        if (settings.appMode == 2 && app.marketPermissions.isHongKong) {
            tradeMenuItems.add(clearCache);
        }

        if (qmEnabled) {
            tradeMenuItems.add(SettingsOption.QuoteMeter);
        }

        // Example: trade allowed, hkRegion on, vnRegion off, no extra functions, no quote meter,
        // no clear-cache gate. The trade list is then Languages, Theme, OrderType, TradeUserInfo,
        // SystemInfo, Disclaimer, Logout.
        if (tradeEnabled) {
            if (hkRegion) {
                tradeMenuItems.add(SettingsOption.OrderType);
            }

            // Extra trade functions appear only when the session's tradeFuncExs is non-empty.
            if (userSession.tradeFuncExs.size() > 0) {
                tradeMenuItems.add(SettingsOption.TradeFuncEx);
            }

            // Trade users get TradeUserInfo and the rest get UserInfo; showItem opens a different
            // page for each, and titleOf gives both the same title.
            tradeMenuItems.add(SettingsOption.TradeUserInfo);
        } else {
            tradeMenuItems.add(SettingsOption.UserInfo);
        }

        tradeMenuItems.add(SettingsOption.SystemInfo);
        if (hkRegion) {
            tradeMenuItems.add(SettingsOption.Disclaimer);
        }

        if (vnRegion) {
            tradeMenuItems.add(help);
        }

        // Logout is always the last trade option; the basic list has no Logout entry.
        tradeMenuItems.add(SettingsOption.Logout);


        // The basic list keeps only Languages, Theme, SystemInfo, and the permission- or
        // region-gated ClearCache and Help.
        basicMenuItems.clear();
        basicMenuItems.add(SettingsOption.Languages);
        basicMenuItems.add(SettingsOption.Theme);

        if (tradeEnabled && app.marketPermissions.isHongKong) {
            basicMenuItems.add(clearCache);
        }

        basicMenuItems.add(SettingsOption.SystemInfo);

        if (vnRegion) {
            basicMenuItems.add(help);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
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
    public void onResume() {
        super.onResume();

        // The selection comes first, so it picks from menuItems as they stand. On the first resume
        // that is onViewCreated's full list, not the mode-filtered one that refreshMenu then sets.
        this.selectFirstItem();
        this.refreshMenu();
    }

    @Override
    public  void onDataChanged(ObserverRegistry registry, AppDataKey key) {
        super.onDataChanged(registry, key);

        // Only TradeSettings registries are handled; updateStatusIcon ignores any key other than
        // the four status keys.
        if (registry instanceof TradeSettings) {
            this.updateStatusIcon(key, (TradeSettings) registry);
        }
    }

    @Override
    public void onBindViews() {
        // CCOG
        userSession.register(this, AppDataKey.CCOGInfoConnStatus);

        // Trading
        userSession.register(this, AppDataKey.TradeConnStatus);

        // Each of these four keys must also be unregistered in onRegisterSettings.
        userSession.register(this, AppDataKey.G2FFConnStatus);

        // info
        userSession.register(this, AppDataKey.InfoConnStatus);
    }

    /**
     * Unregisters the same four keys that onBindViews registers. Keep the two sets matched.
     */
    @Override
    public void onRegisterSettings() {
        userSession.unregister(this, AppDataKey.CCOGInfoConnStatus);
        userSession.unregister(this, AppDataKey.TradeConnStatus);
        userSession.unregister(this, AppDataKey.G2FFConnStatus);
        userSession.unregister(this, AppDataKey.InfoConnStatus);
    }

    @Override
    public void onActionSelected(BaseScreenFragment container, ProfileAction action) {
        // ChangePin, AccountID, PinPeriod and TradeInfo each open a settings page; every other
        // action goes to this fragment's listener, with no page change.
        SettingsOption option = SettingsOption.None;

        switch (action) {
            // The action is forwarded first, and then the trade user info page is opened here.
            case ChangePin:
                // the PIN's change screen opens (the listener's, as for the password) over its page
                if (this.listener != null) {
                    this.listener.onActionSelected(this, action);
                }
                option = SettingsOption.TradeUserInfo;
                break;

            case AccountID:
                option = SettingsOption.AccountID;
                break;

            case PinPeriod:
                option = SettingsOption.PINPeriod;
                break;

            // a page of the trade user's (the PIN period, the account list) done: back to it
            case TradeInfo:
                option = SettingsOption.TradeUserInfo;
                break;


            // Unhandled actions return here, so showItem is not called and the open page stays.
            default:
                if (this.listener != null) {
                    this.listener.onActionSelected(this, action);
                }
                return;
        }

        this.showItem(option);
    }

    /**
     * Highlights item's row if it is in the current menu and not yet checked. The check itself is
     * posted to the UI thread.
     */
    public final void selectListItem(SettingsOption item) {
        if (item.equals(SettingsOption.None)) {
            return;
        }

        // indexOf gives -1 when item is not in the current menu, for example UserInfo while the
        // trade list is shown; nothing is then highlighted.
        int pos = this.menuItems.indexOf(item);

        // menuList is read without a null check once the item is found, so the view must exist by
        // then.
        if (pos > -1 && !this.menuList.isItemChecked(pos)) {
            AppUtils.runOnUiThread(new PostedAction(this, pos, 1),
                    activity);
        }
    }



    /**
     * Opens the page for item. Unless item is Logout or Help, the previous page's listener is
     * detached first, so it no longer reports back to this fragment.
     */
    public final void showItem(SettingsOption item) {

        // Stays null for Logout, Help and any option without a case, which skips the page swap
        // after the switch.
        AdapterHost screen = null;

        // Returns before the menu is filled, for example if it is called before onViewCreated
        // runs.
        if (this.menuItems.size() == 0 || this.menuTitles.size() == 0) {
            return;
        }

        if (item != SettingsOption.Logout && item != SettingsOption.Help
                && this.currentPage != null && this.currentPage instanceof BaseScreenFragment) {
            ((BaseScreenFragment) this.currentPage).listener = null;
            this.currentPage = null;
        }

        switch (item) {
            case Theme:
                screen = new ThemeFragment();
                this.currentPage = screen;
                break;

            case UserInfo:
                screen = new UserInfoFragment();
                this.currentPage = screen;
                break;

            case TradeUserInfo:
                screen = new TradeUserInfoFragment();
                this.currentPage = screen;
                break;

            // Logout opens a confirmation dialog and no page. The highlight goes back to the
            // option that was selected before, and the current page is kept with no new page
            // made, so the code after the switch is skipped.
            case Logout:
                DialogInterface.OnClickListener l = this.logoutListener;
                AppSettings settings = DialogHelper.settings;
                DialogHelper.showConfirm("", AppUtils.getStringRes(StringResIds.MSG_LOGOUT_CONFIRM), l);

                this.selectListItem(this.selectedItem);
                break;

            case SystemInfo:
                screen = new SystemInfoFragment();
                this.currentPage = screen;
                break;

            case DemoMode:
                screen = new DemoModeFragment();
                this.currentPage = screen;
                break;

            case Languages:
                screen = new LanguagesFragment();
                this.currentPage = screen;
                break;

            case QuoteMeter:
                screen = new QuoteMeterFragment();
                this.currentPage = screen;
                break;

            case ClearCache:
                screen = new ClearCacheFragment();
                this.currentPage = screen;
                break;

            case Disclaimer:
                screen = new DisclaimerFragment();
                this.currentPage = screen;
                break;

            case OrderType:
                screen = new OrderTypeSettingFragment();
                this.currentPage = screen;
                break;

            case TradeFuncEx:
                screen = new SettingListFragment();
                this.currentPage = screen;
                break;


            case PINPeriod:
                screen = new PinPeriodSettingFragment();
                this.currentPage = screen;
                // The PIN period page counts as part of the user info section: the highlight and
                // the header go to TradeUserInfo.
                item = SettingsOption.TradeUserInfo;
                break;

            case AccountID:
                screen = new AccountListFragment();
                this.currentPage = screen;
                // The account list page is remapped to TradeUserInfo in the same way.
                item = SettingsOption.TradeUserInfo;
                break;

            case Help:
                // Help opens no page here. Its row highlight goes back to the previous option, and
                // the current page is kept because the detach step above skips Help.
                this.selectListItem(this.selectedItem);

                if (this.listener != null) {
                    this.listener.onActionSelected(this, ProfileAction.Help);
                }

                break;

            default:
                break;
        }

        if (this.contentFragment != null && screen != null) {

            // The new page reports its actions back through onActionSelected on this fragment.
            if (this.currentPage instanceof BaseScreenFragment) {
                ((BaseScreenFragment) this.currentPage).listener = this;
            }


            // selectedItem changes only here and in selectFirstItem. Once it is Logout, later
            // pages no longer move it or the highlight.
            if (!this.selectedItem.equals(SettingsOption.Logout)) {
                this.selectedItem = item;
                this.selectListItem(item);
            }

            // The title is taken now, after any remap; for example, PINPeriod becomes
            // TradeUserInfo and gets the LBL_USER_INFO text.
            String domainName = this.titleOf(item);
            // The page is held in a local variable so the posted task commits this page even if
            // currentPage changes before it runs.
            androidx.fragment.app.Fragment page = this.currentPage;

            AppUtils.runOnUiThread(() -> {
                // The page takes the details' place, under its title.
                if (this.isAdded()) {
                    // The replace is skipped when the fragment is no longer added.
                    // commitAllowingStateLoss lets it commit after the state is saved, at the cost
                    // of the change being lost on restore.
                    this.contentFragment.beginTransaction().replace(ViewIds.view_SettingContentContainer, page).commitAllowingStateLoss();
                }
                // The header shows the title of the page just opened.
                if (this.contentHeader != null) {
                    this.contentHeader.setText(domainName);
                }
            }, activity);
        }
    }


    /**
     * Looks up the localized title text for an option. Options without a case, such as None,
     * PINPeriod and AccountID, give the empty string.
     */
    public final String titleOf(SettingsOption item) {
        // MIN_VALUE marks that no key was chosen, so getStringRes is called only for mapped
        // options.
        int resKey = Integer.MIN_VALUE;

        switch (item) {
            case Languages:
                resKey = StringResIds.LBL_LANGUAGE;
                break;

            case UserInfo:
            case TradeUserInfo:
                resKey = StringResIds.LBL_USER_INFO;
                break;

            case Logout:
                resKey = StringResIds.LBL_LOGOUT;
                break;

            case TradeFuncEx:
                resKey = StringResIds.LBL_TRADE_FUNC_EX;
                break;

            case SystemInfo:
                resKey = StringResIds.LBL_SYSTEM_INFO;
                break;

            case Theme:
                resKey = StringResIds.LBL_THEME;
                break;

            case DemoMode:
                resKey = StringResIds.LBL_DEMO_MODE;
                break;

            case Disclaimer:
                resKey = StringResIds.LBL_DISCLAIMER;
                break;

            case QuoteMeter:
                resKey = StringResIds.LBL_QUOTE_METER;
                break;

            case ClearCache:
                resKey = StringResIds.LBL_CLEAR_CACHE;
                break;

            case OrderType:
                resKey = StringResIds.LBL_ORDER_TYPE;
                break;

            case Help:
                resKey = StringResIds.LBL_HELP;
                break;

            default:
                break;
        }

        return (resKey != Integer.MIN_VALUE) ? AppUtils.getStringRes(resKey) : "";
    }


    public final void selectFirstItem() {
        // An empty menu gives None; showItem then returns at its empty-menu check.
        this.selectedItem = (this.menuItems.size() > 0) ? (SettingsOption) this.menuItems.get(0) : SettingsOption.None;
        this.showItem(this.selectedItem);
    }

    public final void rebuildMenuTitles() {

        // Locks menuTitles while it is cleared and refilled. The titles are built in a separate
        // list first, then added in one addAll, keeping index i equal to the title of
        // menuItems[i].
        synchronized (this.menuTitles) {
            this.menuTitles.clear();
            ArrayList titles = new ArrayList();
            for (Object item : this.menuItems) {
                titles.add(titleOf((SettingsOption) item));
            }
            this.menuTitles.addAll(titles);
        }
    }


    /**
     * Redraws one status icon from the connection state in owner that matches key; a null owner,
     * None, or any other key leaves the icons as they are.
     */
    public final void updateStatusIcon(AppDataKey key, TradeSettings owner) {

        if (owner == null) {
            return;
        }

        if (key == AppDataKey.None) {
            return;
        }

        ImageView iconView;
        ConnectionState status;

        // The key picks the icon and the field: CCOG uses etfStatus, Trade uses hoseStatus, G2FF
        // uses derivativeStatus and Info uses upcomStatus.
        switch (key) {
            case CCOGInfoConnStatus:
                iconView = this.ccogOnlineIcon;
                status = owner.etfStatus;
                break;

            case TradeConnStatus:
                iconView = this.tradeOnlineIcon;
                status = owner.hoseStatus;
                break;

            case G2FFConnStatus:
                iconView = this.g2ffOnlineIcon;
                status = owner.derivativeStatus;
                break;

            case InfoConnStatus:
                iconView = this.infoOnlineIcon;
                status = owner.upcomStatus;
                break;

            default:
                return;
        }

        this.loadStatusIcon(iconView, status);
    }

    public final void loadStatusIcon(ImageView icon, ConnectionState status) {
        // The icon is styled on the UI thread; a null icon, from a layout without that row, is
        // skipped inside the task.
        AppUtils.runOnUiThread(() -> {
            if (icon != null)
                PriceColorizer.applyTextStyle(StyleType.NetState, icon, status, false);
        }, activity);

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            Activity act = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewResult = inflater.inflate(LayoutRes.settings_view_ctrl, container, false);

        this.settingsContainer = viewResult.findViewById(ViewIds.view_SettingsContainer);
        this.headingBar = viewResult.findViewById(ViewIds.view_HeadingBar);
        this.endingBar = viewResult.findViewById(ViewIds.view_EndingBar);

        this.menuContainer = viewResult.findViewById(ViewIds.view_SettingMenuContainer);

        // When deviceType is 3, the menu is set to 185 dp wide and keeps the height from its
        // layout params; menuContainer must exist for this.
        if (settings.deviceType == 3) {
            int width = AppUtils.dpToPx(185);
            int height = this.menuContainer.getLayoutParams().height;
            this.menuContainer.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        }

        this.menuHeaderContainer = viewResult.findViewById(ViewIds.view_SettingMenuHeaderContainer);
        this.menuHeader = (TextView) viewResult.findViewById(ViewIds.textView_SettingMenuHeader);
        this.menuList = (ListView) viewResult.findViewById(ViewIds.listView_SettingMenuContent);

        LinearLayout bottomLayout = viewResult.findViewById(ViewIds.view_SettingMenuBottom);

        this.ccogOnlineContainer = (RelativeLayout) viewResult.findViewById(ViewIds.container_CCOGOnline);
        this.tradeOnlineContainer = (RelativeLayout) viewResult.findViewById(ViewIds.container_TradeOnline);
        this.g2ffOnlineContainer = (RelativeLayout) viewResult.findViewById(ViewIds.container_G2FFOnline);
        this.infoOnlineContainer = (RelativeLayout) viewResult.findViewById(ViewIds.container_InfoOnline);

        this.ccogOnlineLabel = (TextView) viewResult.findViewById(ViewIds.textView_CCOGOnline);
        this.tradeOnlineLabel = (TextView) viewResult.findViewById(ViewIds.textView_TradeOnline);
        this.g2ffOnlineLabel = (TextView) viewResult.findViewById(ViewIds.textView_G2FFOnline);
        this.infoOnlineLabel = (TextView) viewResult.findViewById(ViewIds.textView_InfoOnline);

        this.ccogOnlineIcon = (ImageView) viewResult.findViewById(ViewIds.img_CCOGOnline);
        this.tradeOnlineIcon = (ImageView) viewResult.findViewById(ViewIds.img_TradeOnline);
        this.g2ffOnlineIcon = (ImageView) viewResult.findViewById(ViewIds.img_G2FFOnline);
        this.infoOnlineIcon = (ImageView) viewResult.findViewById(ViewIds.img_InfoOnline);

        this.detailsContainer = viewResult.findViewById(ViewIds.view_SettingDetailsContainer);
        this.contentHeader = (TextView) viewResult.findViewById(ViewIds.textView_SettingContentHeader);
        this.contentContainer = (FrameLayout) viewResult.findViewById(ViewIds.view_SettingContentContainer);

        return  viewResult;
    }

    /**
     * Gives the menu rows laid out now the theme's background and colors; only the logout row's
     * icon is swapped for the theme's.
     */
    public final void restyleMenu() {
        ListView listView = this.menuList;
        if (listView == null) {
            return;
        }
        // Only rows currently laid out are visited; rows created later get their look when the
        // adapter binds them.
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup viewGroup = (ViewGroup) listView.getChildAt(i);
            // Null rows and rows with no children are left unstyled.
            if (viewGroup == null || viewGroup.getChildCount() <= 0) {
                continue;
            }
            viewGroup.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_SETTING_LIST_ITEM));
            TextView textView = (TextView) viewGroup.findViewById(ViewIds.textView_SettingsOptions);
            ImageView imageView = (ImageView) viewGroup.findViewById(ViewIds.imgView_SettingsOptionsIcon);
            if (textView != null) {
                textView.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_SETTING_LIST_ITEM));
            }
            if (imageView != null) {
                // The row's tag is cast to SettingsOption, so it must be one or null.
                SettingsOption option = (SettingsOption) viewGroup.getTag();
                // The match is by ordinal, so reordering the SettingsOption enum changes which row
                // gets this icon.
                if (option != null && option.ordinal() == 11) {
                    imageView.setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_LOGOUT));
                }
            }
        }
    }
}
