/*
 * Timer task that, if the session is still in connection state 2 when it fires, resets that
 * session and reports the stored event type for the target through the listener's login-result
 * callback.
 */
package app.quote.session;

import app.charmap.SessionListener;
import java.util.TimerTask;

import app.trade.NetworkManager;

public class ErrorNotifyTask extends TimerTask {
    public final StreamClient session;
    public final StreamClient target;
    public final int eventType;

    @Override
    public void run() {
        // In any other connection state the task does nothing.
        if (this.session.connectionState == 2) {
            this.session.reset();
            SessionListener listener = this.session.listener;
            if (listener != null) {
                ((NetworkManager) listener).onInfoLoginResult(this.target, this.eventType, "", null, null);
            }
        }

    }

    public ErrorNotifyTask(StreamClient session, StreamClient target, int eventType) {
        this.session = session;
        this.target = target;
        this.eventType = eventType;
    }
}
