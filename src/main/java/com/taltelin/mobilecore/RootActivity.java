/*
 * Hosts the app's main screen: a pager of layout fragments (one phone layout or five tablet
 * layouts), a drawer with left and right side areas, a bottom area, a login frame and several
 * popovers. onCreate inflates the views into `views`, builds or restores the layouts, and then
 * calls buildSideAreas, which commits the side, bottom and login fragments. Most other methods
 * depend on that state. Between onStart and onStop the activity observes AppSettings,
 * TradeSettings and the Quota session store. onDataChanged routes each change to applyThemeChange,
 * updateHeader or updateStatusBadge, which post their view work to the UI thread. A common popover
 * is dismissed before a new one is made, and any WorkspaceFragment it held is released back to the
 * panel factory.
 */
package com.taltelin.mobilecore;

import app.layout.LayoutFragment;
import app.layout.LayoutType;
import app.layout.FragmentListPagerAdapter;
import app.layout.PanelFactory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.SharedHelpers;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.IntEnums;

import app.layout.cell.CellAndTableLayoutController;
import app.layout.cell.FourCellLayoutController;
import app.layout.cell.FullCellLayoutController;
import app.layout.cell.LeftRightLayoutController;
import app.layout.cell.PhoneLayoutController;
import app.layout.cell.OverlayLayoutController;
import app.layout.cell.ThreeCellLayoutController;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustLinearLayout;
import com.taltelin.mobilecore.customctrl.CustTextView;
import com.taltelin.mobilecore.customctrl.CustViewPager;
import com.taltelin.mobilecore.customctrl.DepthPageTransformer;
import com.taltelin.mobilecore.uicomponent.LoadingView;

import app.dispatch.TaskRunner;

import app.settings.SettingsFragment;

import app.touch.WebPageView;

import app.changepassword.ChangePasswordFragment;
import app.changepassword.QuoteMeterAlertFragment;

import app.ids.TextViewUpdateTask;
import app.ids.AppBaseDelegate;
import app.ids.DialogClickListener;
import app.ids.DrawerStateTask;
import app.ids.LayoutRes;
import app.ids.LayoutSizeListener;
import app.ids.LayoutUpdateRunnable;
import app.ids.OrientationWatcher;
import app.ids.QuoteViewRefs;
import app.ids.ResourceIds;
import app.ids.RootActivityTask;
import app.ids.RootTouchListener;
import app.ids.SelectAccountClickListener;
import app.ids.StringResIds;
import app.ids.ToolbarUpdateTask;
import app.ids.TouchHandler;
import app.ids.UiActionRunnable;
import app.ids.ViewHideRunnable;
import app.ids.ViewIds;


import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;
import app.ui3.PagerCallback;
import app.ui3.TouchMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.task2.DispatchRunnable;

import app.workspace.ActionListener;
import app.workspace.BaseScreenFragment;
import app.workspace.BottomAreaFragment;
import app.workspace.BottomAreaListener;
import app.workspace.LayoutChoiceDialog;
import app.workspace.LoginFragment;
import app.workspace.ProfileAction;
import app.workspace.BottomListener;
import app.workspace.WorkspaceFragment;
import app.workspace.WorkspaceOptionsFragment;

import app.model2.Quota;

import app.pelvavio.PelvaVioFragment;

import app.model4.MenuCategory;

import app.orderbook.OrderBookFragment;

import app.model4.AppDataKey;
import app.model4.ScreenType2;
import app.message.Message;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.Region;
import app.model4.ScreenType;
import app.model4.ThemeColor;

import app.config2.DialogHelper;
import app.fields.AppUtils;
import app.config2.DismissDialogTask;

import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;

import app.trade.MarketPermissions;

import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;

import app.dialog.Alignment;
import app.dialog.PopoverFragment;
import app.dialog.StateListener;

import app.stockholding.StockHoldingFragment;

import app.infobar.RootPickerListener;
import app.infobar.InfobarFragment;
import app.infobar.RootChoicePicker;

import app.albetia.hk.AlbeTiaHkFragment;

/**
 * The activity is the callback target for many parts: the settings registries (DataObserver), the
 * layout pager (PagerCallback), the drawer, the bottom area, the settings screen's profile
 * actions, the account picker and every PopoverFragment it creates (StateListener, through
 * dismissListener).
 */
public class RootActivity extends FragmentActivity implements DataObserver, PagerCallback, DrawerLayout.DrawerListener, BottomListener, BottomAreaListener, StateListener, RootPickerListener, ActionListener {
    /**
     * Set on each onCreate from the light font asset and shared statically, so it stays null until
     * the first activity has been created.
     */
    public static Typeface lightTypeface;

    public FourCellLayoutController layoutFour;
    public OverlayLayoutController layoutPopover;
    public PhoneLayoutController layoutPhone;
    public OrderBookFragment orderbookPage;
    public StockHoldingFragment stockHoldingPage;
    public PelvaVioFragment pelvaVioPage;
    public SettingsFragment settingsPopover;
    public BottomAreaFragment bottomPanel;
    /**
     * Created once in onCreate if absent; no other method shown here uses it.
     */
    public WebPageView progressDialog;
    public LoginFragment loginPanel;
    public PopoverFragment layoutPopoverDialog;
    public PopoverFragment commonPopover;
    public LoadingView loadingView;
    /**
     * Built in onCreate without a title and with a transparent, undimmed window, and it cannot be
     * cancelled by the user.
     */
    public Dialog blockingDialog;
    /**
     * Created in onCreate and enabled only when the device can report orientation; onDestroy
     * disables it so it stops delivering events to a dead activity.
     */
    private OrientationEventListener orientListener;
    /** The shell's own number pad, made by NumPadProvider on the first request. */
    public com.taltelin.mobilecore.tcuicomponent.TCUCNumPadView numPad;
    public Fragment pendingFragment;
    public QuoteMeterAlertFragment quoteMeterAlert;
    public ChangePasswordFragment changePasswordPanel;
    /**
     * Created by showLayoutMenu and set back to null whenever it is dismissed, so a non-null value
     * means a menu is currently owned.
     */
    public LayoutChoiceDialog layoutMenu;
    /**
     * Dismissed and cleared by dismissMenu, which closePopovers calls on every run.
     */
    public WorkspaceOptionsFragment dialogFragment;
    public FragmentListPagerAdapter pager;
    public FullCellLayoutController layoutFull;
    public LeftRightLayoutController layoutLeftRight;
    public ThreeCellLayoutController layoutThree;
    public CellAndTableLayoutController layoutCellAndTable;
    /**
     * Filled by findViewById in onCreate; any entry can be null when the inflated layout (compact
     * or regular) lacks that id, which is why readers null-check each one.
     */
    public final QuoteViewRefs views = new QuoteViewRefs();
    /**
     * Pager order of the layout fragments; an entry's index equals its layoutPos. Phone devices
     * hold one entry; others hold Full, LeftRight, Three, CellAndTable, Four in that order.
     * Entries may be null after a restore.
     */
    public final ArrayList<LayoutFragment> layouts = new ArrayList<>();
    /**
     * Upper bound used by selectLayout: only indices 0 to 4 are posted.
     */
    public int maxPages = 5;
    /**
     * True from onCreate and false after onPause; onStart posts its view-hiding task only while it
     * is true.
     */
    public boolean isResumed = false;
    /**
     * Null or a non-positive time shows " - " in updateQueryTime; onPageChanged clears it whenever
     * the Full layout becomes current.
     */
    public Date lastQueryTime = null;
    public int menuPosition = 1;
    /**
     * When false, page changes call onLeaveHandled on the old layout's pages and markPaused on the
     * new ones; when true those calls are skipped.
     */
    public boolean autoHideTabs = true;
    /**
     * Built on the first account-selector tap and reused afterwards, with this activity as its
     * host.
     */
    public RootChoicePicker accountPicker = null;
    /**
     * Raw map whose only key, 1, holds the combined list of account groups; it is rebuilt under
     * its own lock on each selector tap.
     */
    public final HashMap popoverItems = new HashMap<>();
    /**
     * Index of the current client id in the combined groups list; if the id is not found the
     * previous value is kept and then clamped.
     */
    public int selectedAccountIndex = 0;
    public AppBaseDelegate app;
    public AppSettings settings;
    public TradeSettings account;

    static {
        new ArrayList<>();
    }

