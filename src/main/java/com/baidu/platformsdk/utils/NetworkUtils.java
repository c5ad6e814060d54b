package com.baidu.platformsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state and the connections the protocol posts on.
 */
public final class NetworkUtils {

    /**
     * 30 seconds, applied to connecting and to each read separately.
     */
    private static final int TIMEOUT = 30000;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only a connected network counts; a network that is still connecting gives false.
        return info != null && info.isConnected();
    }

    /** A connection ready for a request body (the executor writes to it without setDoOutput). */
    public static HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setDoInput(true);
        // With output enabled, writing a body turns the default GET into a POST.
        connection.setDoOutput(true);
        // Caching is off, so every request reaches the server.
        connection.setUseCaches(false);
        return connection;
    }
}
