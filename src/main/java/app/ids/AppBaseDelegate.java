package app.ids;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.os.Bundle;

import java.util.ArrayList;

import app.config2.BrokerListManager;
import app.config2.ConfigLoader;
import app.config2.LoginManager;
import app.config2.MessageQueues;
import app.config2.ProfileManager;
import app.config2.ServerUrls;
import app.config2.TickSizeManager;
import app.display2.TradeActivity;
import app.layout.PanelFactory;
import app.layout.QuoteHost;
import app.model4.AppDataKey;
import app.trade.AccountBalanceUpdater;
import app.trade.G2ffMessageHandler;
import app.trade.MarketPermissions;
import app.trade.NetworkManager;
import app.trade.TradeHelper;
import app.trade.WebDataHandler;
import app.trade.settings.AppSettings;
import app.trade.settings.FontConfig;
import app.trade.settings.TradeSettings;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;
import app.workspace.LoginFragment;

import com.taltelin.mobilecore.RootActivity;

/**
 * The application object's base: the process-wide statics (the application context, the activity
 * on screen, the pointer count of the touch in progress) and the shared managers that
 * {@code AppDelegate} fills in and every screen reads.
 */
public abstract class AppBaseDelegate extends Application implements Application.ActivityLifecycleCallbacks, DataObserver {
    /** The application context; set by AppDelegate.onCreate. */
    public static Context appContext;
    /** The activity now on screen, where UI work is posted. */
    public static Activity currentActivity;
    /** Pointers down in the touch in progress; 2 or more turns off single-touch handling. */
    public static int permissionRequestCode;

    public AppSettings settings = AppSettings.getInstance();
    public TradeSettings state = TradeSettings.getInstance();
    public MarketPermissions marketPermissions;
    public LoginManager loginManager;
    public ServerUrls serverUrls;
    public ProfileManager profileManager;
    public TickSizeManager tickSizeManager;
    public BrokerListManager brokerListManager;
    public MessageQueues messageQueues;
    public QuoteHost quoteHost;
    public final PanelFactory panelFactory = new PanelFactory();
    public NetworkManager networkManager;
    public TradeHelper tradeHelper;
    public AccountBalanceUpdater accountBalanceUpdater;
    public G2ffMessageHandler g2ffMessageHandler;
    public WebDataHandler webDataHandler;
    public ConfigLoader configLoader;
    public FontConfig dataCache = FontConfig.getInstance();
    public RootActivity rootActivity;
    public TradeActivity activeController;
    public LoginFragment loginFragment;
    public boolean initialized;
    public ConnectivityManager connectivityManager;

    public abstract void initAppModules();

    public abstract void initDelegate();

    public abstract void logout();

    public abstract boolean isFeatureEnabled();

    public abstract void setOrientation(int orientation);

    public abstract void setInBackground(boolean isBackground);

    public abstract ArrayList getForegroundKeys();

    public abstract ArrayList getBackgroundKeys();

    /** Shows (with the message) or hides the loading dialog over the root activity. */
    public abstract void showProgress(String message, boolean show);

    /** Opens the url in the app that handles its scheme (e.g. "otpclient://"), from the activity on screen. */
    public void openUrl(String url) {
        currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Registers this object for the activities' lifecycle and the network state. */
    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            connectivityManager.registerDefaultNetworkCallback(new NetworkStateCallback(this));
        }
    }

    @Override
    public void onDataChanged(ObserverRegistry registry, AppDataKey key) {
    }

    /**
     * The first activity created (the launcher's splash or TradeActivity's entry) has the
     * program's modules and classes created, once.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (networkManager == null) {
            initAppModules();
            initDelegate();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /** The resumed activity is the one on screen, where UI work is posted. */
    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
