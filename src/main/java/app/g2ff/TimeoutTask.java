/*
 * Runs timer work: for taskType 0 it checks a G2ffClient for a stalled login or request, and for
 * any other value it loads ticks for a UCChartMiniView. The check compares the time since
 * lastActivity, which TaskRunnable's receive loop refreshes, against a 30-second limit and reports
 * a timeout to the listener.
 */
package app.g2ff;

import android.support.v4.media.session.CompatUtils;
import android.support.v4.media.session.AppLog;

import androidx.fragment.app.IntEnums;

import com.taltelin.mobilecore.tcuicomponent.ucchartmini.UCChartMiniView;

import java.util.Date;
import java.util.TimerTask;

import app.trade.NetworkManager;

public class TimeoutTask extends TimerTask {
    public final int taskType;
    public final Object target;
    public TimeoutTask(Object obj, int i) {
        this.taskType = i;
        this.target = obj;
    }

    @Override
    public void run() {
        Date elapsedMillisSinceLastActivity;
        switch (this.taskType) {
            // Although listed first, default still covers every taskType except 0.
            default:
                UCChartMiniView.loadTicks((UCChartMiniView) this.target);
                break;
            case 0:
                G2ffClient g2ffClient = (G2ffClient) this.target;
                // the state and the time are read, and acted on, as one, never in the middle of a connect
                synchronized (g2ffClient) {

                // When lastActivity is the very object epochDate() returns, no difference is taken
                // and that date itself becomes the elapsed value.
                if (g2ffClient.lastActivity != CompatUtils.epochDate()) {
                    Date date = CompatUtils.currentDate();
                    // Example: with activity 31,000 ms ago, elapsed is Date(31000), whose 31000
                    // exceeds 30000L, so a timeout fires.
                    elapsedMillisSinceLastActivity = new Date(date.getTime() - g2ffClient.lastActivity.getTime());
                } else {
                    elapsedMillisSinceLastActivity = CompatUtils.epochDate();
                }
                // States 1 and 3 time out as a login, state 4 as a pending request
                int result = IntEnums.ordinal(g2ffClient.state);
                if (result != 0x1 && result != 0x3) {
                    // A request timeout reports status 9 with the client's requestCode and keeps
                    // the connection.
                    if (result == 0x4 && elapsedMillisSinceLastActivity.getTime() > 30000L) {
                        AppLog.debug(g2ffClient.logTag, "G2FF Req >> Timeout: Over %d Seconds...", 30);
                        G2ffListener listener = g2ffClient.listener;
                        if (listener != null) {
                            ((NetworkManager) listener).onClientStatus(g2ffClient, g2ffClient.requestCode, 9, null);
                        }
                    }
                } else if (elapsedMillisSinceLastActivity.getTime() > 30000L) {
                    AppLog.debug(g2ffClient.logTag, "G2FF Login >> Timeout: Over %d Seconds...", 30);
                    G2ffListener listenerG = g2ffClient.listener;
                    if (listenerG != null) {
                        ((NetworkManager) listenerG).onClientStatus(g2ffClient, g2ffClient.requestCode, 8, null);
                    }
                    // A login timeout reports status 8 first and only then disconnects, still
                    // inside the lock.
                    g2ffClient.disconnect();
                }
                }
                break;
        }
    }
}
