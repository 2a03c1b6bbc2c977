/*
 * A phone shell activity that hosts the trading app's screens. It has one main frame, a search
 * overlay frame, a bottom menu, a status bar, a number pad and a side drawer. Menu taps and screen
 * callbacks all go to navigate. navigate sends a target screen to one of four main fragments built
 * in onCreate, or to a panel made by the delegate's panel factory. When the market session a
 * screen needs is not Connected, it sends it to a login target instead. Two lists hold the state:
 * tradeHistory is the screen chain the menu reflects, and fragmentStack holds the fragments to
 * return to. Observers registered in onStart and dropped in onStop relabel, recolor and rebuild
 * the menu when settings or connection status change.
 */
package app.display2;

import android.annotation.SuppressLint;
import androidx.fragment.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.CommonHelpers;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.IntEnums;
import androidx.fragment.app.ChartStyleSource;

import com.taltelin.mobilecore.tcuicomponent.TCUCNumPadView;
import com.taltelin.mobilecore.tcuicomponent.UCMenuView;
import com.taltelin.mobilecore.tcuicomponent.UCStatusView;

import app.dispatch.TaskRunner;
import app.dispatch.UiTask;

import app.ui.MenuActionListener;


import app.ids.AnimationIds;
import app.ids.AppBaseDelegate;
import app.ids.ClickDispatcher;
import app.ids.G2ffConnectTask;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;

import app.ui3.AdapterHost;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import app.equity.ui.DerivativesFragment;
import app.equity.ui.DerivativesFragment2;
import app.equity.ui.EquityFragment;
import app.equity.ui.MainFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;


import app.workspace.LoginFragment;
import app.workspace.BottomListener;
import app.workspace.MainListener;
import app.workspace.WorkspaceFragment;

import app.model4.AppDataKey;
import app.model4.ConnectionState;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import app.model4.ThemeColor;

import app.config2.DialogHelper;
import app.config2.DismissDialogTask;
import app.config2.ServerUrls;

import app.login2.DerivativesLoginFragment;
import app.login2.LoginFragment2;

import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;

import app.fields.AppUtils;

import app.ui2.BaseListFragment;
import app.ui2.FragmentHost;

import app.lang.Language;

import app.drawer.DrawerInsetsListener;

import app.message.Message;

import app.broker.BrokerEntry;
import app.model.UserPref;

public class TradeActivity extends FragmentActivity implements FragmentHost, MenuActionListener, MainListener, BottomListener, DataObserver {
    /**
     * View references filled once in onCreate from the root layout. Most later uses cast them and
     * check for null, because a view id absent from the layout leaves its reference null.
     */
    public final TradeViews layoutRefs = new TradeViews();
    /**
     * Adapter hosts added through addListener and removed through removeListener. Every access
     * locks the list itself.
     */
    public final ArrayList<AdapterHost> listeners = new ArrayList<>();
    public int menuState = 1;

    /**
     * Pushes a theme to the views that draw with it. The status bar and number pad recolor
     * themselves, the menu gets onReady, and the main frame takes the application background color
     * for the current theme. Called from onStart and on each theme setting change.
     */
    public void refreshViews(ThemeColor themeColor) {
        UCStatusView stateChart = (UCStatusView) layoutRefs.statusView;
        if(stateChart != null)
            stateChart.applyTheme(themeColor);
        UCMenuView menuView = (UCMenuView) layoutRefs.menuView;
        if(menuView != null)
            menuView.onReady();
        TCUCNumPadView numpadView = (TCUCNumPadView) layoutRefs.numPadView;
        if(numpadView != null)
            numpadView.applyTheme(themeColor);
        FrameLayout mainRef = (FrameLayout) layoutRefs.mainFrame;
        if(mainRef != null)
            mainRef.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
    }

    // 2: State + Status =====================================
    public LoginFragment2 tradeConnection;
    /**
     * One login fragment per market session (equity trade, futures, stock options). onUserChanged
     * tells them apart by instance identity, so each must stay the exact object created in
     * onCreate.
     */
    public DerivativesLoginFragment g2ffConnection;
    public DerivativesLoginFragment g2sofConnection;

