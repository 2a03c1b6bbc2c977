/*
 * Connects the FreeInfo stream when the owner's network manager marks it as connecting, or for
 * mode 0 sends the active screen to the equity login. The connect path first publishes the Send
 * status. It then builds a session id, reuses or lazily creates the stream client, loads templates
 * and logs in. On success it starts a heartbeat, and on failure it reports through the manager's
 * login-result callback. Each non-zero-mode run also doubles the owner's derivative refresh value,
 * up to 60.
 */
package app.ids;

import app.config2.ServerUrls;
import app.display2.TradeActivity;
import app.model4.AppDataKey;
import app.model4.ConnectionState;
import app.model4.ScreenType2;
import app.quote.session.StreamClient;
import app.trade.NetworkManager;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;

public final class FreeInfoConnectTask implements Runnable {
    public final int mode;
    public final AppBaseDelegate owner;

    public FreeInfoConnectTask(AppBaseDelegate owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                TradeActivity tlRv0 = owner.activeController;
                if (tlRv0 != null) {
                    ScreenType2 screen = ScreenType2.LoginEquity;
                    // An open overlay is hidden before navigating, so the login screen is not left
                    // underneath it.
                    if (tlRv0.overlayFragment != null) {
                        tlRv0.hideOverlay();
                    }
                    tlRv0.navigate(screen,
                            null);
                }
                break;
            default:
                AppBaseDelegate monitor = owner;
                NetworkManager manager = monitor.networkManager;
                TradeSettings state = manager.state;
                ConnectionState connStatus = state.hnxStatus;

                // Only a Connecting state starts a connection attempt. Any other state skips
                // straight to the refresh backoff.
                if (connStatus == ConnectionState.Connecting) {
                    if (connStatus != ConnectionState.Send) {
                        // The Send status is published before the slow login so listeners can
                        // react first.
                        state.hnxStatus = ConnectionState.Send;
                        state.dispatch(AppDataKey.FreeInfoConnStatus);
                    }

                    String id = manager.state.loginUserId;
                    String pwd = manager.state.password;
                    String prefix = String.format("MO%s_",
                            manager.appConfig.getDeviceCode());
                    AppSettings s = manager.appConfig;
                    // For example, device code D1, brokerType 0, appVersion 2.1 and installId X
                    // give MOD1_TCAPP_2.1_IX. A brokerType of 1 puts the product name in place of
                    // TCAPP.
                    String sessionId = String.format("%s%s_%s_I%s",
                            prefix,
                            (s.brokerType != 1 ? "TCAPP" : s.productName),
                            s.appVersion, s.installId);

                    android.support.v4.media.session.AppLog.debug("NetworkMgr", "connecting FreeInfoStream...");
                    int status;
                    // Without the app-level connected flag, no client is touched and the attempt
                    // is treated as failed with status 11.
                    if (manager.appConfig.connected) {
                        // The client is created once and kept on the manager. Later runs reuse it
                        // and only refresh its host, port and templates.
                        if (manager.freeInfoStream == null) {
                            ServerUrls serverConfig = manager.urlConfig;
                            manager.freeInfoStream = new StreamClient(null, serverConfig.fHost,
                                    serverConfig.fPort, 8);
                            manager.freeInfoStream.listener = manager;
                        }
                        StreamClient client = manager.freeInfoStream;
                        ServerUrls config = manager.urlConfig;
                        client.address = config.fHost;
                        client.port = config.fPort;
                        client.loadTemplates(manager.state.templateText);
                        StreamClient loginClient = manager.freeInfoStream;
                        loginClient.enabled = true;
                        if (loginClient.login(id, pwd, sessionId)) {
                            // Status 1 means the login succeeded and a heartbeat was started. A
                            // failed login gives 11.
                            manager.heartbeat = manager.startHeartbeat(null);
                            status = 1;
                        } else {
                            status = 11;
                        }
                    } else {
                        status = 11;
                    }

                    if (status != 1) {
                        // Any status other than 1 is passed to the manager's result handler along
                        // with the client, which may still be null when not connected.
                        manager.onInfoLoginResult(manager.freeInfoStream,
                                status, "FreeInfo Login call Fail", null, null);
                    }
                }

                // Runs whether or not a connection was attempted. For example 5 becomes 10, 20, 40
                // and then stays at 60.
                monitor.state.derivativeRefresh = Math.min(monitor.state.derivativeRefresh * 2, 60);
                break;
        }
    }
}
