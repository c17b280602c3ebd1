/*
 * Static helpers: checkConnection reads the active network from ConnectivityManager, and AlertBox
 * shows a message in a dialog.
 */
package com.belvonia.guriqbalsingh;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

/**
 * Tells whether the device has a connection, and shows the alert for when it has none.
 */
public class InternetConnection {

    public static boolean checkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, as when the device is offline, gives false.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The context must be able to show a dialog, such as an activity. OK only dismisses it.
     */
    public static void AlertBox(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