    /**
     * Callback from a login fragment once a user is chosen. If the matching session is not
     * Connected, a status of End is moved to Connecting and published, and a message built from
     * two string resources joined by CR LF is shown. Otherwise the user's credentials go into the
     * shared session and the connection work is queued on a background thread. A sender that
     * matches none of the three fragments changes nothing and shows nothing.
     */
    @Override
    public void onUserChanged(LoginFragment loginObj, UserPref userPref) {
        boolean isError = false;

        TradeSettings appData = this.session;
        // Compared with ==, not equals: the sender must be the very instance this activity
        // created.
        if (loginObj == this.tradeConnection) {
            // A status such as Connecting only raises the message. Only End is moved to Connecting
            // and dispatched, so a second attempt while one is pending sends no second status
            // event.
            if (appData.tradeStatus != ConnectionState.Connected) {
                if (appData.tradeStatus == ConnectionState.End && appData.tradeStatus != ConnectionState.Connecting) {
                    appData.tradeStatus = ConnectionState.Connecting;
                    appData.dispatch(AppDataKey.CfgTradeStatus);
                }
                isError = true;
            } else {
                // Stored before the task is queued, so the background work finds the new login id,
                // client code and password in the shared session.
                appData.loginUserId = userPref.loginId;
                appData.clientCode = userPref.extraId;
                appData.password = userPref.loginPassword;
                // the info login that follows the trade login (AppDelegate.onConnectionStatusChanged)
                // takes the same user, with the broker's info suffix, as the workspace's login panel gives it
                appData.loginId = userPref.loginId;
                // Chained assignment: serverName and userName both get the login id with the
                // suffix that AppUtils.appendSuffix adds.
                appData.serverName = appData.userName = AppUtils.appendSuffix(userPref.loginId);
                Runnable task = new UiTask(this, 9);
                AppUtils.runInBackground(task, Integer.MIN_VALUE);
            }
        } else if (loginObj == this.g2ffConnection) {
            if (appData.g2ffStatus != ConnectionState.Connected) {
                if (appData.g2ffStatus == ConnectionState.End && appData.g2ffStatus != ConnectionState.Connecting) {
                    appData.g2ffStatus = ConnectionState.Connecting;
                    appData.dispatch(AppDataKey.CfgG2FFStatus);
                }
                isError = true;
            } else {
                appData.futuresUserId = userPref.loginId;
                appData.futuresClientCode = userPref.extraId;
                appData.futuresPassword = userPref.loginPassword;
                // The futures link's connect without an OTP: the pending (Connecting) session is
                // connected with these credentials by G2ffConnectTask; the status change is
                // published only on a real transition.
                Runnable task = () -> {
                    // This runs on the background thread. After the status check, G2ffConnectTask
                    // runs synchronously on that same thread, so the connect always starts with
                    // futuresStatus already Connecting.
                    if (appData.futuresStatus != ConnectionState.Connecting) {
                        appData.futuresStatus = ConnectionState.Connecting;
                        appData.dispatch(AppDataKey.G2FFConnStatus);
                    }
                    new G2ffConnectTask(appState, 1).run();
                };
                AppUtils.runInBackground(task, Integer.MIN_VALUE);
            }
        }
        else if(loginObj == this.g2sofConnection){

            // Same rule as the other two sessions, keyed on g2sofStatus and published under
            // CfgG2SOFStatus. onStart registers this activity only for the trade and futures
            // status keys, so this event does not reach onDataChanged here.
            if(appData.g2sofStatus != ConnectionState.Connected) {
                if(appData.g2sofStatus == ConnectionState.End
                        && appData.g2sofStatus != ConnectionState.Connecting){
                    appData.g2sofStatus = ConnectionState.Connecting;
                    appData.dispatch(AppDataKey.CfgG2SOFStatus);
                }

                isError = true;
            }
            else {
                // The stock options credentials have their own session fields. They are written
                // before TaskRunner is queued.
                appData.stockOptsUserId = userPref.loginId;
                appData.stockOptsClientCode = userPref.extraId;
                appData.stockOptsPassword = userPref.loginPassword;

                Runnable task = new TaskRunner(TradeActivity.this, 8);
                AppUtils.runInBackground(task, Integer.MIN_VALUE);
            }
        }

        // isError is set only when a known session was not Connected, so a successful login shows
        // no dialog.
        if(isError) {
            DialogHelper.showMessage("", String.format(Locale.US, "%s\r\n%s",
                    AppUtils.getStringRes(StringResIds.MSG_SERVER_CONFIG_MISSING),
                    AppUtils.getStringRes(StringResIds.LBL_DOWNLOADING_CONFIG)));
        }
    }

    // 4: App life-cycle ==================================================
    public AppBaseDelegate appState;
    public AppSettings prefs;
    public TradeSettings session;
    private OrientationEventListener orientListener;

    /**
     * The delegate and both settings singletons are taken in the constructor because
     * attachBaseContext runs before onCreate and already reads prefs for metrics and locale.
     */
    public TradeActivity() {
        appState = (AppBaseDelegate)AppBaseDelegate.appContext;
        prefs = AppSettings.getInstance();
        session = TradeSettings.getInstance();
    }

