/*
 * Runs one of two jobs on an app delegate, chosen by mode. Mode 0 logs in the G2SOF session when
 * g2sofStatus is Connecting. It sets the status to Send, creates the session on first use and
 * points it at the landing host. It then connects with the stock options credentials and token,
 * and drops the token afterwards. Mode 0 always doubles bondRefresh, capped at 60. Any other mode
 * hides an overlay and opens the stock options login.
 */
package app.ids;

import app.config2.ServerUrls;
import app.display2.TradeActivity;
import app.g2ff.G2ffClient;
import app.model4.AppDataKey;
import app.model4.ConnectionState;
import app.model4.ScreenType2;
import app.trade.NetworkManager;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;

public final class SessionConnectTask implements Runnable {

    public SessionConnectTask(AppBaseDelegate owner, int mode)
    {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        switch (mode)
        {
        case 0:
        {
            final AppBaseDelegate networkManager1 = owner;
            NetworkManager networkmanager1 = networkManager1.networkManager;
            TradeSettings state = networkmanager1.state;
            ConnectionState connectionstate5 = state.g2sofStatus;
            if(connectionstate5 == ConnectionState.Connecting)
            {
                ConnectionState obj3 = ConnectionState.Send;
                if(connectionstate5 != obj3)
                {
                    state.g2sofStatus = obj3;
                    state.dispatch(AppDataKey.G2SOFConnStatus);
                }
                // The session is created and filled with device details only once, then reused by
                // later attempts.
                if(networkmanager1.g2sofSession == null)
                {
                    (networkmanager1.g2sofSession = new G2ffClient("SOF")).appName = networkmanager1.appConfig.getDeviceCode();
                    G2ffClient session = networkmanager1.g2sofSession;
                    AppSettings appConfig = networkmanager1.appConfig;
                    session.appVersion = appConfig.appVersion;
                    session.osVersion = appConfig.osVersion;
                    session.deviceBrand = appConfig.deviceModel;
                    session.listener = networkmanager1;
                }
                G2ffClient session = networkmanager1.g2sofSession;
                ServerUrls urlConfig = networkmanager1.urlConfig;
                // The last argument is 2 for the region with ordinal 0 and 3 for all others.
                session.setConfig(urlConfig.landingUrl, urlConfig.statusPort, 1,
                        networkmanager1.appConfig.region.ordinal() != 0 ? 3 : 2);
                android.support.v4.media.session.AppLog.debug("NetworkMgr", "connecting G2SOF...");
                TradeSettings loginState = networkmanager1.state;
                // Sends the stored stock options user id and password, the token with its creation
                // time, and the device id.
                networkmanager1.g2sofSession.connect(loginState.stockOptsUserId, loginState.stockOptsPassword, null,
                        loginState.soToken, loginState.soTokenCreateTime, loginState.deviceId, 0);
                // the one-time password is only used once
                networkmanager1.state.soToken = null;
            }
            TradeSettings delegateState = networkManager1.state;
            // Capped doubling: 30 becomes 60, and 60 stays 60.
            delegateState.bondRefresh = Math.min(delegateState.bondRefresh * 2, 60);
            return;
        }

        default:
        {
            TradeActivity tradeactivity1 = owner.activeController;
            if(tradeactivity1 != null)
            {
                ScreenType2 screentype2 = ScreenType2.LoginStockOpts;
                // Any overlay is dismissed before opening the stock options login.
                if(tradeactivity1.overlayFragment != null)
                    tradeactivity1.hideOverlay();
                tradeactivity1.navigate(screentype2, null);
            }
            return;
        }
        }
    }

    public final int mode;
    public final AppBaseDelegate owner;
}
