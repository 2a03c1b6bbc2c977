/*
 * Runs one of two stream logins on an app delegate's network manager, chosen by mode. Mode 0 logs
 * in the CCOG info stream when etfStatus is Connecting, and any other mode logs in the trade
 * stream when tradeStatus is Connecting. Each branch first sets its status to Send and dispatches
 * the matching data key. Failures are reported back to the network manager. Each branch doubles
 * its own retry delay, capped at 60, whether or not it made an attempt.
 */
package app.ids;

import java.util.Locale;

import app.model4.AppDataKey;
import app.model4.ConnectionState;
import app.quote.session.StreamClient;
import app.trade.NetworkManager;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;

public final class ReconnectTask implements Runnable {

    public ReconnectTask(AppBaseDelegate owner, int mode)
    {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        ConnectionState sending = ConnectionState.Send;
        ConnectionState connecting = ConnectionState.Connecting;
        switch (mode)
        {
        case 0:
        {
            final AppBaseDelegate networkManager1 = owner;
            NetworkManager networkmanager1 = networkManager1.networkManager;
            int abyte0 = 11;
            TradeSettings state = networkmanager1.state;
            ConnectionState connectionstate5 = state.etfStatus;
            if(connectionstate5 == connecting)
            {
                if(connectionstate5 != sending)
                {
                    state.etfStatus = sending;
                    state.dispatch(AppDataKey.CCOGInfoConnStatus);
                }
                TradeSettings loginState = networkmanager1.state;
                String userId = loginState.loginUserId;
                String authToken = loginState.loginToken;
                Locale locale = Locale.US;
                String s1 = String.format(locale, "MO%s_", networkmanager1.appConfig.getDeviceCode());
                AppSettings appConfig = networkmanager1.appConfig;
                // Yields MO<device code>_<broker id>_<account type>_A<client id>, formatted with
                // Locale.US so the output does not change with the device locale.
                String s2 = String.format(locale, "%s%s_%s_A%s", s1, loginState.currBrokerId, appConfig.accountType, loginState.clientId);
                // When not connected the attempt is skipped and reported with code 11.
                if(networkmanager1.appConfig.connected)
                {
                    android.support.v4.media.session.AppLog.debug("NetworkMgr", "connecting CCOG InfoStream...");
                    // The stream is set up first, then given the session key before login.
                    networkmanager1.initCcogInfoStream();
                    StreamClient ccogInfoStream = networkmanager1.ccogInfoStream;
                    ccogInfoStream.sessionKey = networkmanager1.state.sessionKey;
                    if(ccogInfoStream.login(userId, authToken, s2))
                    {
                        // Only a successful login takes a new request id and records it as the
                        // CCOG request.
                        networkmanager1.ccogReqId = networkmanager1.nextRequestId(null);
                        abyte0 = 1;
                    }
                }
                if(abyte0 != 1)
                    networkmanager1.onInfoLoginResult(networkmanager1.ccogInfoStream, abyte0, "CCOG Login call Fail", null, null);
            }
            // each attempt doubles the retry delay, up to 60
            TradeSettings delegateState = networkManager1.state;
            delegateState.etfRefresh = Math.min(delegateState.etfRefresh * 2, 60);
            return;
        }

        default:
        {
            final AppBaseDelegate networkManager0 = owner;
            NetworkManager networkmanager0 = networkManager0.networkManager;
            TradeSettings state = networkmanager0.state;
            ConnectionState connectionstate4 = state.tradeStatus;
            if(connectionstate4 == connecting)
            {
                if(connectionstate4 != sending)
                {
                    state.tradeStatus = sending;
                    state.dispatch(AppDataKey.TradeConnStatus);
                }
                int abyte0;
                // With no trade connection the attempt counts as a success, so no failure is
                // reported.
                if(networkmanager0.tradeConnection != null)
                {
                    android.support.v4.media.session.AppLog.debug("NetworkMgr", "connecting G2Stream...");
                    // The new request id is stored before sending, so the failure report below can
                    // quote it.
                    int j = networkmanager0.tradeStreamReqId = networkmanager0.nextRequestId(null);
                    // Sends with the connection's rebuild sequence; a refused send gives code 6.
                    if(!networkmanager0.tradeConnection.sendLoginStream(j, networkmanager0.tradeConnection.rebuildSeq, -1))
                        abyte0 = 6;
                    else
                        abyte0 = 1;
                } else
                {
                    abyte0 = 1;
                }
                if(abyte0 != 1)
                    networkmanager0.onAlbeTiaResult(networkmanager0.tradeStreamReqId, abyte0, null);
            }
            TradeSettings delegateState = networkManager0.state;
            // Same capped doubling for the trade stream: 16 becomes 32, and 32 becomes 60.
            delegateState.stockRefresh = Math.min(delegateState.stockRefresh * 2, 60);
            return;
        }
        }
    }

    public final int mode;
    public final AppBaseDelegate owner;
}