    /**
     * Builds the whole shell. Order matters: the window feature is requested before
     * setContentView, view references are read after it, and the main and login fragments exist
     * before onStart calls navigate. It also makes this activity the delegate's active controller
     * and current activity, starts the broker list and server configuration loads, applies the
     * saved theme and hooks global layout passes of the window.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before any content is set; requesting
        // one afterwards throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Set this activity to receive calls from others
        appState.activeController  = this;
        AppBaseDelegate.currentActivity = this;

        // Apply current settings to application
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Overwrites the live display metrics of this activity's resources with the ones kept in
        // settings, which attachBaseContext handed to updateMetrics just before.
        displayMetrics.setTo(prefs.displayMetrics);

        Typeface tf = Typeface.createFromAsset(getAssets(), "HelveticaNeue.otf");
        // Replaces the static Typeface.SANS_SERIF by reflection, so views asking for the default
        // sans serif face get the font loaded from the assets. If the field is missing or cannot
        // be set, the stack trace is printed and the platform face stays.
        try {
            Field field = Typeface.class.getDeclaredField("SANS_SERIF");
            field.setAccessible(true);
            field.set(null, tf);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Assign layout
        setContentView(LayoutRes.root_base_activity);

        // Get layout references
        layoutRefs.drawer = (DrawerLayout) findViewById(ViewIds.rootDrawer);
        layoutRefs.overlayFrame = (FrameLayout) findViewById(ViewIds.frame_Overlay);
        layoutRefs.mainFrame = (FrameLayout) findViewById(ViewIds.frame_Main);

        layoutRefs.menuView = (UCMenuView) findViewById(ViewIds.choiceView);
        layoutRefs.statusView = (UCStatusView) findViewById(ViewIds.statusView);
        layoutRefs.numPadView = (TCUCNumPadView) findViewById(ViewIds.numPadView);
        layoutRefs.slideMenu = (ViewGroup) findViewById(ViewIds.viewSlideMenu);

        // Orientation listener
        orientListener = new OrientationWatcher(this, this, 3);
        // Enabled only when the device can report orientation; onDestroy disables it.
        if(orientListener.canDetectOrientation())
            orientListener.enable();

        // The root layout must provide the drawer: its insets listener is set here without the
        // null check used further down.
        DrawerLayout drawer = (DrawerLayout) layoutRefs.drawer;
        drawer.setOnApplyWindowInsetsListener(new DrawerInsetsListener(drawer));

        // Main fragments ------------------------------------------
        if(this.equityFragment == null) {
            // Each main fragment gets this activity as pageSettings. The null guards leave
            // fragments that already exist in place.
            this.equityFragment = new MainFragment();
            this.equityFragment.pageSettings = this;
        }
        if(this.infoFragment == null) {
            this.infoFragment = new EquityFragment();
            this.infoFragment.pageSettings = this;
        }
        if(this.derivativesFragment == null) {
            this.derivativesFragment = new DerivativesFragment();
            this.derivativesFragment.pageSettings = this;
        }
        if(this.newsFragment == null) {
            this.newsFragment = new DerivativesFragment2();
            this.newsFragment.pageSettings = this;
        }

        // Menu Setup ------------------------------------------------
        UCMenuView menuView = (UCMenuView) layoutRefs.menuView;
        // Initial menu with the four main screens and nothing selected. updateMenu later swaps in
        // the list for the current screen. Taps come back to onMenuItemSelected through callback.
        if(menuView != null) {
            menuView.getWidth();
            ((UCMenuView) layoutRefs.menuView).getMeasuredHeight();

            ArrayList<ScreenType2> menuItems = new ArrayList<>();
            menuItems.add(ScreenType2.Main);
            menuItems.add(ScreenType2.EquityInfo);
            menuItems.add(ScreenType2.EquityTrade);
            menuItems.add(ScreenType2.DerivativesTrade);

            ((UCMenuView) layoutRefs.menuView).setItems(menuItems, ScreenType2.None);
            ((UCMenuView) layoutRefs.menuView).callback = this;
        }

        // Login Setup ---------------------------------
        if(this.tradeConnection == null) {
            // Each login fragment reports back to this activity through listener, which is how
            // onUserChanged receives the chosen user.
            this.tradeConnection = new LoginFragment2();
            this.tradeConnection.listener = this;
        }
        // the broker list, then the chosen broker's trade configuration (AppDelegate.onResult,
        // OK_Brokerlist) that this shell's login and its equity rights wait for
        appState.networkManager.loadBrokerList(true);
        // the server configuration (the info server, its stock list, rankings, index lists,
        // spread tables...) that the quote, the search and the market overviews read, which the
        // launcher's splash asks for in the other shell
        appState.networkManager.refreshConfig(true);

        // Both derivatives logins use one class. The second is flagged isStockOpts, and
        // onUserChanged separates them by instance.
        if(this.g2ffConnection == null) {
            this.g2ffConnection = new DerivativesLoginFragment();
            this.g2ffConnection.listener = this;
        }

        if(this.g2sofConnection == null) {
            this.g2sofConnection = new DerivativesLoginFragment();
            this.g2sofConnection.isStockOpts = Boolean.TRUE;
            this.g2sofConnection.listener = this;
        }

        // NumPad Setup ---------------------------------
        TCUCNumPadView numPadView = (TCUCNumPadView) layoutRefs.numPadView;
        // The pad starts INVISIBLE, which keeps its layout space. onBackPressed asks it to close
        // only while it is VISIBLE.
        if(numPadView != null) {
            numPadView.setVisibility(View.INVISIBLE);
        }

        // Theme Setup
        AppUtils.setTheme(prefs.theme, true);
        // A static chart style holder bound to this activity. onDestroy sets it back to null so
        // the static field does not keep the destroyed activity.
        ChartStyleSource.current = new ChartStyleSource(this);

        // Event: global layout
        final View activityRoot = getWindow().getDecorView();
        // Attached to the decor view's tree observer, so KeyboardLayoutListener is called on every
        // global layout pass of the whole window.
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardLayoutListener(this, activityRoot)
        );

        // Side drawer starts locked and closed
        DrawerLayout rootDrawer = (DrawerLayout) layoutRefs.drawer;
        // Locked closed, the drawer cannot be swiped open. Only showSlideMenu unlocks it, and it
        // locks it again on close. Taps on the slide menu go through ClickDispatcher.
        if(rootDrawer != null) {
            rootDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            ((DrawerLayout) layoutRefs.drawer).closeDrawers();
            ViewGroup slideMenu = (ViewGroup) layoutRefs.slideMenu;
            if(slideMenu != null)
                slideMenu.setOnClickListener(new ClickDispatcher(this, 2));
        }
    }

    /**
     * Back only closes an open drawer or asks a visible number pad to close. super.onBackPressed
     * is not called, so the default handling (finishing the activity or popping the fragment back
     * stack) does not run from here.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) layoutRefs.drawer;
        if (drawer != null) {
            if (drawer.isDrawerOpen(3)) {
                ((DrawerLayout) layoutRefs.drawer).closeDrawers();
                return;
            }
        }
        TCUCNumPadView numPadView = (TCUCNumPadView) layoutRefs.numPadView;
        if (numPadView != null && numPadView.getVisibility() == View.VISIBLE) {
            ((TCUCNumPadView) layoutRefs.numPadView).requestClose();
        }
    }

    @Override
    public void onDestroy() {
        if(orientListener != null)
            orientListener.disable();
        // Cleared before super.onDestroy. Emptying fragmentStack also drops the fragment instances
        // it held.
        ChartStyleSource.current = null;
        fragmentStack.clear();
        super.onDestroy();
        appState.onActivityDestroyed(this);
    }

    /**
     * Runs before onCreate. Metrics from the base resources are passed to settings first. With a
     * saved locale, a new configuration context carries that locale and the stored density, so
     * this activity's strings and dimensions resolve for both. Without a saved locale the base
     * context is used as it is.
     */
    @Override
    public void attachBaseContext(Context base) {
        Resources res = base.getResources();
        prefs.updateMetrics(res.getDisplayMetrics(), false);

        // Apply locale setting
        if(prefs.locale != null) {
            Configuration config = res.getConfiguration();
            config.setLocale(prefs.locale);
            config.densityDpi = prefs.displayMetrics.densityDpi;
            base = base.createConfigurationContext(config);
        }

        super.attachBaseContext(base);
    }

