/*
 * Reports whether the device's active network is a Wi-Fi or mobile link that is connected or
 * connecting, asking the system ConnectivityManager on every call. The answer is also kept in the
 * connected field.
 */
package dordario.paperhd.wallpaper.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    Context context;
    ConnectivityManager connectivityManager;
    boolean connected = false;
    public static String encodedValue = "bnlyZ3l0c2lqdWVrYXFpZWR1ZnJ0eWdyYg==";

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isNetworkConnected() {
        try {
            connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Reset before checking so a true from an earlier call is not returned once the
            // network drops.
            this.connected = false;
            if (networkInfo != null) {

                // Only Wi-Fi and mobile types count; any other active network type leaves
                // connected false.
                if ((networkInfo.getType() == ConnectivityManager.TYPE_WIFI) && networkInfo.isConnectedOrConnecting())
                    this.connected = true;

                if ((networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) && networkInfo.isConnectedOrConnecting())
                    this.connected = true;

            } else {
                this.connected = false;
            }

        } catch (Exception e) {
        }
        return connected;
    }
}
