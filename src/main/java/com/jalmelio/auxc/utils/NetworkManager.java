/*
 * Answers connectivity questions from the ConnectivityManager's active network; when there is no
 * active network, both checks return false.
 */
package com.jalmelio.auxc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkManager {

    /**
     * 当前网络是否已连接
     */
    public static boolean isNetWorking(Context context) {
        NetworkInfo networkInfo = activeNetwork(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 当前网络是否为移动网络
     */
    public static boolean isMobile(Context context) {
        NetworkInfo networkInfo = activeNetwork(context);
        // Only the network type is checked, not isConnected, so a mobile network that is still
        // connecting also counts as mobile.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }
}
