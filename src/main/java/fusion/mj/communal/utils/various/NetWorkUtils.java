package fusion.mj.communal.utils.various;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether any network is connected.
 */
public class NetWorkUtils {

    public static boolean isNetworkAvailable(Context context){
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            //获取所有网络连接信息
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
            {
                //逐一查找状态为已连接的网络
                for (NetworkInfo anInfo : info)
                {
                    // Networks that are connecting, suspended or disconnected do not count.
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
