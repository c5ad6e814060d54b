package fusion.mj.communal.net.check;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Before API 21: on each connectivity broadcast, posts the active network's type (NONE, WIFI or MOBILE) to
 * NetWorkManager's subscribers.
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, even if the receiver is registered for more.
        if (intent == null || !NetWorkManager.NETWORK_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as NONE.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        NetType type;
        if (info == null || !info.isConnected()) {
            type = NetType.NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = NetType.WIFI;
        } else {
            // Every connected type other than Wi-Fi, such as Ethernet, is reported as MOBILE.
            type = NetType.MOBILE;
        }
        NetWorkManager.getDefault().post(type);
    }
}
