/*
 * Watches one StreamClient's idle time on a Timer: each tick either cancels itself once the client
 * is back in state 1, or compares whole seconds since lastActivity with timeoutSeconds and reports
 * code 7 about target through the NetworkManager listener.
 */
package app.quote.session;

import app.charmap.SessionListener;
import android.support.v4.media.session.AppLog;
import android.support.v4.media.session.CompatUtils;

import java.util.TimerTask;

import app.trade.NetworkManager;

public class HealthCheckTask extends TimerTask {
    public final StreamClient client;
    public StreamClient target = null;

    // Reports a timeout (code 7) once no activity has been seen for timeoutSeconds.
    @Override
    public void run() {
        StreamClient streamClient = this.client;
        // State 1 is what reset sets, so the task ends on the first tick after the session is torn
        // down.
        if (streamClient.connectionState != 1) {
            if (!CompatUtils.isUnset(streamClient.lastActivity)) {
                // Truncated to whole seconds: 30.9 s idle gives 30, which does not exceed a 30 s
                // timeout, while 31 does. Nothing here records that a report was made, so each
                // later tick past the limit reports again.
                long diffSec = (CompatUtils.currentDate().getTime() - this.client.lastActivity.getTime()) / 1000;
                int i = StreamClient.INITIAL_STATE;
                AppLog.formatDebug("g", "Health Check Count: %d", Long.valueOf(diffSec));
                StreamClient streamClient2 = this.client;
                if (diffSec > streamClient2.timeoutSeconds) {
                    SessionListener sessionListener = streamClient2.listener;
                    if (sessionListener != null) {
                        StreamClient streamClient3 = this.target;
                        ((NetworkManager) sessionListener).onInfoLoginResult(streamClient3, 7, "", null, null);
                    }
                }
            }
        } else {
            cancel();
        }
    }

    public HealthCheckTask(StreamClient client, StreamClient target) {
        this.client = client;
        this.target = target;
    }
}
