package app.ids;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.AppLog;
import android.support.v4.media.session.CommonHelpers;
import android.support.v4.media.session.CompatUtils;

import androidx.fragment.app.IntEnums;

import app.g2ff.G2ffClient;
import app.g2ff.G2ffListener;
import app.model4.AppDataKey;
import app.model4.ConnectionState;
import websocket.WebSocketClient;
import app.trade.NetworkManager;
import app.trade.settings.TradeSettings;

import com.taltelin.mobilecore.AppDelegate;

/**
 * Runnable whose kind picks the job: 0 retries the G2FF connection, any other value resets every
 * reconnect delay to 1 and resumes login.
 */
public class ConnectTask implements Runnable {
    public final int kind;
    public final AppDelegate delegate;

    public ConnectTask(AppDelegate delegate, int kind) {
    	this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public void run() {
    	switch (kind) {
	    	case 0: {
	    			AppDelegate appDelegate = delegate;
	    			// Retry G2FF while it is still connecting; the retry delay doubles up to 60
	    			if (appDelegate.state.futuresStatus == ConnectionState.Connecting) {
	    				NetworkManager networkMgr = appDelegate.networkManager;
	    				// Nothing is redone while a login is already marked Send, but the delay
	    				// below still doubles.
	    				if (networkMgr.state.futuresStatus != ConnectionState.Send) {
	    					// The old client is closed first so a fresh socket connect starts from
	    					// a clean state.
	    					networkMgr.closeG2FF();
	    					AppLog.debug("NetworkMgr", "connecting G2FF...");
	    					G2ffClient client = networkMgr.g2ffClient;
	    					TradeSettings netSettings = networkMgr.state;
	    					// Linked credentials exist in login mode 2 only (LoginManager); otherwise the
	    					// derivatives login's own (TradeActivity.onUserChanged) are used.
	    					String host = appDelegate.settings.loginMode == 2 ? netSettings.linkFuturesLoginId : netSettings.futuresUserId;
	    					String port = appDelegate.settings.loginMode == 2 ? netSettings.linkFuturesPassword : netSettings.futuresPassword;
	    					// Marked Send before the connect: its login's reply, read on the socket's
	    					// thread maybe before the connect returns, moves it on from Send.
	    					TradeSettings status = networkMgr.state;
	    					// Notify only on an actual change so observers are not woken twice for
	    					// the same status.
	    					if (status.futuresStatus != ConnectionState.Send) {
	    						status.futuresStatus = ConnectionState.Send;
	    						status.dispatch(AppDataKey.G2FFConnStatus);
	    					}
	    					// Only a client in state 1 is started; any other state is left marked
	    					// Send.
	    					if (client.state == 1) {
	    						boolean started = false;
	    						// Both host and port must pass the SharedHelpers.isEmpty check, else the listener
	    						// gets event 4 instead of a connect.
	    						if (!SharedHelpers.isEmpty(host) && !SharedHelpers.isEmpty(port)) {
	    							client.custodianId = host;
	    							client.password = port;
	    							AppLog.debug(client.logTag, "Connect Server: ");
	    							if (client.connection == null) {
	    								(client.connection = new WebSocketClient()).owner = client;
	    							}
	    							WebSocketClient socket = client.connection;
	    							if (socket != null) {
	    								// The connect uses targetHost and targetPort, not the host
	    								// and port just stored above.
	    								client.state = 2;
	    								client.requestCode = 0;
	    								client.lastActivity = CompatUtils.currentDate();
	    								// connected once the state is set, as G2ffClient.connect
	    								socket.connect(client.serverUrl, client.serverPort);
	    								started = true;
	    							}
	    						}
	    						// A failed start is reported to the listener so it can react in
	    						// place of the connect.
	    						if (!started) {
	    							G2ffListener listener = client.listener;
	    							if (listener != null) {
	    								((NetworkManager) listener).onClientStatus(client, 0, 4, null);
	    							}
	    						}
	    					}
	    					AppLog.debug("NetworkMgr", "Login G2FF Sent>>>");
	    				}
	    				TradeSettings settings = delegate.state;
	    	            // Doubling capped at 60: starting from 1 it runs 2, 4, 8, 16, 32, 60, then
	    	            // stays at 60.
	    	            settings.futuresRefresh = Math.min(settings.futuresRefresh * 2, 60);
	    			}
	    			else {
	    				AppLog.debug("AppDelegate", "G2FF [Connecting] DEAD???=");
	    			}
	    			return;
		    	}
		    default: {
		    		AppDelegate appDelegate = delegate;
		    		TradeSettings settings = appDelegate.state;
		    		// A fresh login starts every reconnect back-off from 1 again.
		    		settings.upcomRefresh = 1;
		    		settings.stockRefresh = 1;
		    		settings.etfRefresh = 1;
		    		settings.futuresRefresh = 1;
		    		// If IntEnums.ordinal of loginMode is not 2, the whole login restarts; otherwise trade
		    		// login is redone only at loginStep 2.
		    		if (IntEnums.ordinal(appDelegate.settings.loginMode) != 2) {
		    			AppDelegate.refreshConnections(appDelegate, false);
		    		} else if (appDelegate.settings.appMode == 2) {
		    			TradeSettings login = appDelegate.state;
		    			appDelegate.networkManager.tradeConnection.sendLogin(login.loginId, login.loginPassword, null, null, 0, null, 0);
		    		} else {
		    			appDelegate.state.dispatch(AppDataKey.TradeReqStatus);
		    		}
		    		return;
		    	}
	    }
    }
}
