package app.ids;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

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
import app.trade.AccountBalanceUpdater;
import app.trade.G2ffMessageHandler;
import app.trade.MarketPermissions;
import app.trade.NetworkManager;
import app.trade.TradeHelper;
import app.trade.WebDataHandler;
import app.trade.settings.AppSettings;
import app.trade.settings.FontConfig;
import app.trade.settings.TradeSettings;
import app.workspace.LoginFragment;

import com.taltelin.mobilecore.RootActivity;

/**
 * The application object's base: the process-wide statics (the application context, the activity
 * on screen, the pointer count of the touch in progress) and the shared managers that
 * {@code AppDelegate} fills in and every screen reads.
 */
public abstract class AppBaseDelegate extends Application implements Application.ActivityLifecycleCallbacks {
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

    public abstract void initAppModules();

    public abstract void initDelegate();

    public abstract void logout();

    public abstract boolean isFeatureEnabled();

    public abstract void setOrientation(int orientation);

    public abstract void setInBackground(boolean isBackground);

    public abstract ArrayList getForegroundKeys();

    public abstract ArrayList getBackgroundKeys();
}
