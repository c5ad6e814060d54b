/*
 * Turns a manifest meta-data class name into a channel module instance, lazily. getChannelModule
 * first fills supportedModules from the "<key>_userimp" entry. It then builds that class
 * reflectively through its no-argument constructor and caches the result, so later calls return
 * the same object. A failure at any step is logged and yields null.
 */
package fusion.mj.means.module;

import android.content.Context;
import android.text.TextUtils;

import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.means.proxy.FusionCommonSdk;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ModuleFactory {

    private static volatile ModuleFactory instance;

    /**
     * Cached result of getChannelModule; it stays null while loading fails, so each later call
     * tries again.
     */
    CommonInterface channelModule; //三方用户模块

    /**
     * Maps a type code to a fully qualified class name; holds at most the TYPE_USER_PAY entry.
     */
    private Map<Integer, String> supportedModules = new HashMap<>();

    private ModuleFactory() {
    }

    public static ModuleFactory getInstance() {
        if (instance == null) {
            synchronized (ModuleFactory.class) {
                if (instance == null) {
                    instance = new ModuleFactory();
                }
            }
        }
        return instance;
    }

    private boolean isSupportModule(int typeCode) {
        if (supportedModules.containsKey(Integer.valueOf(typeCode))) {
            return true;
        }
        return false;
    }

    private String getModuleName(int typeCode) {
        if (supportedModules.containsKey(Integer.valueOf(typeCode))) {
            return supportedModules.get(Integer.valueOf(typeCode));
        }
        return null;
    }

    /**
     * Returns null when the code is unregistered, the name is empty, or the class is missing,
     * lacks a no-argument constructor, cannot be instantiated or is not an IModule, because every
     * exception is caught.
     */
    private <T extends IModule> Object loadModule(int moduleTypeCode) {
        try {

            if (!isSupportModule(moduleTypeCode)) {
                FLogger.e("fusion_sdk", "The config of the naf is not support module typeCode:" + moduleTypeCode);
                return null;
            }
            String name = getModuleName(moduleTypeCode);
            if (TextUtils.isEmpty(name)) {
                FLogger.e("fusion_sdk", "the module type is exist ,but the name is not find in list");
                return null;
            }
            Class<?> cls = Class.forName(name);
            Constructor constructor = cls.getDeclaredConstructor();
            // setAccessible lets a private no-argument constructor be used as well.
            constructor.setAccessible(true);
            IModule iModule = (IModule) constructor.newInstance();
            iModule.setModuleName(name);
            return iModule;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public CommonInterface getChannelModule(Context context) {
        // An empty map means the meta-data has not been read yet or was absent; when absent, it is
        // read again on every call.
        if (supportedModules.isEmpty()) {
            loadModuleInfo(context);
        }
        if (channelModule == null) {
            channelModule = (CommonInterface) ModuleFactory.getInstance().loadModule(ModuleType.TYPE_USER_PAY);
        }
        return channelModule;
    }

    private void loadModuleInfo(Context context) {
        // With getKey() returning "fusion", the meta-data name looked up is "fusion_userimp".
        String module = ManifestUtil.getMetaString(context, String.format(Locale.CHINA, "%s_userimp", FusionCommonSdk.getKey()));
        if (!TextUtils.isEmpty(module)) {
            supportedModules.put(Integer.valueOf(ModuleType.TYPE_USER_PAY), module);
            FLogger.d("fusion_sdk", "Cur Supported Module type: 1, name:" + module);
        } else {
            FLogger.w("fusion_sdk", "meta naf_userimp has not declare in manifest ? ");
        }
    }
}