    /**
     * Fields are bound here from the application-wide delegate and the settings singletons.
     * attachBaseContext runs after construction and needs `settings` already set.
     */
    public RootActivity() {
        int runMode = AppDelegate.DEFAULT_MODE;
        this.app = (AppBaseDelegate) AppBaseDelegate.appContext;
        this.settings = AppSettings.getInstance();
        this.account = TradeSettings.getInstance();
    }

    /**
     * Forwards only down (0), up (1) and cancel (3) actions to the view, and only when the view is
     * non-null. It returns true for every event, so the caller treats all of them, moves included,
     * as consumed.
     */
    public static boolean dispatchTouch(RootActivity activity, View view, MotionEvent event) {
        int action = event.getAction();
        if ((action == 0 || action == 1 || action == 3) && view != null) {
            view.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Lazy creation through the panel factory. The field goes back to null whenever the common
     * popover holding it is dismissed, so the next request gets a new panel.
     */
    public final void ensureChangePasswordPanel() {
        if (this.changePasswordPanel == null) {
            this.changePasswordPanel = (ChangePasswordFragment) this.app.panelFactory.createPanel(ScreenType.ChangePassword, OrderKind.ChangePW, true);
        }
    }

    /**
     * Registering this activity as dismissListener is what makes onStateChange fire when the user
     * closes the popover.
     */
    public final void ensureCommonPopover() {
        if (this.commonPopover == null) {
            this.commonPopover = new PopoverFragment();
            this.commonPopover.dismissListener = this;
        }
    }

    /**
     * Returns every current page of the overlay layout to the panel factory, then drops the
     * overlay layout itself, so showLayoutPopover builds a fresh one next time.
     */
    public final void clearOrderPanel() {
        LayoutFragment pl = this.layoutPopover;
        if (pl != null) {
            ArrayList pages = pl.collectCurrentPages();
            if (pages.size() > 0) {
                for (Object page : pages) {
                    this.app.panelFactory.releasePanel((WorkspaceFragment) page);
                }
            }
        }
        this.layoutPopover = null;
    }

    /**
     * Looks the fragment up by the view's id, so passing a container such as the left area returns
     * the fragment placed into that container, or null if there is none.
     */
    public final Fragment findFragmentForView(View v) {
        Fragment result = null;
        if (v == null) {
            return null;
        }
        FragmentManager manager = getSupportFragmentManager();
        int id = v.getId();
        if (manager != null) {
            result = manager.findFragmentById(id);
        }
        return result;
    }

    /**
     * Maps by enum ordinal: ordinals 1 to 7 each name one layout field, and any other ordinal
     * returns null. On phone devices the tablet fields are null, so those types also return null
     * and updateLayoutContent then skips the selection.
     */
    public final LayoutFragment getLayoutForType(LayoutType type) {
        LayoutFragment layout;
        switch (type.ordinal()) {
            case 1:
                layout = this.layoutPopover;
                break;
            case 2:
                layout = this.layoutFull;
                break;
            case 3:
                layout = this.layoutLeftRight;
                break;
            case 4:
                layout = this.layoutThree;
                break;
            case 5:
                layout = this.layoutCellAndTable;
                break;
            case 6:
                layout = this.layoutFour;
                break;
            case 7:
                layout = this.layoutPhone;
                break;
            default:
                layout = null;
                break;
        }
        return layout;
    }

    /**
     * Chooses the quota label and colour, starting from the exceeds-limit pair, and also works out
     * whether the Full layout is showing. The result is posted as a TextViewUpdateTask together
     * with the level-3 permission flag.
     */
    public final void updateStatusBadge() {
        int i = StringResIds.LBL_EXCEEDS_LIMIT;
        int i_resid = ResourceIds.FGCOLOR_EXCEEDS_LIMIT;
        Quota oQuoteSetting = this.account.sessionDataStore;
        boolean isFreeExceeded = oQuoteSetting.isExceedLimit;
        // Quota state code: 4 if the limit is exceeded. Otherwise 2 while free use remains (free,
        // or freeLeft above 0). With no free use left it is 1 when not unlimited and chargeLeft is
        // 0 or less, else 3. Example: not free, freeLeft 0, limited, chargeLeft 0 gives 1.
        int u = isFreeExceeded ? 4 : !oQuoteSetting.isFree && oQuoteSetting.freeLeft <= 0 ? !oQuoteSetting.isUnlimited && oQuoteSetting.chargeLeft <= 0 ? 1 : 3 : 2;
        // Only when quotes are charged is the code mapped through IntEnums.ordinal; results 1 and
        // 2 switch to the free or chargeable pair, and anything else keeps the exceeds-limit pair.
        if (this.account.chargeQuote) {
            int nUserLevel = IntEnums.ordinal(u);
            if (nUserLevel == 1) {
                i = StringResIds.LBL_FREE_MODE;
                i_resid = ResourceIds.FGCOLOR_FREE_MODE;
            } else if (nUserLevel == 2) {
                i = StringResIds.LBL_CHARGEABLE_MODE;
                i_resid = ResourceIds.FGCOLOR_CHARGEABLE_MODE;
            }
        }

        boolean isMarketAdapter;
        LayoutFragment info = getCurrentLayout();
        // The Full-layout flag is false whenever no layout is current, for example before the
        // pager exists.
        if (info != null && info.getLayoutType() == LayoutType.Full) {
            isMarketAdapter = true;
        } else {
            isMarketAdapter = false;
        }

        boolean s = this.app.marketPermissions.isLevel3();
        int color = AppUtils.getThemeColor(i_resid);
        runOnUiThread(new TextViewUpdateTask(this, s, i, color, isMarketAdapter));
    }

    /**
     * Returns null when the pager is missing or its current item falls outside `layouts`, so
     * callers must handle having no current layout.
     */
    public final LayoutFragment getCurrentLayout() {
        LayoutFragment result = null;
        if (this.views != null) {
            CustViewPager pager = (CustViewPager) this.views.layoutPager;
            if (pager != null) {
                int page = pager.getCurrentItem();
                if (page > -1 && page < this.layouts.size()) {
                    result = this.layouts.get(page);
                }
            }
        }
        return result;
    }

    /**
     * Handles only key ordinals 4, 5 and 88; a None key, a null settings object or any other
     * ordinal does nothing. onStart calls it directly for the screen-on and language keys before
     * observers are registered.
     */
    public final void applyThemeChange(AppDataKey key, AppSettings settings2) {
        if (key != AppDataKey.None && settings2 != null) {
            int ordinal = key.ordinal();
            if (ordinal == 4) {
                // Ordinal 4 posts DispatchRunnable code 4 to the UI thread, then rebuilds the
                // header and status badge so their texts follow the change.
                runOnUiThread(new DispatchRunnable(this, 4));
                updateHeader();
                updateStatusBadge();
            } else if (ordinal == 5) {
                // Theme branch: colours set when the views were inflated are not refreshed on
                // their own, so each themed view is given its new colour or image here.
                ThemeColor newTheme = settings2.theme;
                if (this.views != null) {
                    DrawerLayout drawer = (DrawerLayout) this.views.drawer;
                    if (drawer != null) {
                        drawer.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_VIEW_ROOT));
                        DrawerLayout leftDrawer = (DrawerLayout) this.views.drawer;
                        int leftShadow = AppUtils.getThemeResId(ResourceIds.DRAW_SHADOW_LEFT);
                        // The same drawer receives both shadows: 8388611 is Gravity.START and
                        // 8388613 is Gravity.END, so the left and right areas each get their
                        // themed edge.
                        leftDrawer.setDrawerShadow(leftShadow, 8388611);
                        DrawerLayout rightDrawer = (DrawerLayout) this.views.drawer;
                        int rightShadow = AppUtils.getThemeResId(ResourceIds.DRAW_SHADOW_RIGHT);
                        rightDrawer.setDrawerShadow(rightShadow, 8388613);
                    }

                    if (views.afeInfoLabel != null) {
                        views.afeInfoLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_WHITE));
                    }

                    if (views.delayLabel != null) {
                        views.delayLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
                    }

                    if (views.queryTimeCaption != null) {
                        views.queryTimeCaption.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
                    }

                    if (views.queryTimeValue != null) {
                        views.queryTimeValue.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL));
                    }

                    // Read but not recoloured; only its caption and value labels below change
                    // colour.
                    Object accountPanel = views.accountIdPanel;

                    if (views.accountIdCaption != null) {
                        views.accountIdCaption.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
                    }

