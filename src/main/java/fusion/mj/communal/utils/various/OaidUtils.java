/*
 * Looks up the device OAID on Android 10 and later by passing a callback to MiitHelperManager.
 * When the callback reports support, it stores the id in static fields, in PhoneInfo and in shared
 * preferences under "oaid". Call getInstance(context) before init(), because both init and the
 * callback read the static context it sets. getOaid returns null until a supported result arrives.
 */
package fusion.mj.communal.utils.various;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class OaidUtils {
    /**
     * On an unsupported result it only logs, so any earlier oaid and support flag stay unchanged.
     */
    private MiitHelperManager.AppIdsUpdater managerAppIdsUpdater = new MiitHelperManager.AppIdsUpdater() {
        @Override
        public void onIdsAvalid(boolean supported, String oaid, String vaid, String aaid) {
            if (supported) {
                setIsSupportOaid(true);
                Log.e("miit: ", String.format(Locale.getDefault(), "oaid:%s vaid:%s aaid:%s", oaid, vaid, aaid));
                OaidUtils.oaid = oaid;
                PhoneInfo.getInstance(context).setOAID(oaid);
                SharePreferencesUtil.setString(context, "oaid", oaid);
            } else {
                Log.e("miit: ", "当前游戏找不到miit，或者当前手机不支持OAID");
            }
        }
    };
    //以下适用于android Q的oaid
    private static Context context;
    private static String oaid;
    private static boolean isSupportOaid;
    //以下为单例
    private static volatile OaidUtils instance;

    public static String getOaid() {
        return oaid;
    }

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    public static void setIsSupportOaid(boolean isSupportOaid) {
        OaidUtils.isSupportOaid = isSupportOaid;
    }

    /**
     * The stored context is replaced on every call, even after the instance exists; a
     * non-Application context is swapped for its application context.
     */
    public static OaidUtils getInstance(Context context) {
        if (context instanceof Application) {
            OaidUtils.context = context;
        } else {
            OaidUtils.context = context.getApplicationContext();
        }
        if (instance == null) {
            synchronized (OaidUtils.class) {
                if (instance == null) instance = new OaidUtils();
            }
        }
        return instance;
    }

    public void init() {
        // API 29 is Android Q; below it no lookup runs and the callback never fires.
        if (Build.VERSION.SDK_INT >= 29) {
            MiitHelperManager mMiitHelperManager = new MiitHelperManager(managerAppIdsUpdater, getClass().getClassLoader());
            mMiitHelperManager.getDeviceIds(context);
            FLogger.e("当前版本为androidQ,oaid初始化");
        } else {
            FLogger.e("当前版本不为androidQ,不加载oaid");
        }
    }
}
