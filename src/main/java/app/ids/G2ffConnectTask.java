/*
 * Connects the G2FF futures client when the network manager marks futures as connecting, or for
 * mode 0 logs out the info stream. The connect path publishes Send, prepares the connection, and
 * passes the stored credentials, token and device id to the client. The token is then cleared, and
 * every non-zero-mode run doubles the futures refresh value up to 60.
 */
package app.ids;

import app.model4.AppDataKey;
import app.model4.ConnectionState;
import app.trade.NetworkManager;
import app.trade.settings.TradeSettings;

public final class G2ffConnectTask implements Runnable {
    public final int mode;
    public final AppBaseDelegate owner;

    public G2ffConnectTask(AppBaseDelegate owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                owner.networkManager.logoutInfoStream(false, true);
                break;
            default:
                AppBaseDelegate monitor = owner;
                NetworkManager manager = monitor.networkManager;
                TradeSettings tradeSettings = manager.state;
                ConnectionState connStatus = tradeSettings.futuresStatus;

                // Only a Connecting futures state triggers the connect sequence. Otherwise only
                // the backoff below runs.
                if (connStatus == ConnectionState.Connecting) {
                    if (connStatus != ConnectionState.Send) {
                        tradeSettings.futuresStatus = ConnectionState.Send;
                        tradeSettings.dispatch(AppDataKey.G2FFConnStatus);
                    }
                    // prepareConnection is called before connect.
                    manager.prepareConnection();

                    android.support.v4.media.session.AppLog.debug("NetworkMgr", "connecting G2FF...");
                    TradeSettings _tradeSettings = manager.state;
                    manager.g2ffClient.connect(_tradeSettings.futuresUserId, _tradeSettings.futuresPassword,
                            null, _tradeSettings.futToken, _tradeSettings.futTokenCreateTime,
                            _tradeSettings.deviceId, 0);
                    // The token is cleared after it is handed over, so a later attempt does not
                    // pass the same token again.
                    manager.state.futToken = null;
                }

                TradeSettings tradeSettings1 = monitor.state;
                // For example, 8 becomes 16, then 32, then 60, and stays at 60.
                tradeSettings1.futuresRefresh = Math.min(tradeSettings1.futuresRefresh * 2, 60);
                break;
        }
    }
}
