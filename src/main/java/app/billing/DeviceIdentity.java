/*
 * Checks network connectivity; LogoActivity uses it to choose between the no-internet dialog and
 * loading.
 */
package app.billing;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceIdentity {
    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as disconnected.
        return network != null && network.isConnected();
    }
}
