/*
 * Keeps the connected flag and network type in the shared AppSettings in step with system network
 * callbacks, dispatching IsNetworkOnline or CurrNetworkType so listeners learn of each change.
 */
package app.ids;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.model4.AppDataKey;
import app.trade.settings.AppSettings;

/** Detect network state. */
public class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

    public final AppBaseDelegate host;

    public NetworkStateCallback(AppBaseDelegate host) { this.host = host; }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        final AppSettings ss = host.settings;
        // Dispatches only on a change from disconnected to connected, so repeated onAvailable
        // calls stay silent.
        if (true != ss.connected) {
            ss.connected = true;
            ss.dispatch(AppDataKey.IsNetworkOnline);
        }
        final NetworkCapabilities capabilities =
                host.connectivityManager.getNetworkCapabilities(network);
        boolean isWifi = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        boolean isCellular = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        // Wi-Fi wins when both transports are reported, and null capabilities yield "Unknown".
        String currType = isWifi ? "WIFI" : isCellular ? "CELLULAR" : "Unknown";
        if (ss.networkType == null || !ss.networkType.equals(currType)) {
            ss.networkType = currType;
            ss.dispatch(AppDataKey.CurrNetworkType);
        }
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        final AppSettings ss = host.settings;
        if (ss.connected) {
            ss.connected = false;
            ss.dispatch(AppDataKey.IsNetworkOnline);
        }
        final String lastType = ss.networkType;
        ss.networkType = null;
        // Unlike onAvailable, this dispatches CurrNetworkType on every loss, even when the type
        // was already null.
        ss.dispatch(AppDataKey.CurrNetworkType);
    }
}
