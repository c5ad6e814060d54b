/*
 * Contract that each channel implementation fulfils. FusionCommonSdk holds one instance, which
 * ModuleFactory loads from the class named in the manifest, and it forwards its init, login,
 * logout, pay, exit, data submission, real-name and float-view calls here. FusionInit is the only
 * caller of initModule, and it reports initFailed instead when no implementation was loaded.
 */
package fusion.mj.means.module;

import android.app.Activity;

import fusion.mj.communal.bean.CheckRealNameInfo;
import fusion.mj.communal.primary.listenercallbacks.RealNameCallback;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

/**
 * sdk 基础功能接口
 */

public interface CommonInterface extends IModule {

    /**
     * Same value as ModuleType.TYPE_USER_PAY, the only type code ModuleFactory registers.
     */
    public static final int MODULE_TYPE = 1;

    String getGamePackageId();

    void initModule(Activity activity, FusionsdkListener listener);

    int getChannelId();

    String getChannelName();

    String getChannelVersion();

    public void login(Activity activity);

    public void logout(Activity activity, boolean gotoLogin);

    public void exit(Activity activity);

    public void pay(Activity activity, FusionPayParams params);

    public void submitData(Activity activity, FusionUserExtraData extraData);

    void checkRealNameInfo(Activity activity, CheckRealNameInfo mCommonParams);

    void uploadAccountTimes(Activity activity, long cumulativetime);

    void onGetRealNameInfo(Activity activity, RealNameCallback mCommonParams);

    public void showFloatView(Activity activity);

    public void hideFloatView(Activity activity);

}
