/*
 * Kind 0 re-sends the trade stream login while its status is Connecting, then doubles the retry
 * delay. Any other kind asks AppDelegate to refresh the connections, passing true.
 */
package app.ids;

import com.taltelin.mobilecore.AppDelegate;

import app.model4.AppDataKey;
import app.model4.ConnectionState;
import app.trade.NetworkManager;
import app.trade.settings.TradeSettings;

public class StreamRetryTask implements Runnable {
    public final int kind;
    public final AppDelegate delegate;

    public StreamRetryTask(AppDelegate p, int k) {
        this.kind = k;
        this.delegate = p;
    }

    @Override
    public void run() {
        switch(kind){
            case 0:
                AppBaseDelegate appDelegate = delegate;
                if (appDelegate.state.hoseStatus == ConnectionState.Connecting) {
                    // The trade stream (TradeConnStatus is hoseStatus) is opened again; a failed
                    // open is reported as code 6, as the trade request's results are.
                    NetworkManager network = appDelegate.networkManager;
                    // Marked Send before the login is sent.
                    network.setStatus(AppDataKey.TradeConnStatus, ConnectionState.Send);
                    if (network.tradeConnection != null && !network.tradeConnection.sendLoginStream(
                            network.tradeStreamReqId = network.nextRequestId(null), network.tradeConnection.rebuildSeq, -1)) {
                        network.onAlbeTiaResult(network.tradeStreamReqId, 6, null);
                    }
                    // Double the retry delay, capped at 60
                    TradeSettings state = delegate.state;
                    // For example, 15 becomes 30 and 45 becomes 60. A delay of 0 stays 0.
                    state.stockRefresh = Math.min(state.stockRefresh * 2, 60);
                } else {
                    android.support.v4.media.session.AppLog.debug("AppDelegate", "Trade Stream [Connecting] DEAD???=");
                }
                break;
            default:
                AppDelegate.refreshConnections(delegate, true);
                break;
        }
    }

}
