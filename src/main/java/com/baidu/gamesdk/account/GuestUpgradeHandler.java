package com.baidu.gamesdk.account;

import android.content.Context;
import android.content.Intent;

/**
 * A guest bound to a full account: the float view refreshes its visitor icon.
 */
public final class GuestUpgradeHandler {

    private GuestUpgradeHandler() {
    }

    public static void onUpgraded(Context context) {
        Intent intent = new Intent("com.baidu.ACTION_VISITOR_UPDATE");
        // Setting the package limits delivery of the broadcast to this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
