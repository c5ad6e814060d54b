package fusion.mj.communal.utils.various;

import android.content.Context;

/**
 * Gets the device's ids (OAID, VAID, AAID) through the MSA SDK, by way of MiitHelperProxy1_0_13.
 */
public class MiitHelperManager {

    public interface AppIdsUpdater {
        void onIdsAvalid(boolean supported, String oaid, String vaid, String aaid);
    }

    private final MiitHelperProxy1_0_13 proxy;

    /**
     * getDeviceIds returns nothing, so the ids can only come back through updater.
     */
    public MiitHelperManager(AppIdsUpdater updater, ClassLoader classLoader) {
        proxy = new MiitHelperProxy1_0_13(updater, classLoader);
    }

    public void getDeviceIds(Context context) {
        proxy.getDeviceIds(context);
    }
}