    /**
     * The paused flag in settings skips all setup here. onStop, onResume and onPause test the same
     * flag, so each register has its matching unregister and each started report has its stopped
     * one.
     */
    @Override
    public void onStart() {
        super.onStart();

        if(prefs.paused) return;

        // Initialize
        appState.onActivityStarted(this);
        // Language, theme, trade status and futures status observers. Each one has a matching
        // unregister in onStop, and onDataChanged handles their events.
        prefs.register(this, AppDataKey.CurrLang);
        prefs.register(this, AppDataKey.CurrTheme);
        session.register(this, AppDataKey.CfgTradeStatus);
        session.register(this, AppDataKey.CfgG2FFStatus);

        // Opens the main screen on each start. navigate returns at once when Main is already on
        // top of tradeHistory, so a restart does not rebuild it.
        navigate(ScreenType2.Main, null);
        applyColors(prefs.language);
        refreshViews(prefs.theme);

        // Set only after the first navigation and the relabel and theme refresh.
        session.uiStarted = true;
    }

    @Override
    public void onStop() {
        // Mirrors onStart: when paused, nothing was registered, so only the framework stop runs.
        if(prefs.paused) {
            super.onStop();
            return;
        }

        prefs.unregister(this, AppDataKey.CurrLang);
        prefs.unregister(this, AppDataKey.CurrTheme);
        session.unregister(this, AppDataKey.CfgTradeStatus);
        session.unregister(this, AppDataKey.CfgG2FFStatus);
        // Posts dismissal of any open dialog to the UI thread before the activity stops.
        AppUtils.runOnUiThread(new DismissDialogTask(), AppBaseDelegate.currentActivity);

        super.onStop();
        appState.onActivityStopped(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume and pause reach the delegate only when not paused, as in onStart.
        if(prefs.paused) return;

        appState.onActivityResumed(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if(prefs.paused) return;

        appState.onActivityPaused(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Relabels the status view and the number pad's market labels for the given language; no
     * colors are changed. Called from onStart and on each language setting change.
     */
    public void applyColors(Language value) {
        UCStatusView statusView = (UCStatusView) layoutRefs.statusView;
        if(statusView != null)
            statusView.updateLabels(value);
        TCUCNumPadView numPadView = (TCUCNumPadView) layoutRefs.numPadView;
        if(numPadView != null)
            numPadView.applyMarketLabels(value);
    }

    /**
     * From AppSettings, one key relabels with the current language and another refreshes the
     * current theme. A trade or futures status key, from any source, rebuilds the menu. That
     * rebuild is posted to the UI thread, so it works whatever thread dispatched the event.
     */
    @Override
    public void onDataChanged(ObserverRegistry source, AppDataKey key) {
        if (source instanceof AppSettings) {
            AppSettings settings = (AppSettings) source;
            // Cases are AppDataKey ordinals
            int ordinal = key.ordinal();
            if (ordinal == 4)
                applyColors(settings.language);
            else if (ordinal == 5)
                refreshViews(settings.theme);
        }
        // the broker's trade configuration decides whether the menu offers equity trading, its
        // futures configuration whether it offers derivatives trading
        if (key == AppDataKey.CfgTradeStatus || key == AppDataKey.CfgG2FFStatus)
            AppUtils.runOnUiThread(this::updateMenu, AppBaseDelegate.currentActivity);
    }

    // 5. Application Logic ==================================================
    public MainFragment equityFragment;
    public EquityFragment infoFragment;
    public DerivativesFragment derivativesFragment;
    public DerivativesFragment2 newsFragment;
    /**
     * The stock search panel while it is shown in the overlay frame, otherwise null. navigate
     * opens a search only while this is null, and hideOverlay resets it.
     */
    public Fragment overlayFragment;

    /**
     * Swaps the main frame's fragment in two transactions: the first removes the current one, the
     * second adds the new one with a slide animation and a back stack entry. toLeft means backward
     * and drops the top of fragmentStack. toRight means forward and pushes the fragment being
     * removed, so a later backward call can add that same instance again. With both FALSE,
     * fragmentStack is unchanged. Returns FALSE only for a null fragment.
     */
    public final Boolean showFragment(Fragment newInstance, Boolean toRight, Boolean toLeft) {
        Boolean isOk = Boolean.FALSE;

        if(newInstance != null) {
            FragmentManager manager = this.getSupportFragmentManager();
            int frameMain = ViewIds.frame_Main;
            Fragment prevFragment = manager.findFragmentById(frameMain);

            // Hide the current fragment, remembering it when moving forward
            if (prevFragment != null) {
                FragmentTransaction transaction = manager.beginTransaction();
                // toLeft is tested first, so passing TRUE for both counts as a backward move.
                if (toLeft)
                    this.fragmentStack.remove(this.fragmentStack.size() - 1);
                else if (toRight)
                    this.fragmentStack.add(prevFragment);

                transaction.remove(prevFragment);
                transaction.commit();
            }

            FragmentTransaction transaction = manager.beginTransaction();
            if (toLeft)
                transaction.setCustomAnimations(AnimationIds.slide_in_left, AnimationIds.slide_out_right);
            else if (toRight)
                transaction.setCustomAnimations(AnimationIds.slide_in_right, AnimationIds.slide_out_left);

            // Every add records a back stack entry, whatever direction was given.
            transaction.addToBackStack(null);
            transaction.add(frameMain, newInstance);
            transaction.commit();
            isOk = Boolean.TRUE;
        }

        return isOk;
    }

    /**
     * Returns at once for None or for the screen already on top of tradeHistory. The switch sets
     * target (1 for a factory panel, otherwise a main fragment), the panel's screen and order kind
     * in the message, toRight for screens stacked on the current one, and needsLogin when the
     * needed session is not Connected. Example: ordinal 30 with stockStatus Connected gives an
     * Equity Ticket panel shown forward. With it disconnected, the permission check runs and
     * navigate recurses to LoginEquity.
     */
    public final void navigate(ScreenType2 targetType, Message param) {
        if(targetType == ScreenType2.None || targetType == currentTrade()) return;

        // A caller's message is reused and changed in place: many cases below overwrite its
        // screenType and orderKind.
        Message popMessage = param != null? param : new Message(ScreenType.None);

        // App state
        TradeSettings appData = this.session;
        // Snapshot of the three sessions. Cases that fall back to the equity login test
        // stockStatus, derivatives cases test futuresStatus, and stock options cases test
        // bondStatus.
        boolean q1 = appData.stockStatus == ConnectionState.Connected;
        boolean q2 = appData.futuresStatus == ConnectionState.Connected;
        boolean q3 = appData.bondStatus == ConnectionState.Connected;

        // 1: panel built by the screen factory, 2..5: one of the four main fragments
        int target = 1;
        // needsLogin also acts as a stop flag. Cases that finish their own work (the three login
        // screens, the external browser) set it with no login flag, so the routing below is
        // skipped and the fallback ends at its return.
        boolean needsLogin = false;
        boolean toRight = false;
        boolean loginEquity = false;
        boolean loginDerivatives = false;
        boolean loginStockOpts = false;

        // Cases are ScreenType2 ordinals
        switch (targetType.ordinal()) {
            case 1:
                target = 2;
                break;
            case 3:
                needsLogin = !q1;
                popMessage.screenType = ScreenType.PortfolioEquity;
                loginEquity = needsLogin;
                break;
            case 4:
                needsLogin = !q1;
                popMessage.screenType = ScreenType.HistOrderbook;
                loginEquity = needsLogin;
                toRight = true;
                break;
            case 5:
                needsLogin = !q2;
                popMessage.screenType = ScreenType.PortfolioDerivatives;
                loginDerivatives = needsLogin;
                break;
            case 6:
                needsLogin = !q2;
                popMessage.screenType = ScreenType.HistOrderbook;
                popMessage.orderKind = OrderKind.Derivatives;
                loginDerivatives = needsLogin;
                toRight = true;
                break;
            case 7:
                needsLogin = !q3;
                popMessage.screenType = ScreenType.PortfolioStockOptions;
                popMessage.orderKind = OrderKind.StockOpts;
                loginStockOpts = needsLogin;
                break;
            case 8:
            case 9:
                needsLogin = !q3;
                loginStockOpts = needsLogin;
                target = 5;
                break;
            case 10:
                needsLogin = !q3;
                popMessage.screenType = ScreenType.Ticket;
                popMessage.orderKind = OrderKind.StockOpts;
                loginStockOpts = needsLogin;
                toRight = true;
                break;
            case 11:
                popMessage.screenType = ScreenType.MelbeLio;
                popMessage.orderKind = OrderKind.StockOpts;
                toRight = true;
                break;
            case 12:
                popMessage.screenType = ScreenType.CancelOrder;
                popMessage.orderKind = OrderKind.StockOpts;
                toRight = true;
                break;
            case 13:
                needsLogin = !q3;
                popMessage.screenType = ScreenType.HistOrderbook;
                popMessage.orderKind = OrderKind.StockOpts;
                loginStockOpts = needsLogin;
                toRight = true;
                break;
            case 14:
                popMessage.screenType = ScreenType.News;
                popMessage.orderKind = OrderKind.Full;
                toRight = true;
                break;
            case 15:
                popMessage.screenType = ScreenType.NewsStory;
                toRight = true;
                break;
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 24:
                target = 3;
                break;
            case 21:
            case 22:
            case 23:
                needsLogin = !q2;
                loginDerivatives = needsLogin;
                target = 4;
                break;
            case 25:
            case 26:
            case 27:
                popMessage.screenType = ScreenType.Quote;
                toRight = true;
                break;
            case 28:
                needsLogin = !q2;
                popMessage.screenType = ScreenType.Options;
                loginDerivatives = needsLogin;
                break;
            case 29:
                needsLogin = !q3;
                popMessage.screenType = ScreenType.StockOptions;
                popMessage.orderKind = OrderKind.StockOpts;
                loginStockOpts = needsLogin;
                break;
            case 30:
                needsLogin = !q1;
                popMessage.screenType = ScreenType.Ticket;
                popMessage.orderKind = OrderKind.Equity;
                loginEquity = needsLogin;
                toRight = true;
                break;
            case 31:
                needsLogin = !q2;
                popMessage.screenType = ScreenType.Ticket;
                popMessage.orderKind = OrderKind.Derivatives;
                loginDerivatives = needsLogin;
                toRight = true;
                break;
            case 32:
                popMessage.screenType = ScreenType.StockSearch;
                toRight = true;
                break;
            case 33:
                // A login screen is shown directly as a forward move. It is pushed on tradeHistory
                // and the menu is rebuilt only if showFragment succeeded.
                if (this.showFragment(this.tradeConnection, Boolean.TRUE, Boolean.FALSE)) {
                    pushTrade(targetType);
                    this.updateMenu();
                }
                needsLogin = true;
                break;
            case 34:
                if (this.showFragment(this.g2ffConnection, Boolean.TRUE, Boolean.FALSE)) {
                    pushTrade(targetType);
                    this.updateMenu();
                }
                needsLogin = true;
                break;
            case 35:
                if (this.showFragment(this.g2sofConnection, Boolean.TRUE, Boolean.FALSE)) {
                    pushTrade(targetType);
                    this.updateMenu();
                }
                needsLogin = true;
                break;
            case 37:
                popMessage.screenType = ScreenType.UserProfile;
                toRight = true;
                break;
            case 38: {
                popMessage.screenType = ScreenType.EService;
                popMessage.orderKind = OrderKind.OpenAccount;

                ServerUrls serverUrls = this.appState.serverUrls;
                // The alternate account URL is used only when the regular one satisfies SharedHelpers.isEmpty and
                // the server config prefers the alternate.
                boolean isRegister = android.support.v4.media.SharedHelpers.isEmpty(serverUrls.accountUrl)
                        && !android.support.v4.media.SharedHelpers.isEmpty(serverUrls.altAccountUrl);

                popMessage.payload = isRegister? serverUrls.altAccountUrl : serverUrls.accountUrl;
                toRight = true;
                break;
            }
            case 39:
                popMessage.screenType = ScreenType.EService;
                popMessage.orderKind = OrderKind.IPO;
                needsLogin = !q1;
                loginEquity = needsLogin;
                toRight = true;
                break;
            case 40:
                popMessage.screenType = ScreenType.EService;
                needsLogin = !q1;
                loginEquity = needsLogin;
                toRight = true;
                break;
            case 44:
                popMessage.screenType = ScreenType.MelbeLio;
                popMessage.orderKind = OrderKind.Equity;
                toRight = true;
                break;
            case 45:
                popMessage.screenType = ScreenType.MelbeLio;
                popMessage.orderKind = OrderKind.Derivatives;
                toRight = true;
                break;
            case 46:
                popMessage.screenType = ScreenType.CancelOrder;
                popMessage.orderKind = OrderKind.Equity;
                toRight = true;
                break;
            case 47:
                popMessage.screenType = ScreenType.CancelOrder;
                popMessage.orderKind = OrderKind.Derivatives;
                toRight = true;
                break;
            case 48:
                popMessage.screenType = ScreenType.WebBrowser;
                toRight = true;
                break;
            case 49:
                // Open the url in an external browser
                if(!android.support.v4.media.SharedHelpers.isEmpty(popMessage.url)) {
                    // The view intent goes to whichever app handles the URL. This shell's frames
                    // and tradeHistory stay as they were.
                    String browserParam = popMessage.url;
                    if(!android.support.v4.media.SharedHelpers.isEmpty(browserParam)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if(Uri.parse(browserParam) != null) {
                            intent.setData(Uri.parse(browserParam));
                            this.startActivity(intent);
                        }
                    }
                }
                needsLogin = true;
                break;
            case 50:
                popMessage.screenType = ScreenType.ChangePassword;
                popMessage.orderKind = OrderKind.ChangePW;
                toRight = true;
                break;
            case 51:
                popMessage.screenType = ScreenType.ChangePassword;
                popMessage.orderKind = OrderKind.Futures;
                toRight = true;
                break;
            case 52:
                popMessage.screenType = ScreenType.ChangePassword;
                popMessage.orderKind = OrderKind.StockOpts;
                toRight = true;
                break;
            case 53:
                popMessage.screenType = ScreenType.GreyMktDetail;
                toRight = true;
                break;
            default:
                break;
        }

        if(!needsLogin) {
            // A top-level move (toRight false) empties tradeHistory first, so the new screen
            // becomes its only entry. Forward moves keep the chain so popTrade can step back.
            if (!toRight)
                synchronized (this.tradeHistory) {
                    if (this.tradeHistory.size() > 0)
                        this.tradeHistory.clear();
                }

            // The search is not recorded, so currentTrade keeps naming the screen that opened it
            // and the menu keeps that selection.
            if(!targetType.equals(ScreenType2.StockSearch))
                pushTrade(targetType);

            // Navigation
            if (target != 1) {
                // Screen
                Boolean addToStack = toRight;
                // IntEnums.ordinal turns target into the index tested below. The chosen fragment
                // learns the exact screen through onItemChanged before it is shown.
                int index = IntEnums.ordinal(target);
                BaseListFragment targetFragment = null;
                if (index == 1)
                    targetFragment = this.equityFragment;
                else if (index == 2)
                    targetFragment = this.infoFragment;
                else if (index == 3)
                    targetFragment = this.derivativesFragment;
                else if (index == 4)
                    targetFragment = this.newsFragment;
                // If IntEnums.ordinal returns an index outside 1..4, targetFragment stays null and this call
                // throws.
                targetFragment.onItemChanged(targetType);

                // Animation
                this.showFragment(targetFragment, addToStack, Boolean.FALSE);
            } else {
                // Panels go forward exactly when toRight is set: toLeft is only its negation, and
                // !toLeft is what is passed as the forward flag.
                Boolean toLeft = !toRight;

                // Panel
                WorkspaceFragment newFragment = (WorkspaceFragment) appState.panelFactory.createPanel(popMessage.screenType, popMessage.orderKind, true);
                // The new panel sends its close and navigation requests to this activity through
                // callback. onPanelClosed clears that link again.
                newFragment.callback = this;

                // Pass initial data: the asking screen comes as the message's extra (the quote's
                // search key) or source (the ticket's search key), which the search sends its pick to
                Object initData = popMessage.payload != null ? popMessage.payload
                        : popMessage.extra != null ? popMessage.extra : popMessage.source;
                // Precedence is payload (such as the account URL), then extra, then source. With
                // all three null, the panel gets no payload.
                if (initData != null)
                    newFragment.setPayload(initData);

                // Animation
                if(popMessage.screenType.equals(ScreenType.StockSearch)){
                    // A second search request while one is shown is ignored. Otherwise the overlay
                    // frame is made visible and the search replaces its content, leaving the main
                    // frame and fragmentStack untouched.
                    if(overlayFragment == null) {
                        int viewId = ViewIds.frame_Overlay;
                        FrameLayout layoutRef = (FrameLayout) findViewById(viewId);
                        if(layoutRef != null)
                            layoutRef.setVisibility(View.VISIBLE);
                        overlayFragment = newFragment;

                        FragmentManager manager = this.getSupportFragmentManager();

                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.setCustomAnimations(AnimationIds.slide_in_right, AnimationIds.slide_out_left);

                        transaction.addToBackStack(null);
                        transaction.replace(viewId, this.overlayFragment);
                        transaction.commit();
                    }
                }
                else
                    this.showFragment(newFragment, !toLeft, Boolean.FALSE);
            }

            this.updateMenu();
        }
        else{
            // At most one login flag is true for any case, and equity is tested first. Equity also
            // needs view or trade permission; without either, a message is shown and nothing
            // navigates. A case with needsLogin but no login flag returns here.
            ScreenType2 fragmentIndex;
            if(loginEquity){
                if(!appState.marketPermissions.canViewEquity() && !appState.marketPermissions.canTradeEquity()){
                    DialogHelper.showMessageOnly(AppUtils.getStringRes(StringResIds.MSG_NO_PERMISSION));
                    return;
                }
                fragmentIndex = ScreenType2.LoginEquity;
            }else if(loginDerivatives){
                fragmentIndex = ScreenType2.LoginDerivatives;
            }else{
                if(!loginStockOpts) return;
                fragmentIndex = ScreenType2.LoginStockOpts;
            }
            // A recursive call with no message, routed by the switch like any other target.
            this.navigate(fragmentIndex ,null);
        }
    }

    /**
     * Replaces the overlay content with an empty Fragment, sliding the other way, and clears
     * overlayFragment so the next search can open. Does nothing while no search is shown.
     */
    public final void hideOverlay(){
        if(overlayFragment == null) return;
        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(AnimationIds.slide_in_left, AnimationIds.slide_out_right);
        transaction.addToBackStack(null);

        transaction.replace(ViewIds.frame_Overlay, new Fragment());
        transaction.commit();

        overlayFragment = null;
    }

    /**
     * A show request with a non-null group puts only that group in the drawer and opens it
     * unlocked, unless it is already open. Any other call closes an open drawer, empties it and
     * locks it closed again.
     */
    public void showSlideMenu(ViewGroup group, boolean show) {
        DrawerLayout drawer = (DrawerLayout) layoutRefs.drawer;
        if (drawer != null) {
            ViewGroup slideMenu = (ViewGroup) layoutRefs.slideMenu;
            boolean isOpen = drawer.isDrawerOpen(slideMenu);
            if (show && group != null) {
                if (!isOpen) {
                    slideMenu.removeAllViews();
                    slideMenu.addView(group);
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    drawer.openDrawer(slideMenu);
                }
            } else if (isOpen) {
                slideMenu.removeAllViews();
                drawer.closeDrawer(slideMenu);
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    }

    // 6. Events ================================================
    public void addListener(AdapterHost listener) {
        // contains and add run under one lock, so a host is stored at most once even with
        // concurrent calls.
        synchronized(this.listeners) {
            if(!this.listeners.contains(listener))
                this.listeners.add(listener);
        }
    }

    public void removeListener(AdapterHost listener) {
        synchronized(this.listeners) {
            if(this.listeners.contains(listener))
                this.listeners.remove(listener);
        }
    }

    /**
     * Menu taps navigate with no message.
     */
    @Override
    public void onMenuItemSelected(View view, ScreenType2 screenType) {
        navigate(screenType, null);
    }

    /**
     * Forwards with no sender and no message, so this becomes a plain navigate to info.
     */
    @Override
    public void onAccountLoaded(LoginFragment sender, ScreenType2 info, Message param) {
        onAccountUpdated(null, info, null);
    }

    @Override
    public void onDataUpdated(LoginFragment sender, BrokerEntry data) {

    }

    @Override
    public void onSessionState(LoginFragment sender, boolean closing) {

    }

    @Override
    public void onLoginState(LoginFragment sender, boolean loginOk) {

    }

    @Override
    public void onLogout(LoginFragment sender) {
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onVisibility(LoginFragment sender, boolean show) {
        // a login screen done (logged in) or left: back to the previous fragment
        onNetworkState(sender, show);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onPause3() {

    }

    // Return to the previous fragment
    @Override
    public void onNetworkState(LoginFragment sender, boolean closing) {
        // CommonHelpers.lastItem reads the last stacked fragment. The back transition then removes that entry from
        // fragmentStack.
        Fragment backPage = (Fragment) CommonHelpers.lastItem(fragmentStack);
        if(backPage != null)
            showFragment(backPage, Boolean.FALSE, Boolean.TRUE);

        // Pops tradeHistory, never below one entry, then rebuilds the menu for the screen now on
        // top.
        popTrade();
        updateMenu();
    }

    // Closing the stock search hides the overlay, any other panel returns to the previous fragment
    // A screen's notice that it (re)requests its data (notifyConnected): the phone shell has nothing to do, as RootActivity
    @Override
    public void onConnected(WorkspaceFragment sender, boolean reconnect) {
    }

    /**
     * sender is tested with instanceof, which also rejects null, and its callback is cleared so
     * the closed panel reports nothing more here. A closing search only hides the overlay,
     * matching navigate never having pushed it. Any other panel returns to the last stacked
     * fragment and pops tradeHistory.
     */
    @Override
    public void onPanelClosed(WorkspaceFragment sender, boolean closing) {
        boolean reset = true, isCancel = false ;
        if(sender instanceof WorkspaceFragment) {
            sender.callback = null;
            isCancel = sender.mainType.equals(ScreenType.StockSearch);
        }

        if(isCancel){
            hideOverlay();
        }else {
            // Recover from last page
            Fragment backPage = (Fragment) CommonHelpers.lastItem(fragmentStack);
            // With reset true, this is showFragment with forward FALSE and backward TRUE, so the
            // top of fragmentStack is dropped.
            if (backPage != null)
                showFragment(backPage, !reset, reset);

            popTrade();
            updateMenu();
        }
    }

    /**
     * When param comes from the search and the target is not the search itself, the overlay is
     * closed before navigating.
     */
    @Override
    public void onAccountUpdated(WorkspaceFragment sender, ScreenType2 info, Message param) {
        if (!info.equals(ScreenType2.StockSearch) && param != null && param.screenType.equals(ScreenType.StockSearch))
            hideOverlay();
        navigate(info, param);
    }

    @Override
    public void onStatusChanged(WorkspaceFragment sender, int status, boolean connected) {
        // a screen's close (closeWorkspace: its back key, the cancel page once cancelled) goes back as onPanelClosed does
        onPanelClosed(sender, connected);

    }

    @Override
    public void onOrderSent(PanelLayout sender, ScreenType tabIndex, OrderKind sessionIndex, String msgContent) {


    }

    @Override
    public void onTimeUpdated(WorkspaceFragment sender, Date date, boolean close) {

    }

    // 7. State
    public ArrayList<ScreenType2> tradeHistory = new ArrayList<>();
    /**
     * tradeHistory is pushed by navigate, popped on going back and emptied on top-level moves.
     * fragmentStack holds instances removed by forward moves and is popped by backward ones. The
     * two lists are kept separately.
     */
    public ArrayList<Fragment> fragmentStack = new ArrayList<>();

    public final void pushTrade(ScreenType2 screenType){
        synchronized(this.tradeHistory) {
            this.tradeHistory.add(screenType);
        }
    }

    /**
     * Keeps at least one entry, so currentTrade still names a screen after going back. With one or
     * no entries nothing changes.
     */
    public final void popTrade(){
        synchronized(this.tradeHistory) {
            if(this.tradeHistory.size() > 1)
                this.tradeHistory.remove(this.tradeHistory.size() - 1);
        }
    }

    /**
     * Top of tradeHistory, or None when it is empty. navigate compares its target with this to
     * skip reopening the current screen.
     */
    public ScreenType2 currentTrade(){
        ScreenType2 target = ScreenType2.None;
        synchronized(this.tradeHistory) {
            if(this.tradeHistory.size() > 0)
                target = this.tradeHistory.get(this.tradeHistory.size() - 1);
        }
        return target;
    }

    /**
     * Rebuilds the bottom menu from the current screen and the delegate's trade permissions. The
     * screen picks one of four option sets; any other screen gets an empty list, which hides the
     * menu. Example: current ordinal 1, equity trading denied, derivatives allowed, stock options
     * denied gives Main, EquityInfo, News and DerivativesTrade.
     */
    public final void updateMenu(){
        UCMenuView menuView = (UCMenuView) layoutRefs.menuView;
        if(menuView == null) return;
        menuView.getVisibility();

        Boolean q1 = this.appState.marketPermissions.canTradeEquity();
        Boolean q2 = this.appState.marketPermissions.canTradeDerivatives();
        Boolean q3 = this.appState.marketPermissions.canTradeStockOptions();
        ArrayList<ScreenType2> menuOptions = new ArrayList<>();

        // Cases are ScreenType2 ordinals
        switch (currentTrade().ordinal()){
            case 1:
            case 16:
            case 17:
                menuOptions.add(ScreenType2.Main);
                menuOptions.add(ScreenType2.EquityInfo);
                // Without equity trade permission, the third slot offers News in place of
                // EquityTrade.
                menuOptions.add(!q1 ? ScreenType2.News : ScreenType2.EquityTrade);
                if(q2){
                    menuOptions.add(ScreenType2.DerivativesTrade);
                }
                if(q3){
                    menuOptions.add(ScreenType2.StockOptionsTrade);
                }
                break;
            case 3:
                menuOptions.add(ScreenType2.Main);
                menuOptions.add(ScreenType2.EquityInfo);
                menuOptions.add(ScreenType2.EquityTrade);
                break;
            case 5:
            case 21:
            case 22:
            case 28:
                menuOptions.add(ScreenType2.Main);
                menuOptions.add(ScreenType2.DerivativesInfo);
                menuOptions.add(ScreenType2.DerivativesTrade);
                menuOptions.add(ScreenType2.Options);
                break;
            case 7:
            case 8:
            case 9:
            case 29:
                menuOptions.add(ScreenType2.Main);
                menuOptions.add(ScreenType2.StockOptionsInfo);
                menuOptions.add(ScreenType2.StockOptionsTrade);
                menuOptions.add(ScreenType2.StockOptions);
                break;
            default:
                break;
        }

        // Several sub-screens highlight their info item rather than themselves. Ordinal 17 takes
        // the first option set above, yet its highlight becomes EquityInfo.
        ScreenType2 activePage = currentTrade();
        switch (activePage.ordinal()) {
            case 17:
            case 18:
            case 19:
            case 20:
            case 24:
                activePage = ScreenType2.EquityInfo;
                break;
            case 22:
            case 23:
                activePage = ScreenType2.DerivativesInfo;
                break;
            default:
                break;
        }

        // Values are fixed before the lambda captures them. The view changes are posted to the UI
        // thread, so updateMenu can be called from any thread.
        Boolean isEmpty = menuOptions.size() == 0;
        ScreenType2 selected = activePage;
        // An empty option list hides the menu; otherwise its items are replaced and shown.
        Runnable task = () -> {
            menuView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            if (!isEmpty) menuView.setItems(menuOptions, selected);
        };
        AppUtils.runOnUiThread(task, AppBaseDelegate.currentActivity);
    }
}
