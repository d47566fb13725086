/*
 * Classifies the current network for callers and offers an offline toast. getNetworkState asks
 * ConnectivityManager for the active network and reduces it to a code; show pops a short message.
 */
package com.zallebex.android.application.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Network state: 0 = no connection, 1 = Wi-Fi, 2 = any other (mobile) connection.
 */
public class NetUtil {

    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network and a network that is not yet connected all count
        // as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Only TYPE_WIFI gives 1; ethernet, VPN and other types fall to 2 along with mobile.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return 2;
    }

    /**
     * 无网络提示
     */
    public static void show(Context context) {
        Toast.makeText(context, "无网络，请检查网络连接", Toast.LENGTH_SHORT).show();
    }
}
