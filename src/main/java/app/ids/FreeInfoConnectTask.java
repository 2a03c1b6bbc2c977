package app.ids;

import app.common.ServerConfig;
import app.display2.TradeActivity;
import app.model4.AppDataKey;
import app.model4.ConnectionState;
import app.model4.ScreenType2;
import app.quote.session.StreamClient;
import app.trade.NetworkManager;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;

/**
 * Runnable for the session screen: mode 0 shows the equity login screen, any other mode makes one
 * FreeInfo stream login attempt.
 */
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
                AppBaseDelegate rvTarget6 = owner;
                TradeActivity tlRv0 = rvTarget6.activeController;
                if (tlRv0 != null) {
                    ScreenType2 screen = ScreenType2.LoginEquity;
                    // Any overlay is closed first so the login screen is not left underneath it.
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
                ConnectionState connStatus = state.derivativeStatus;

                // Only a pending connection is acted on; any other state just grows the retry
                // delay.
                if (connStatus == ConnectionState.Connecting) {
                    if (connStatus != ConnectionState.Send) {
                        state.derivativeStatus = ConnectionState.Send;
                        state.dispatch(AppDataKey.FreeInfoConnStatus);
                    }

                    String id = manager.state.freeInfoUserId;
                    String pwd = manager.state.freeInfoPassword;
                    String prefix = String.format("MO%s_",
                            manager.appConfig.getPlatform());
                    AppSettings s = manager.appConfig;
                    // Session id is "MO<platform>_<brand>_<appVersion>_I<installId>", brand being
                    // "TCAPP" unless brandMode is 1.
                    String sessionId = String.format("%s%s_%s_I%s",
                            prefix,
                            (s.brandMode != 1 ? "TCAPP" : s.brandName),
                            s.appVersion, s.installId);

                    android.support.v4.media.session.AppLog.debug("NetworkMgr", "connecting FreeInfoStream...");
                    int status;
                    if (manager.appConfig.freeInfoEnabled) {
                        // The client is created once and reused; host, port and options are
                        // refreshed on every attempt.
                        if (manager.freeInfoStream == null) {
                            ServerConfig serverConfig = manager.serverConfig;
                            manager.freeInfoStream = new StreamClient(null, serverConfig.host,
                                    serverConfig.port, manager.state.streamParams);
                            manager.freeInfoStream.listener = manager;
                        }
                        StreamClient client = manager.freeInfoStream;
                        ServerConfig config = manager.serverConfig;
                        client.host = config.host;
                        client.port = config.port;
                        client.setOptions(manager.state.streamOptions);
                        StreamClient loginClient = manager.freeInfoStream;
                        loginClient.active = true;
                        // The heartbeat only starts after a successful login.
                        if (loginClient.login(id, pwd, sessionId)) {
                            manager.heartbeat = manager.startHeartbeat(null);
                            status = 1;
                        } else {
                            status = 11;
                        }
                    } else {
                        // A disabled feed counts as a failed login (status 11), so the same
                        // failure callback runs.
                        status = 11;
                    }

                    if (status != 1) {
                        manager.onInfoLoginResult(manager.freeInfoStream,
                                status, "FreeInfo Login call Fail", null, null);
                    }
                }

                // Retry delay doubles on each run up to 60, e.g. 8, 16, 32, 60, 60.
                monitor.settings.freeInfoRetryDelay = Math.min(monitor.settings.freeInfoRetryDelay * 2, 60);
                break;
        }
    }
}
