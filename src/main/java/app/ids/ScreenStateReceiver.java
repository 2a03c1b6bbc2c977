/*
 * Reacts to screen-off and screen-on broadcasts by toggling the host's initialized flag, and on
 * screen-off also clears the stored trade PIN when isClearTradePwOnLock is set.
 */
package app.ids;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Objects;

/** Detects the device screen ON/OFF state. */
public class ScreenStateReceiver extends BroadcastReceiver {

    public final AppBaseDelegate host;

    public ScreenStateReceiver(AppBaseDelegate host) { this.host = host; }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) return;
        // An intent with no action throws NullPointerException here, and actions other than the
        // two screen ones fall through with no effect.
        switch (Objects.requireNonNull(intent.getAction())) {
            case Intent.ACTION_SCREEN_OFF:
                host.initialized = true;
                if (host.state.isClearTradePwOnLock)
                    host.state.tradePin = null;
                break;
            case Intent.ACTION_SCREEN_ON:
                host.initialized = false;
                break;
        }
    }
}
