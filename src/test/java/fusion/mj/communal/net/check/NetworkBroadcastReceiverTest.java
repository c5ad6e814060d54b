package fusion.mj.communal.net.check;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The network watcher: each connectivity change reaches the subscribers as NONE, WIFI or MOBILE. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkBroadcastReceiverTest {

    /**
     * AUTO hears every type. WIFI hears WIFI and NONE but not MOBILE.
     */
    public static class Subscriber {
        final List<NetType> all = new ArrayList<>();
        final List<NetType> wifi = new ArrayList<>();

        @NetSubscribe(netType = NetType.AUTO)
        public void onAny(NetType type) {
            all.add(type);
        }

        @NetSubscribe(netType = NetType.WIFI)
        public void onWifi(NetType type) {
            wifi.add(type);
        }
    }

    /** Leaves, together with its partner, as soon as it is told of a change. */
    public static class Leaver {
        final List<NetType> told;
        Leaver partner;

        Leaver(List<NetType> told) {
            this.told = told;
        }

        @NetSubscribe(netType = NetType.WIFI)
        public void onWifi(NetType type) {
            told.add(type);
            // Removing itself and its partner inside the callback changes the observer set while
            // post() is iterating it.
            NetWorkManager.getDefault().unRegisterObserver(this);
            NetWorkManager.getDefault().unRegisterObserver(partner);
        }
    }

    @Test
    public void postsNoneWifiAndMobile() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Subscriber s = new Subscriber();
        NetWorkManager.getDefault().registerObserver(s);
        NetworkBroadcastReceiver receiver = new NetworkBroadcastReceiver();
        // One intent is reused for every change, and the type comes from ConnectivityManager, not
        // from the intent.
        Intent change = new Intent(NetWorkManager.NETWORK_ACTION);

        // No active network reads as NONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        receiver.onReceive(app, change);
        // The arguments are the detailed state, the type, subtype 0, available, and the state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        receiver.onReceive(app, change);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        receiver.onReceive(app, change);
        // Unregistering keeps later posts to the same default manager from reaching this
        // subscriber.
        NetWorkManager.getDefault().unRegisterObserver(s);

        assertEquals("[NONE, WIFI, MOBILE]", s.all.toString());
        // a WIFI subscriber also hears the loss of the network, but not the mobile network
        assertEquals("[NONE, WIFI]", s.wifi.toString());
    }

    @Test
    public void subscribersLeavingDuringPostDoNotBreakIt() {
        List<NetType> told = new ArrayList<>();
        Leaver a = new Leaver(told), b = new Leaver(told);
        a.partner = b;
        b.partner = a;
        // Either leaver may be told first, and the other may never be told, so only the first
        // entry is checked.
        NetWorkManager.getDefault().registerObserver(a);
        NetWorkManager.getDefault().registerObserver(b);
        // the first one told unregisters both while post() is still looping
        NetWorkManager.getDefault().post(NetType.WIFI);
        // Getting here without an exception is the main check.
        assertEquals(NetType.WIFI, told.get(0));
    }
}
