/*
 * Turns system network callbacks into NetWorkManager posts. Loss or unavailability posts NONE, and
 * validated capability changes post WIFI or MOBILE. Repeated Wi-Fi updates for the same network
 * are suppressed through lastNetworkId, which onLost resets.
 */
package fusion.mj.communal.net.check;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * 系统网络切换状态回调
 */
public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
    /**
     * Hash code of the last Wi-Fi network posted; 0 after a loss, so the next Wi-Fi network is
     * always posted.
     */
    int lastNetworkId;
    @Override
    public void onLosing(Network network, int maxMsToLive) {
        super.onLosing(network, maxMsToLive);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        lastNetworkId = 0;
        NetWorkManager.getDefault().post(NetType.NONE);
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties);
    }

    @Override
    public void onBlockedStatusChanged(Network network, boolean blocked) {
        super.onBlockedStatusChanged(network, blocked);
    }


    @Override
    public void onUnavailable() {
        super.onUnavailable();
        NetWorkManager.getDefault().post(NetType.NONE);
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        //这里判断网络是否连接，因为在wifi开启无密码状态时，也是能收到网络变化的信息的。加此判断防止误判
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)){
            //这里是wifi链接
            if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
                // onCapabilitiesChanged can fire many times for one network, so this check posts
                // WIFI only once per network. The mobile branch has no such check, so every
                // validated mobile change posts MOBILE again.
                if(lastNetworkId==network.hashCode()){
                    return;
                }
                lastNetworkId=network.hashCode();
                NetWorkManager.getDefault().post(NetType.WIFI);
            }else {
                //数据
                NetWorkManager.getDefault().post(NetType.MOBILE);
            }
        }

    }
}