                    if (views.accountIdValue != null) {
                        views.accountIdValue.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL));
                    }

                    if ((ImageButton) views.leftAreaButton != null) {
                        ((ImageButton) views.leftAreaButton).setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_AREA_LEFT));
                    }

                    if ((ImageButton) views.rightAreaButton != null) {
                        ((ImageButton) views.rightAreaButton).setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_AREA_RIGHT));
                    }

                    // The centre area is set transparent so the root's themed background shows
                    // through.
                    if ((ViewGroup) views.centerArea != null) {
                        ((ViewGroup) views.centerArea).setBackgroundColor(Color.TRANSPARENT);
                    }

                    // The picker, if it was ever opened, is given the new theme so its next
                    // showing matches.
                    if (accountPicker != null) {
                        accountPicker.applyTheme(newTheme);
                    }

                    if ((CustLinearLayout) views.selectAccountView != null) {
                        ((CustLinearLayout) views.selectAccountView).setColors(0, AppUtils.getThemeColor(ResourceIds.BGCOLOR_DROPDOWN_ITEM));
                    }

                    if ((CustLinearLayout) views.hiddenAccountSelect != null) {
                        ((CustLinearLayout) views.hiddenAccountSelect).setColors(0, AppUtils.getThemeColor(ResourceIds.BGCOLOR_DROPDOWN_ITEM));
                    }

                    // Header and badge run last because their tasks read the theme colours that
                    // were just applied.
                    updateHeader();
                    updateStatusBadge();
                }
            } else if (ordinal == 88) {
                // Ordinal 88 applies the screen-on setting to the bottom panel's root view, which
                // keeps the display awake while that view is attached.
                Fragment bottom = this.bottomPanel;
                if (bottom != null) {
                    bottom.getView().setKeepScreenOn(settings2.screenOn);
                }
            }
        }
    }

    /**
     * Runs before onCreate. It records the display metrics and, when a locale is set, swaps in a
     * context configured with that locale and the stored density. Resources then resolve in the
     * chosen language; without a locale the base context is used unchanged.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        Resources res = newBase.getResources();
        this.settings.updateMetrics(res.getDisplayMetrics(), false);
        if (this.settings.locale != null) {
            Configuration configuration = res.getConfiguration();
            configuration.setLocale(this.settings.locale);
            configuration.densityDpi = this.settings.displayMetrics.densityDpi;
            newBase = newBase.createConfigurationContext(configuration);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    public void onDrawerStateChanged(int position) {
    }

    /**
     * Undoes each registration made in onStart. onStart also calls it first, so repeated
     * start/stop cycles never leave this activity registered twice for one key.
     */
    public final void removeObservers() {
        this.settings.unregister(this, AppDataKey.CurrLang);
        this.settings.unregister(this, AppDataKey.CurrTheme);
        this.settings.unregister(this, AppDataKey.IsScreenOn);
        this.account.unregister(this, AppDataKey.CurrClientID);
        this.account.unregister(this, AppDataKey.ClientGroups);
        this.account.unregister(this, AppDataKey.ClientFuturesGroups);
        ObserverRegistry oQuotaSetting = this.account.sessionDataStore;
        if (oQuotaSetting != null) {
            // The quota store drops this observer through removeKey rather than per-key unregister
            // calls, which covers its three keys at once.
            oQuotaSetting.removeKey(this);
            this.account.unregister(this, AppDataKey.IsNeedChargeQuote);
        }
    }

    @Override
    public void onConnected(WorkspaceFragment panel, boolean needAnimation) {
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onLoadEnd() {
        // When loading finishes, the layout menu is shown, which first closes any open popovers.
        showLayoutMenu();
    }

    @Override
    public void onPause3() {
    }

    @Override
    public void onAccountUpdated(WorkspaceFragment panel, ScreenType2 orgMode, Message orgMenuCategory) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onReset2() {
    }

    /**
     * Routes a change by the type of its registry. Settings changes go to applyThemeChange and any
     * quota change refreshes the badge. For trade settings, key ordinals 8, 141 and 142 rebuild
     * the header and 107 refreshes the badge; other keys are ignored.
     */
    @Override
    public void onDataChanged(ObserverRegistry ds, AppDataKey key) {
        if (ds instanceof AppSettings) {
            applyThemeChange(key, (AppSettings) ds);
        } else if (ds instanceof Quota) {
            updateStatusBadge();
        } else if (ds instanceof TradeSettings) {
            int ordinal = key.ordinal();
            if (ordinal == 8 || ordinal == 141 || ordinal == 142) {
                updateHeader();
            } else if (ordinal == 107) {
                updateStatusBadge();
            }
        }
    }

    /**
     * Both indices are range-checked against `layouts`, so -1 (no previous page) or a stale index
     * is skipped. The status badge is refreshed after every change because it depends on whether
     * the Full layout is current.
     */
    @Override
    public void onPageChanged(int previous, int current) {
        if (previous > -1 && previous < this.layouts.size()) {
            ArrayList prevWidgets = this.layouts.get(previous).collectCurrentPages();
            if (prevWidgets.size() > 0) {
                for (Object item : prevWidgets) {
                    WorkspaceFragment w = (WorkspaceFragment) item;
                    if (!this.autoHideTabs) {
                        w.onLeaveHandled(false);
                    }
                }
            }
        }
        if (current > -1 && current < this.layouts.size()) {
            LayoutFragment pl = this.layouts.get(current);
            android.support.v4.media.session.AppLog.debug("RootActivity", ">> change layout [%s]", pl.getLayoutType());
            // Entering the Full layout clears the last query time, so the query-time label reads "
            // - " until a new time is set.
            if (pl.getLayoutType() == LayoutType.Full) {
                this.lastQueryTime = null;
                updateQueryTime();
            }
            ArrayList widgets = pl.collectCurrentPages();
            if (widgets.size() > 0) {
                for (Object item : widgets) {
                    WorkspaceFragment w2 = (WorkspaceFragment) item;
                    if (!this.autoHideTabs) {
                        w2.markPaused();
                    }
                }
            }
        }
        updateStatusBadge();
    }

    /**
     * Posts RootActivityTask code 0 only once the drawer exists; before onCreate finds it, the
     * call does nothing.
     */
    public void updateDrawerTitle() {
        if (this.views != null && (DrawerLayout) this.views.drawer != null) {
            runOnUiThread(new RootActivityTask(this, 0));
        }
    }

    /**
     * Same guard as updateDrawerTitle, posting TaskRunner code 4.
     */
    public void updateDrawerState() {
        if (this.views != null && (DrawerLayout) this.views.drawer != null) {
            runOnUiThread(new TaskRunner(this, 4));
        }
    }

    /**
     * An index outside 0 to maxPages-1 posts nothing, but the layout menu is still dismissed and
     * cleared either way.
     */
    public void selectLayout(int layout, boolean closeMenu) {
        if (layout > -1 && layout < this.maxPages) {
            runOnUiThread(new LayoutUpdateRunnable(this, layout, closeMenu, 0));
        }
        DialogFragment menu = this.layoutMenu;
        if (menu != null) {
            menu.dismiss();
            this.layoutMenu = null;
        }
    }

    /**
     * Selects the requested workspace inside the matching layout, then closes popovers. Passing
     * layoutCustom true for the Overlay type keeps the overlay popover that was just filled open.
     */
    public void updateLayoutContent(LayoutType newLayoutType, int scope, ScreenType newScreenType, OrderKind newOrderKind, String networkCode) {
        LayoutFragment pl = getLayoutForType(newLayoutType);
        if (pl != null) {
            pl.selectWorkspaceAt(scope, newScreenType, newOrderKind, networkCode, false);
        }

        boolean bOverlay = newLayoutType.equals(LayoutType.Overlay);

        closePopovers(bOverlay, false);
    }

    /**
     * Collects the header inputs: level-3 permission, title colour, VN region, more than one
     * account across both group lists (1 + 1 = 2 counts), and the compact flag. The pages are
     * updated before the toolbar task is posted to the current activity.
     */
    public void updateHeader() {
        boolean isUserLogged = this.app.marketPermissions.isLevel3();
        int header_bg = AppUtils.getThemeColor(ResourceIds.BGCOLOR_VIEW_TITLE);
        boolean isDefExch = this.settings.region == Region.VN;
        boolean isMaxAccountID = this.account.clientGroups.size() + this.account.clientFuturesGroups.size() > 1;
        // uiType 3 is the compact phone UI
        boolean isCompactUI = this.settings.deviceType == 3;
        // Formatted with Locale.US so the separator layout does not depend on the user's locale;
        // for a caption "Account ID" the text is "Account ID :".
        String caption = String.format(Locale.US, "%s :", AppUtils.getStringRes(StringResIds.LBL_ACCOUNT_ID));
        String accountID = this.account.clientId;

        updateStatusBadge();
        // Walks every layout's current pages under the list's lock, updating title widths and
        // reapplying each page's own overlay state.
        synchronized (this.layouts) {
            for (LayoutFragment pl : this.layouts) {
                if (pl != null) {
                    for (Object page : pl.collectCurrentPages()) {
                        WorkspaceFragment panel = (WorkspaceFragment) page;
                        if (panel != null) {
                            panel.updateTitleWidth();
                            panel.setOverlayState(panel.overlayVisible);
                        }
                    }
                }
            }
        }

        AppUtils.runOnUiThread(new ToolbarUpdateTask(this, caption, accountID, isUserLogged, isDefExch, isMaxAccountID, header_bg, isCompactUI), AppBaseDelegate.currentActivity);
    }

    /**
     * Only app mode 3 can show side areas. An area is visible (0) with state 0 when its layout
     * params have positive width and height; otherwise it is invisible (4) with state 1. The four
     * values go to DrawerStateTask on the UI thread.
     */
    public void updateLayoutSizes() {
        if (this.views == null) {
            return;
        }
        int leftVisibility;
        int leftState;
        int rightVisibility;
        int rightState;
        if (this.settings.appMode == 3) {
            ViewGroup left = (ViewGroup) this.views.leftArea;
            ViewGroup.LayoutParams leftParams;
            if (left != null && (leftParams = left.getLayoutParams()) != null && leftParams.width > 0
                    && leftParams.height > 0) {
                leftVisibility = 0;
                leftState = 0;
            } else {
                leftState = 1;
                leftVisibility = 4;
            }
            ViewGroup right = (ViewGroup) this.views.rightArea;
            if (right != null) {
                ViewGroup.LayoutParams rightParams = right.getLayoutParams();
                if (rightParams != null && rightParams.width > 0 && rightParams.height > 0) {
                    rightVisibility = 0;
                    rightState = 0;
                } else {
                    rightState = 1;
                    rightVisibility = 4;
                }
            } else {
                rightState = 1;
                rightVisibility = 4;
            }
        } else {
            rightState = 1;
            leftState = 1;
            leftVisibility = 4;
            rightVisibility = 4;
        }
        AppUtils.runOnUiThread(new DrawerStateTask(this, leftVisibility, rightVisibility, rightState, leftState), this);
    }

    /**
     * super is not called, so Back never finishes the activity directly; it shows an exit
     * confirmation whose listener handles the answer.
     */
    @Override
    public void onBackPressed() {
        DialogClickListener listener = new DialogClickListener(this, 0);
        AppSettings alertSettings = DialogHelper.settings;
        DialogHelper.showConfirm("", AppUtils.getStringRes(StringResIds.MSG_EXIT_CONFIRM), listener);
    }

    /**
     * Acts only when the orientation really changed. On compact devices popovers are closed (the
     * overlay one kept) before the new orientation is stored.
     */
    @Override
    public void onConfigurationChanged(Configuration cfg) {
        super.onConfigurationChanged(cfg);
        if (this.settings.orientation != cfg.orientation) {
            if (this.settings.deviceType == 3) {
                closePopovers(true, false);
            }
            this.settings.setOrientation(cfg.orientation);
        }
    }

    /**
     * Order matters: the app, the quote host and the panel factory must point at this activity
     * before any panel is created, and the theme is set before the content view is inflated so
     * themed lookups see it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        android.support.v4.media.session.AppLog.debug("RootActivity", "onCreate()");
        super.onCreate(savedInstanceState);
        AppBaseDelegate.currentActivity = this;
        this.isResumed = true;
        this.app.rootActivity = this;
        // the screens' action popovers (WorkspaceFragment.showActionPopover) open over the shell their host names
        this.app.quoteHost.rootActivity = this;
        this.app.panelFactory.activity = this;
        AppUtils.setTheme(this.settings.theme, true);
        // Copies the stored metrics onto this activity's resources so sizes computed from settings
        // and from resources agree.
        getResources().getDisplayMetrics().setTo(this.settings.displayMetrics);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "HelveticaNeue.otf");
        // Replaces the static Typeface.SANS_SERIF by reflection so text using the default sans
        // face renders with the bundled font. A missing field or denied access is only printed,
        // and the default stays.
        try {
            Field field = Typeface.class.getDeclaredField("SANS_SERIF");
            field.setAccessible(true);
            field.set((Object) null, typeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }
        lightTypeface = Typeface.createFromAsset(getAssets(), "HelveticaNeue-Light.otf");
        Typeface.createFromAsset(getAssets(), "HelveticaNeue-UltraLight.otf");
        // Device type 3 selects the compact root layout; the view lookups below handle ids that
        // one of the two layouts lacks.
        if (this.settings.deviceType == 3) {
            setContentView(LayoutRes.root_compact_activity);
        } else {
            setContentView(LayoutRes.root_activity);
        }

        // Each header side button opens its drawer area through a listener set only when the
        // button exists in the inflated layout.
        this.views.leftAreaButton = (ImageButton) findViewById(ViewIds.btn_area_left);
        this.views.rightAreaButton = (ImageButton) findViewById(ViewIds.btn_area_right);
        // the header's right button opens the right area (the holdings once logged in)
        if (this.views.rightAreaButton != null) ((ImageButton) this.views.rightAreaButton).setOnClickListener(v -> ((DrawerLayout) this.views.drawer).openDrawer((ViewGroup) this.views.rightArea));
        // and its left button the left area (the order book once logged in)
        if (this.views.leftAreaButton != null) ((ImageButton) this.views.leftAreaButton).setOnClickListener(v -> ((DrawerLayout) this.views.drawer).openDrawer((ViewGroup) this.views.leftArea));

        // The refresh button reloads only the visible layout's current pages, not the side areas.
        this.views.refreshButton = (ImageButton) findViewById(ViewIds.btn_Refresh);
        if ((ImageButton) this.views.refreshButton != null) {
            ((ImageButton) this.views.refreshButton).setOnClickListener(v -> {
                // The refresh button reloads the panels of the visible layout.
                LayoutFragment current = getCurrentLayout();
                if (current != null) {
                    for (Object page : current.collectCurrentPages()) {
                        ((WorkspaceFragment) page).onRefresh();
                    }
                }
            });
        }

        this.views.drawer = (DrawerLayout) findViewById(ViewIds.drawer);
        // A transparent scrim leaves the centre content undimmed while an area is open; the
        // activity registers itself as drawer listener, with addDrawerListener above API level N
        // and setDrawerListener otherwise.
        if ((DrawerLayout) this.views.drawer != null) {
            ((DrawerLayout) this.views.drawer).setScrimColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                DrawerLayout drawerLayout = (DrawerLayout) this.views.drawer;
                drawerLayout.addDrawerListener(this);
            } else {
                ((DrawerLayout) this.views.drawer).setDrawerListener(this);
            }
        }

        this.views.centerArea = (ViewGroup) findViewById(ViewIds.centerArea);
        this.views.leftArea = (FrameLayout) findViewById(ViewIds.leftArea);
        this.views.rightArea = (FrameLayout) findViewById(ViewIds.rightArea);
        this.views.alertArea = (FrameLayout) findViewById(ViewIds.alertArea);
        this.views.afeInfoLabel = (TextView) findViewById(ViewIds.lbl_AFEInfo);
        this.views.delayLabel = (TextView) findViewById(ViewIds.lbl_Delay);
        this.views.snapModeLabel = (CustTextView) findViewById(ViewIds.lbl_SnapMode);
        this.views.queryTimeCaption = (TextView) findViewById(ViewIds.lblCap_QueryTime);
        this.views.queryTimeValue = (TextView) findViewById(ViewIds.lblVal_QueryTime);
        this.views.splashView = (ViewGroup) findViewById(ViewIds.view_splash);
        this.views.copyrightBackground = findViewById(ViewIds.viewCopyrightBG);
        // The hidden account selector gets the same themed dropdown colour, click handler and
        // touch handler as the visible one.
        this.views.hiddenAccountSelect = (CustLinearLayout) findViewById(ViewIds.viewhiddenAccSelect);
        if ((CustLinearLayout) this.views.hiddenAccountSelect != null) {
            ((CustLinearLayout) this.views.hiddenAccountSelect).setColors(0, AppUtils.getThemeColor(ResourceIds.BGCOLOR_DROPDOWN_ITEM));
            ((CustLinearLayout) this.views.hiddenAccountSelect).setOnClickListener(new SelectAccountClickListener(this, 0));
            ((CustLinearLayout) this.views.hiddenAccountSelect).setClickable(true);
            ((CustLinearLayout) this.views.hiddenAccountSelect).setOnTouchListener(new TouchHandler(this, 0));
        }

        this.views.loginFrame = (ViewGroup) findViewById(ViewIds.frame_Login);
        this.views.accountIdPanel = findViewById(ViewIds.viewPanelAccountID);
        this.views.accountIdCaption = (TextView) findViewById(ViewIds.lblCap_AccountID);
        this.views.accountIdValue = (TextView) findViewById(ViewIds.lblVal_AccountID);
        this.views.selectAccountView = (CustLinearLayout) findViewById(ViewIds.viewSelectAccount);
        LinearLayout selectAccount = (CustLinearLayout) this.views.selectAccountView;
        if (selectAccount != null) {
            selectAccount.setOnClickListener(this::onbtn_SelectAccount);
            ((CustLinearLayout) this.views.selectAccountView).setClickable(true);
            ((CustLinearLayout) this.views.selectAccountView).setOnTouchListener(new RootTouchListener(this));
        }

        // Login panel: app mode 3 in the HK region without simple login uses AlbeTiaHkFragment,
        // and every other case uses the other login fragment. The app delegate becomes its
        // listener and this activity's fragment manager is passed in.
        if (this.loginPanel == null) {
            boolean isHK = this.settings.appMode == 3 && this.settings.region == Region.HK && !MarketPermissions.session.simpleLogin;
            LoginFragment login = isHK ? new AlbeTiaHkFragment() : new app.albetia.hk.LoginFragment();
            this.loginPanel = login;
            this.app.loginFragment = login;
            login.listener = (AppDelegate) this.app;
            login.fragmentManager = getSupportFragmentManager();
        }

        if (this.loadingView == null) {
            this.loadingView = new LoadingView(this);
        }

        if (this.blockingDialog == null) {
            this.blockingDialog = new Dialog(this);
            // Feature 1 is Window.FEATURE_NO_TITLE and flag 2 is FLAG_DIM_BEHIND, so the dialog
            // shows no title and does not darken the screen; the zero-colour drawable makes its
            // background transparent.
            this.blockingDialog.getWindow().requestFeature(1);
            this.blockingDialog.getWindow().clearFlags(2);
            this.blockingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            this.blockingDialog.setCancelable(false);
        }

        if (this.progressDialog == null) {
            this.progressDialog = new WebPageView(this);
        }

        // A new bottom panel is made on every create; buildSideAreas places it into the bottom
        // container.
        this.bottomPanel = new BottomAreaFragment();
        this.bottomPanel.listener = this;
        PanelFactory panelFactory = this.app.panelFactory;
        SettingsFragment settingsFragment = new SettingsFragment();
        this.settingsPopover = settingsFragment;
        // the settings' actions that leave the settings (logout, password) are carried out here
        settingsFragment.listener = this;
        // The change-password panel is created up front so showChangePinOrPassword normally finds
        // one ready.
        ensureChangePasswordPanel();
        // After a restore, layouts are fetched by the keys onSaveInstanceState used. A key with
        // nothing stored yields null, which still goes into `layouts`; the loops below and
        // elsewhere skip null entries.
        boolean savedState = savedInstanceState != null;

        // This choice reads the device type from the market session, while the content view above
        // used the settings' device type.
        if (MarketPermissions.session.deviceType == 3) {
            if (!savedState) {
                this.layoutPhone = new PhoneLayoutController();
            } else {
                this.layoutPhone = (PhoneLayoutController) getSupportFragmentManager().getFragment(savedInstanceState, "layoutPhone");
            }
            this.layouts.add(this.layoutPhone);
            android.support.v4.media.session.AppLog.debug("RootActivity", "LayoutPhone added to Layouts");
        } else {
            this.layoutFull = !savedState ? new FullCellLayoutController() : (FullCellLayoutController) getSupportFragmentManager().getFragment(savedInstanceState, "layoutFull");
            this.layoutLeftRight = !savedState ? new LeftRightLayoutController() : (LeftRightLayoutController) getSupportFragmentManager().getFragment(savedInstanceState, "layoutLeftRight");
            this.layoutThree = !savedState ? new ThreeCellLayoutController() : (ThreeCellLayoutController) getSupportFragmentManager().getFragment(savedInstanceState, "layoutThree");
            this.layoutCellAndTable = !savedState ? new CellAndTableLayoutController() : (CellAndTableLayoutController) getSupportFragmentManager().getFragment(savedInstanceState, "layoutCellAndTable");
            this.layoutFour = !savedState ? new FourCellLayoutController() : (FourCellLayoutController) getSupportFragmentManager().getFragment(savedInstanceState, "layoutFour");

            this.layouts.add(this.layoutFull);
            android.support.v4.media.session.AppLog.debug("RootActivity", "LayoutFull added to Layouts");
            this.layouts.add(this.layoutLeftRight);
            android.support.v4.media.session.AppLog.debug("RootActivity", "LayoutLeftRight added to Layouts");
            this.layouts.add(this.layoutThree);
            android.support.v4.media.session.AppLog.debug("RootActivity", "LayoutThree added to Layouts");
            this.layouts.add(this.layoutCellAndTable);
            android.support.v4.media.session.AppLog.debug("RootActivity", "LayoutCellAndTable added to Layouts");
            this.layouts.add(this.layoutFour);
            android.support.v4.media.session.AppLog.debug("RootActivity", "LayoutFour added to Layouts");
        }

        // Numbers each layout by its pager position, so a layout can report its own index.
        synchronized (this.layouts) {
            for (int i = 0; i < this.layouts.size(); i++) {
                LayoutFragment pl = this.layouts.get(i);
                if (pl != null) {
                    pl.layoutPos = i;
                }
            }
        }

        // Compact devices disable the pager's touch mode, while others use TwoPoint. The offscreen
        // limit equals the layout count, so every layout page stays alive while another is shown.
        this.views.layoutPager = (CustViewPager) findViewById(ViewIds.layoutViewPager);
        ((CustViewPager) this.views.layoutPager).setMode(this.settings.deviceType == 3 ? TouchMode.None : TouchMode.TwoPoint);
        ((CustViewPager) this.views.layoutPager).setPageTransformer(true, new DepthPageTransformer());
        ((CustViewPager) this.views.layoutPager).setOffscreenPageLimit(this.layouts.size());
        ((CustViewPager) this.views.layoutPager).listener = this;
        // Side areas are built after the layouts and the pager, because their closing call to
        // updateLayoutSizes reads the area views.
        buildSideAreas();
        orientListener = new OrientationWatcher(this, this, 3);
        if (orientListener.canDetectOrientation()) {
            orientListener.enable();
        }

        // The UiActionRunnable runs on the main looper 1.5 s after creation.
        new Handler(Looper.getMainLooper()).postDelayed(new UiActionRunnable(this, 0), 1500L);
        // The global layout listener reports size changes of the centre area each time it is laid
        // out.
        if ((ViewGroup) this.views.centerArea != null) {
            ((ViewGroup) this.views.centerArea).getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener(this));
        }

        // The app is told last, once views, panels and fragments exist.
        this.app.onActivityCreated(this, savedInstanceState);
    }

    /**
     * The side areas by the app mode, with the bottom and login panels: onCreate builds them, and
     * the login again once the user's screens are enabled (appMode 3: the order book and the holdings).
     */
    public void buildSideAreas() {
        // Each side panel is created only when its screen is enabled and only once. Each is shown
        // as a drawer, calls back to this activity and gets a fixed size.
        PanelLayout defaultLayout = PanelLayout.Drawer;
        if (this.app.marketPermissions.isEnabledFor(ScreenType.Orderbook, OrderKind.None, MenuCategory.None)) {
            if (this.orderbookPage == null) {
                this.orderbookPage = (OrderBookFragment) this.app.panelFactory.createPanel(ScreenType.Orderbook, OrderKind.None, true);
                this.orderbookPage.displayMode = defaultLayout;
                this.orderbookPage.callback = this;
                this.orderbookPage.setCustomSize(1150, 710);
            }
        }

        if (this.app.marketPermissions.isEnabledFor(ScreenType.StockHolding, OrderKind.None, MenuCategory.None)) {
            if (this.stockHoldingPage == null) {
                this.stockHoldingPage = (StockHoldingFragment) this.app.panelFactory.createPanel(ScreenType.StockHolding, OrderKind.None, true);
                this.stockHoldingPage.displayMode = defaultLayout;
                this.stockHoldingPage.callback = this;
                this.stockHoldingPage.setCustomSize(1150, 710);
            }
        }

        if (this.app.marketPermissions.isEnabledFor(ScreenType.PelvaVio, OrderKind.None, MenuCategory.None)) {
            if (this.pelvaVioPage == null) {
                this.pelvaVioPage = (PelvaVioFragment) this.app.panelFactory.createPanel(ScreenType.PelvaVio, OrderKind.None, true);
                this.pelvaVioPage.displayMode = defaultLayout;
                this.pelvaVioPage.callback = this;
                this.pelvaVioPage.setCustomSize(500, 710);
            }
        }
        OrderBookFragment leftArea = null;
        WorkspaceFragment rightArea = null;
        int leftWidth = 0;
        int rightWidth = 0;
        // On non-compact devices, IntEnums.ordinal of the app mode picks the areas. Value 1 places
        // the third panel right at 500 wide, value 2 places the order book left and holdings right
        // at 1150 each, and any other value leaves both at width 0. Compact devices always use 0.
        if (this.settings.deviceType != 3) {
            int areaMode = IntEnums.ordinal(this.settings.appMode);
            if (areaMode == 1) {
                rightArea = this.pelvaVioPage;
                rightWidth = 500;
            } else if (areaMode == 2) {
                leftArea = this.orderbookPage;
                rightArea = this.stockHoldingPage;
                leftWidth = 1150;
                rightWidth = 1150;
            }
        }
        // Sizes are given in dp at a height of 710 and converted by setAreaSize before the
        // fragments are placed.
        setAreaSize((ViewGroup) this.views.leftArea, leftWidth, 710);
        setAreaSize((ViewGroup) this.views.rightArea, rightWidth, 710);
        FragmentManager manager = getSupportFragmentManager();
        // One transaction, added to the back stack, places all side, bottom and login fragments; a
        // null fragment simply leaves its container untouched.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.addToBackStack(null);
        if (leftArea != null) {
            transaction.replace(ViewIds.leftArea, leftArea);
        }
        if (rightArea != null) {
            transaction.replace(ViewIds.rightArea, rightArea);
        }
        if (this.bottomPanel != null) {
            transaction.replace(ViewIds.bottomArea, this.bottomPanel);
        }
        if (this.loginPanel != null) {
            transaction.replace(ViewIds.frame_Login, this.loginPanel);
        }
        transaction.commit();
        // Recomputes area visibility from the layout params just set.
        updateLayoutSizes();
    }

    /**
     * Marks the activity not resumed, informs the app, closes all popovers except pinned ones, and
     * posts a DismissDialogTask to the current activity's UI thread.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.isResumed = false;
        this.app.onActivityPaused(this);
        closePopovers(false, false);
        AppSettings alertSettings = DialogHelper.settings;
        DismissDialogTask task = new DismissDialogTask();
        Locale utilsLocale = AppUtils.VIETNAM_LOCALE;
        AppUtils.runOnUiThread(task, AppBaseDelegate.currentActivity);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.app.onActivityResumed(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys must match those onCreate reads when restoring.
        super.onSaveInstanceState(outState);
        // A layout is written to the saved state only when it is added. A layout that
        // was not written is looked up again on the next create under its key.
        if (this.layoutFull != null && this.layoutFull.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "layoutFull", this.layoutFull);
        }
        if (this.layoutLeftRight != null && this.layoutLeftRight.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "layoutLeftRight", this.layoutLeftRight);
        }
        if (this.layoutThree != null && this.layoutThree.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "layoutThree", this.layoutThree);
        }
        if (this.layoutCellAndTable != null && this.layoutCellAndTable.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "layoutCellAndTable", this.layoutCellAndTable);
        }
        if (this.layoutFour != null && this.layoutFour.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "layoutFour", this.layoutFour);
        }
        if (this.layoutPhone != null && this.layoutPhone.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "layoutPhone", this.layoutPhone);
        }
    }

    /**
     * The screen-on and language keys are applied immediately, because registration below only
     * reports later changes. Metrics are reapplied for the same reason as in onCreate.
     */
    @Override
    public void onStart() {
        super.onStart();
        AppDataKey screenKey = AppDataKey.IsScreenOn;
        applyThemeChange(screenKey, this.settings);
        AppDataKey langKey = AppDataKey.CurrLang;
        applyThemeChange(langKey, this.settings);
        getResources().getDisplayMetrics().setTo(this.settings.displayMetrics);
        // Clears earlier registrations first so this start does not add a second observer for any
        // key.
        removeObservers();
        this.settings.register(this, langKey);
        this.settings.register(this, AppDataKey.CurrTheme);
        this.settings.register(this, screenKey);
        this.account.register(this, AppDataKey.CurrClientID);
        this.account.register(this, AppDataKey.ClientGroups);
        this.account.register(this, AppDataKey.ClientFuturesGroups);
        ObserverRegistry quota = this.account.sessionDataStore;
        // Quota keys, and the charge-quote key on the account, are registered only when a session
        // store exists; removeObservers follows the same guard.
        if (quota != null) {
            quota.register(this, AppDataKey.Accumulate);
            this.account.sessionDataStore.register(this, AppDataKey.MaxCount);
            this.account.sessionDataStore.register(this, AppDataKey.FreeTotal);
            this.account.register(this, AppDataKey.IsNeedChargeQuote);
        }
        if (this.isResumed) {
            runOnUiThread(new ViewHideRunnable(this, 1));
        }
        this.app.onActivityStarted(this);
    }

    @Override
    public void onStop() {
        // Observers are removed before super.onStop so no change is delivered to a stopped
        // activity.
        removeObservers();
        super.onStop();
        this.app.onActivityStopped(this);
    }

    /**
     * Opens the account list from the selector view: it builds the picker on first use, fills it
     * with the accounts and selects the current one, then shows it in a new common popover above
     * the anchor.
     */
    public void onbtn_SelectAccount(View anchor) {
        if (this.accountPicker == null) {
            this.accountPicker = new RootChoicePicker(AppBaseDelegate.currentActivity);
            this.accountPicker.host = this;
        }

        if (this.accountPicker == null) {
            return;
        }
        synchronized (this.popoverItems) {
            this.popoverItems.clear();
            // Regular groups come first, then futures groups; the index found is the first entry
            // whose text equals the non-empty current client id.
            ArrayList selectedGroup = new ArrayList<>();
            selectedGroup.addAll(this.account.clientGroups);
            selectedGroup.addAll(this.account.clientFuturesGroups);
            for (int i = 0; i < selectedGroup.size(); i++) {
                String accountId = selectedGroup.get(i).toString();
                if (!SharedHelpers.isEmpty(accountId) && !SharedHelpers.isEmpty(this.account.clientId) && accountId.equals(this.account.clientId)) {
                    this.selectedAccountIndex = i;
                    break;
                }
            }
            this.popoverItems.put(1, selectedGroup);
        }

        int width = 250;
        // At most five rows of 35 are shown: 3 accounts give 105, and 8 accounts give 175 with the
        // rest scrolling.
        int height = Math.min(5, ((ArrayList) this.popoverItems.get(Integer.valueOf(1))).size()) * 35;
        this.accountPicker.setPanelSize(width, height);
        this.accountPicker.setItems(this.popoverItems);
        RootChoicePicker popover = this.accountPicker;
        int sel = this.selectedAccountIndex;
        // A stale or missing index falls back to 0, so the first account is highlighted rather
        // than failing.
        if (sel < 0 || sel >= popover.leftItems.size()) {
            sel = 0;
        }
        popover.rightItems.size();

        popover.leftIndex = sel;
        popover.rightIndex = 0;
        popover.refresh();

        int position = popover.leftIndex;
        ListView listView = (ListView) popover.panels.leftList;
        if (listView != null) {
            // Scrolls the list so the selected account is in view when the popover opens.
            listView.smoothScrollToPosition(position);
        }
        RootActivity owner = this.app.rootActivity;
        RootChoicePicker content = this.accountPicker;
        // The popover is shown on the app's registered root activity. Any current common popover
        // is closed first, so the null check that follows always holds and a new one is built.
        owner.dismissCommonPopover();
        if (owner.commonPopover == null) {
            owner.ensureCommonPopover();
            owner.commonPopover.showAt(content, anchor, width, height, true, Alignment.Up);
            owner.commonPopover.show(owner.getSupportFragmentManager(), "popoverCommon");
        }
    }

    /**
     * Shown only when the settings popover exists. It is 600 wide by 90% of the screen height, and
     * compact devices use 95% of the screen width. Example: screen height 800 gives height 720.
     */
    public void openSetting(View anchor) {
        if (this.settingsPopover != null) {
            int width = 600;
            int height = (int) (this.settings.screenHeight * 0.9d);
            if (this.settings.deviceType == 3) {
                width = (int) (this.settings.screenWidth * 0.95d);
            }
            showCommonPopover(this.settingsPopover, anchor, width, height, true, Alignment.Down, false);
        }
    }

    /**
     * A pin is a panel with overlayVisible. With checkPin false, a pinned overlay page keeps the
     * overlay popover and a pinned common-popover panel keeps that popover. With checkPin true
     * pins are ignored. layoutCustom true always keeps the overlay popover.
     */
    public void closePopovers(boolean layoutCustom, boolean checkPin) {
        LayoutFragment popoverLayout = this.layoutPopover;
        boolean hasOrderPin = false;
        if (popoverLayout != null) {
            ArrayList pages = popoverLayout.collectCurrentPages();
            if (pages.size() > 0) {
                boolean pinned = false;
                for (Object page : pages) {
                    WorkspaceFragment panel = (WorkspaceFragment) page;
                    if (panel != null && panel.overlayVisible) {
                        pinned = true;
                        break;
                    }
                }
                if (!checkPin && pinned) {
                    hasOrderPin = true;
                }
            }
        }

        boolean hasPin = false;
        if (this.commonPopover != null && (this.commonPopover.contentFragment instanceof WorkspaceFragment)) {
            WorkspaceFragment panel = (WorkspaceFragment) this.commonPopover.contentFragment;
            if (checkPin || panel == null) {
                hasPin = false;
            } else {
                hasPin = panel.overlayVisible;
            }
        }

        if (!hasPin) {
            dismissCommonPopover();
        }

        if (!layoutCustom && !hasOrderPin) {
            dismissLayoutPopover();
        }

        // Whatever the pins, the layout menu and options dialog are always dismissed and the
        // drawers are closed.
        DialogFragment menu = this.layoutMenu;
        if (menu != null) {
            menu.dismiss();
            this.layoutMenu = null;
        }
        dismissMenu();
        setMenuVisible(false);
    }

    /**
     * Sets every panel's overlay state to the opposite of `enabled`. layoutCustom limits this to
     * the current layout's pages, otherwise all layouts; collectPages is used rather than
     * collectCurrentPages. The fragments in the left and right areas are included too.
     */
    public void setPanelsEnabled(boolean enabled, boolean layoutCustom) {
        ArrayList<WorkspaceFragment> widgets = new ArrayList<>();
        if (layoutCustom) {
            LayoutFragment pl2 = getCurrentLayout();
            if (pl2 != null) {
                widgets.addAll(pl2.collectPages());
            }
        } else {
            for (LayoutFragment pl : this.layouts) {
                if (pl != null) {
                    widgets.addAll(pl.collectPages());
                }
            }
        }

        for (WorkspaceFragment p : widgets) {
            p.setOverlayState(!enabled);
        }

        Fragment panel = findFragmentForView((ViewGroup) this.views.leftArea);
        if (panel instanceof WorkspaceFragment) {
            ((WorkspaceFragment) panel).setOverlayState(!enabled);
        }

        panel = findFragmentForView((ViewGroup) this.views.rightArea);
        if (panel instanceof WorkspaceFragment) {
            ((WorkspaceFragment) panel).setOverlayState(!enabled);
        }

        if (this.bottomPanel != null) {
            InfobarFragment infoBar = this.bottomPanel.infobarFragment;
            // The infobar takes the opposite call pair: markPaused when enabling and
            // onLeaveHandled(false) when disabling.
            if (infoBar != null) {
                if (enabled) infoBar.markPaused(); else infoBar.onLeaveHandled(false);
            }
        }
    }

    /**
     * Invoked by a popover that has this activity as dismissListener. The overlay dialog clears
     * its pages, while the common popover returns a WorkspaceFragment it holds to the factory.
     */
    @Override
    public void onStateChange(PopoverFragment source) {
        if (this.layoutPopoverDialog != null && source == this.layoutPopoverDialog) {
            clearOrderPanel();
        } else if (this.commonPopover != null && source == this.commonPopover && (this.commonPopover.contentFragment instanceof WorkspaceFragment)) {
            WorkspaceFragment panel = (WorkspaceFragment) this.commonPopover.contentFragment;
            if (panel != null) {
                this.app.panelFactory.releasePanel(panel);
                // Forgetting the released change-password panel makes ensureChangePasswordPanel
                // create a new one next time.
                if (panel == this.changePasswordPanel) {
                    this.changePasswordPanel = null;
                }
            }
        }
    }

    /**
     * Converts dp to pixels for both sizes. A null view or a negative size leaves the params
     * untouched, and 0 is accepted.
     */
    public final void setAreaSize(View panel, int width, int height) {
        if (panel != null && width >= 0 && height >= 0) {
            ViewGroup.LayoutParams param = panel.getLayoutParams();
            param.width = AppUtils.dpToPx(width);
            param.height = AppUtils.dpToPx(height);
            panel.setLayoutParams(param);
        }
    }

    /**
     * dismissCommonPopover always leaves the field null, so each call builds a fresh
     * PopoverFragment and shows it under the tag "popoverCommon".
     */
    public void showCommonPopover(Fragment panel, View anchor, int width, int height, boolean closeWhenTouchOutside, Alignment align, boolean isHighlight) {
        dismissCommonPopover();
        if (this.commonPopover == null) {
            ensureCommonPopover();
            this.commonPopover.showFragment(panel, anchor, width, height, closeWhenTouchOutside, align, isHighlight);
            this.commonPopover.show(getSupportFragmentManager(), "popoverCommon");
        }
    }

    /**
     * dismissAllowingStateLoss lets this run after state has been saved, as happens from onPause
     * through closePopovers. The content panel is then released and the field cleared.
     */
    public void dismissCommonPopover() {
        DialogFragment popover = this.commonPopover;
        if (popover != null) {
            popover.dismissAllowingStateLoss();
            Fragment panel = this.commonPopover.contentFragment;
            if (panel != null && (panel instanceof WorkspaceFragment)) {
                WorkspaceFragment widget = (WorkspaceFragment) panel;
                this.app.panelFactory.releasePanel(widget);
                if (widget == this.changePasswordPanel) {
                    this.changePasswordPanel = null;
                }
            }
            this.commonPopover = null;
        }
    }

    @Override
    public void onTimeUpdated(WorkspaceFragment source, Date newQueryTime, boolean flush) {
    }

    /**
     * Reloads the panels of every layout, or of the visible one only when currentOnly, after the
     * streams were (re)connected; a reconnect also subscribes the infobar quotes again.
     */
    public void reloadViews(boolean isReconnect, boolean currentOnly) {
        // Runs on the UI thread. With currentOnly the target list may hold a single null when no
        // layout is current, and null entries are skipped.
        runOnUiThread(() -> {
            ArrayList<LayoutFragment> targets = new ArrayList<>();
            if (currentOnly) {
                targets.add(getCurrentLayout());
            } else {
                targets.addAll(this.layouts);
            }
            for (LayoutFragment layout : targets) {
                if (layout != null) {
                    for (Object page : layout.collectCurrentPages()) {
                        ((WorkspaceFragment) page).onRefresh();
                    }
                }
            }
            if (isReconnect) {
                refreshPanelIfLogged();
            }
        });
    }

    /**
     * Resubscribes the infobar only with level-3 permission and an existing bottom panel and
     * infobar; otherwise nothing happens.
     */
    public void refreshPanelIfLogged() {
        if (this.app.marketPermissions.isLevel3() && this.bottomPanel != null && this.bottomPanel.infobarFragment != null) {
            this.bottomPanel.infobarFragment.resubscribe();
        }
    }

    /**
     * A null date or one at or before the epoch shows " - "; otherwise the time is formatted as
     * hour and minute. Nothing is posted when no current activity is registered.
     */
    public void updateQueryTime() {
        Date date = this.lastQueryTime;
        String text = date != null && date.getTime() > 0L ? QuoteFormatter.formatDate(QuoteColumn.HrMin, this.lastQueryTime) : " - ";
        Activity activity = AppBaseDelegate.currentActivity;
        if (activity != null) {
            activity.runOnUiThread(() -> {
                TextView value = this.views.queryTimeValue;
                if (value != null) value.setText(text);
            });
        }
    }

    /**
     * Opening targets the left area only; closing closes every open drawer area.
     */
    public void setMenuVisible(boolean visible) {
        runOnUiThread(() -> {
            DrawerLayout drawer = (DrawerLayout) this.views.drawer;
            if (drawer != null) {
                if (visible) drawer.openDrawer((ViewGroup) this.views.leftArea); else drawer.closeDrawers();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Both updates guard on the drawer existing, so an early refresh does nothing.
        updateDrawerTitle();
        updateDrawerState();
    }

    /**
     * The fragment in the closed area's container gets onLeaveHandled(false); views with no
     * WorkspaceFragment are ignored.
     */
    @Override
    public void onDrawerClosed(View view) {
        if (view == null) {
            return;
        }
        Fragment panel = findFragmentForView(view);
        if (panel instanceof WorkspaceFragment) {
            ((WorkspaceFragment) panel).onLeaveHandled(false);
        }
    }

    /**
     * The fragment in the opened area's container gets markPaused, the same call onPageChanged
     * makes for pages coming into view.
     */
    @Override
    public void onDrawerOpened(View view) {
        if (view == null) {
            return;
        }
        Fragment panel = findFragmentForView(view);
        if (panel instanceof WorkspaceFragment) {
            ((WorkspaceFragment) panel).markPaused();
        }
    }

    @Override
    public void onDestroy() {
        // The orientation listener is disabled before super.onDestroy so it cannot call into the
        // activity during teardown.
        if (orientListener != null) {
            orientListener.disable();
        }
        super.onDestroy();
        this.app.onActivityDestroyed(this);
    }

    @Override
    public void onStatusChanged(WorkspaceFragment panel, int requestCode, boolean isSuccess) {
    }

    @Override
    public void onOrderSent(PanelLayout panelLayout, ScreenType type, OrderKind orderKind, String tileName) {
    }

    /**
     * Returns at once while an overlay layout exists. layoutPopover stays set even when permission
     * fails and nothing is shown, so later calls return here until dismissLayoutPopover or
     * clearOrderPanel clears it.
     */
    public void showLayoutPopover(ScreenType type, String tileName) {
        if (this.layoutPopover != null) {
            return;
        }
        // The overlay is null at this point, so this only dismisses and forgets a leftover dialog
        // before new ones are made.
        dismissLayoutPopover();
        if (this.layoutPopover == null) {
            this.layoutPopover = new OverlayLayoutController();
            // The new overlay layout is drawn at 90% scale inside its 1215 by 657 dialog.
            this.layoutPopover.scale = 0.9F;
        }
        if (this.layoutPopoverDialog == null) {
            this.layoutPopoverDialog = new PopoverFragment();
            Color.rgb(255, 165, 0);
            this.layoutPopoverDialog.dismissListener = this;
        }

        this.layoutPopover.horizontalAlignment = type;
        // Screen types at ordinals 1, 7 and 10 open with the full order kind
        int ordinal = type.ordinal();
        // Ordinal 5 also maps to None, and every ordinal other than 1, 7 and 10 falls through to
        // None.
        this.layoutPopover.verticalAlignment = ordinal != 1 && (ordinal == 5 || ordinal != 7 && ordinal != 10) ? OrderKind.None : OrderKind.Full;
        this.layoutPopover.label = tileName;
        // Shown only if the screen type and order kind are permitted, with no anchor and no
        // alignment, under the tag "popoverLayout".
        if (this.app.marketPermissions.isEnabled(this.layoutPopover.horizontalAlignment, this.layoutPopover.verticalAlignment)) {
            this.layoutPopoverDialog.showFragment(this.layoutPopover, null, 1215, 657, true, Alignment.None, false);
            this.layoutPopoverDialog.show(getSupportFragmentManager(), "popoverLayout");
        }
    }

    /**
     * Pages are released before the dialog is dismissed, so the overlay layout is gone by the time
     * the dialog's own dismiss callback arrives.
     */
    public void dismissLayoutPopover() {
        clearOrderPanel();
        if (this.layoutPopoverDialog != null) {
            this.layoutPopoverDialog.dismissIfShown();
            this.layoutPopoverDialog = null;
        }
    }

    /**
     * closePopovers also dismisses and clears any previous menu, so a new one is created. It is
     * shown only when the pager's last position is a valid index, and that layout is preselected.
     */
    public void showLayoutMenu() {
        closePopovers(false, false);
        if (this.layoutMenu == null) {
            this.layoutMenu = new LayoutChoiceDialog();
        }

        int pos = ((CustViewPager) this.views.layoutPager).getLastPos();
        if (pos >= 0 && pos < this.layouts.size()) {
            LayoutFragment pl = this.layouts.get(pos);

            this.layoutMenu.selectedLayout = pos;

            // ViewHideRunnable code 0 is posted to the UI thread before the menu is shown.
            runOnUiThread(new ViewHideRunnable(this, 0));

            this.layoutMenu.show(getSupportFragmentManager(), "LayoutMenu");
        }
    }

    /**
     * Opens the change-password panel as a highlighted, unanchored popover. It is 640 by 450, or
     * 80% by 60% of the screen on compact devices; for example 1000 by 600 gives 800 by 360.
     */
    public void showChangePinOrPassword(boolean changePin) {
        OrderKind dialogKind;
        if (this.changePasswordPanel == null) {
            ensureChangePasswordPanel();
        }

        int dialogWidth = 640;
        int dialogHeight = 450;

        boolean isCompactMode = this.settings.deviceType == 3;
        if (isCompactMode) {
            dialogWidth = (int) (this.settings.screenWidth * 0.8);
            dialogHeight = (int) (this.settings.screenHeight * 0.6);
        }
        if (changePin) {
            dialogKind = OrderKind.ChangePin;
        } else {
            dialogKind = OrderKind.ChangePW;
        }
        // Switching between PIN and password mode refreshes the header only when the kind actually
        // changes.
        if (this.changePasswordPanel.subType != dialogKind) {
            this.changePasswordPanel.subType = dialogKind;
            this.changePasswordPanel.refreshHeader();
        }

        // The stored values and the three input fields are both cleared, so text typed earlier
        // never reappears. The field clearing runs on the UI thread of the panel's own activity.
        this.changePasswordPanel.oldPassword = "";
        this.changePasswordPanel.newPassword = "";
        this.changePasswordPanel.confirmPassword = "";
        ChangePasswordFragment pwPanel = this.changePasswordPanel;
        AppUtils.runOnUiThread(() -> {
            for (CustEditText field : new CustEditText[] {pwPanel.views.oldPasswordField, pwPanel.views.newPasswordField, pwPanel.views.confirmPasswordField}) {
                if (field != null) field.getEditText().setText("");
            }
        }, pwPanel.activity);

        showCommonPopover(this.changePasswordPanel, (View) null, dialogWidth, dialogHeight, true, Alignment.None, true);
    }

    /** The settings' actions that the settings pass up: the logout and the change of password. */
    @Override
    public void onActionSelected(BaseScreenFragment screen, ProfileAction action) {
        switch (action) {
            case Logout:
                this.app.logout();
                break;
            case ChangePW:
                showChangePinOrPassword(false);
                break;
            case ChangePin:
                showChangePinOrPassword(true);
                break;
            // Any other profile action is ignored here.
            default:
                break;
        }
    }

    /**
     * Dismisses the options dialog if one is open and clears the field, so a later call does
     * nothing.
     */
    public void dismissMenu() {
        DialogFragment options = this.dialogFragment;
        if (options != null) {
            options.dismiss();
            this.dialogFragment = null;
        }
    }
}
