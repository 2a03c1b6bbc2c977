/*
 * Runs one of two jobs on an app delegate, chosen by mode. Mode 0 tries the info stream login.
 * Only when that stream's status is Connecting does it set the status to Send and announce the
 * change. It then builds the login identity from stored state and settings and either requests a
 * snapshot or connects. A failed or impossible attempt is reported to the network manager with
 * code 11. Mode 0 always doubles the info retry delay, capped at 60. Every other mode hides any
 * overlay on the active trade screen and opens the derivatives login.
 */
package app.ids;

import app.display2.TradeActivity;
import app.model4.AppDataKey;
import app.model4.ConnectionState;
import app.model4.Region;
import app.model4.ScreenType2;
import app.trade.NetworkManager;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;

public final class InfoConnectTask implements Runnable {

    public InfoConnectTask(AppBaseDelegate owner, int mode)
    {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        String s = null;
        switch (mode)
        {
        case 0:
        {
            final AppBaseDelegate networkManager1 = owner;
            NetworkManager networkmanager1 = networkManager1.networkManager;
            TradeSettings state = networkmanager1.state;
            ConnectionState connectionstate5 = state.upcomStatus;
            // Any status other than Connecting skips the attempt, but the delay below is still
            // backed off.
            if(connectionstate5 == ConnectionState.Connecting)
            {
                final ConnectionState obj3 = ConnectionState.Send;
                if(connectionstate5 != obj3)
                {
                    state.upcomStatus = obj3;
                    state.dispatch(AppDataKey.InfoConnStatus);
                }
                boolean isLevel3 = false;
                android.support.v4.media.session.AppLog.debug("NetworkMgr", "connecting InfoStream...");
                // A stored login token switches the login from password to token.
                boolean flag3 = !android.support.v4.media.SharedHelpers.isEmpty(networkmanager1.state.loginToken);
                networkmanager1.initInfoStream();
                AppSettings appConfig = networkmanager1.appConfig;
                // HK logins send "6" when packId is 4 and "4" otherwise; other regions send null.
                String s7 = appConfig.region == Region.HK ? networkmanager1.state.packId == 4 ? "6" : "4" : s;
                String s4 = String.format("MO%s_", appConfig.getDeviceCode());
                String s5 = networkmanager1.state.loginUserId;
                // an id of the form name@domain gets the user suffix appended
                boolean hasDomain = s5 != null && s5.indexOf('@') > 0;
                TradeSettings loginState = networkmanager1.state;
                String s2 = String.format("%s%s", loginState.loginUserId, hasDomain ? loginState.infoLoginSuffix : "");
                AppSettings clientConfig = networkmanager1.appConfig;
                // Has the form MO<device code>_<broker id>_<account type>_I<client id>.
                String clientId = String.format("%s%s_%s_I%s", s4, networkmanager1.state.currBrokerId, clientConfig.accountType, networkmanager1.state.clientId);
                AppSettings settings = networkmanager1.appConfig;
                if(networkmanager1.state.packId == 3)
                    isLevel3 = true;
                int byte0;
                if(settings.connected)
                {
                    boolean flag2;
                    // With no token, a packId of 3 in HK takes the snapshot request instead of a
                    // stream login.
                    if(!flag3 && isLevel3 && settings.region == Region.HK)
                    {
                        flag2 = networkmanager1.infoStream.requestSnapshot(networkmanager1.state.loginId, networkmanager1.urlConfig.statusUrl,
                                networkmanager1.state.deviceToken, clientId, s7);
                    } else
                    {
                        // Mode 4 is used with a token, otherwise 1 for packId 3 and 2 for the
                        // rest; the secret is the token in mode 4 and the password otherwise.
                        int j1 = flag3 ? 4 : isLevel3 ? 1 : 2;
                        TradeSettings passwordState = networkmanager1.state;
                        String obj = flag3 ? passwordState.loginToken : passwordState.password;
                        flag2 = networkmanager1.infoStream.connect(j1, s2, obj, clientId, s7);
                    }
                    if(flag2)
                        byte0 = 1;
                    else
                        byte0 = 11;
                } else
                {
                    // Being offline is reported with the same failure code as a refused call.
                    byte0 = 11;
                }
                if(byte0 != 1)
                    networkmanager1.onInfoLoginResult(networkmanager1.infoStream, byte0, "Info Login Call Fail", null, null);
            }
            TradeSettings delegateState = networkManager1.state;
            // Doubles the delay with a cap: 5 becomes 10, and 40 becomes 60 rather than 80.
            delegateState.upcomRefresh = Math.min(delegateState.upcomRefresh * 2, 60);
            return;
        }

        default:
        {
            TradeActivity tradeactivity1 = owner.activeController;
            if(tradeactivity1 != null)
            {
                ScreenType2 screentype1 = ScreenType2.LoginDerivatives;
                // Any overlay is dismissed before navigating to the derivatives login.
                if(tradeactivity1.overlayFragment != null)
                    tradeactivity1.hideOverlay();
                tradeactivity1.navigate(screentype1, null);
            }
            return;
        }
        }
    }

    public final int mode;
    public final AppBaseDelegate owner;
}
