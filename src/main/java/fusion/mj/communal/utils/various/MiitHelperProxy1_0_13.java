/*
 * Loads an SDK class by name through a supplied class loader and, if it exists, builds it by
 * reflection and calls its InitSdk with a dynamic proxy that implements a listener interface from
 * the same loader. When the SDK calls OnSupport on that proxy, each object argument is probed for
 * getOAID, getVAID and getAAID and then shutDown, and the three strings go to the AppIdsUpdater.
 * The constructor must run first, since it decides through canLoadOaid whether getDeviceIds
 * reports failure at once with null ids or starts the SDK call. The InitSdk result is only logged.
 */
package fusion.mj.communal.utils.various;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * MiitHelper and try to get oaid in some device(v1.0.13) via reflect
 */

class MiitHelperProxy1_0_13 {
    /**
     * Fully qualified class name used as the tag for every log line here; it is public and not
     * final, so other code may reassign it.
     */
    public static String TAG = MiitHelperProxy1_0_13.class.getName();
    /**
     * Both names are resolved only through classLoader, never through the default loader.
     */
    String listenerClsStr = "com.bun.supplier.IIdentifierListener";
    String mdidSdkStr = "com.bun.miitmdid.core.MdidSdk";

    /**
     * May be null; each place that reports ids checks it first.
     */
    private MiitHelperManager.AppIdsUpdater _listener;

    /**
     * Set false only when the constructor cannot find the SDK class; it never turns true again.
     */
    private boolean canLoadOaid = true;

    private ClassLoader classLoader;

    /**
     * Class.forName with initialize set to true also runs the SDK class's static initializers;
     * only ClassNotFoundException is caught, so an initializer error propagates out of the
     * constructor.
     */
    public MiitHelperProxy1_0_13(MiitHelperManager.AppIdsUpdater alistener, ClassLoader paramloader) {
        this.classLoader = paramloader;
        _listener = alistener;
        try {
            Class.forName(mdidSdkStr, true, paramloader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            canLoadOaid = false;
        }
    }

    /**
     * No ids are returned here; they reach the listener only if the SDK later calls OnSupport on
     * the proxy.
     */
    public void getDeviceIds(Context cxt) {
        if (!canLoadOaid) {
            if (_listener != null)
                _listener.onIdsAvalid(false, null,null, null);

            return;
        }
        long sdkCallStart = System.currentTimeMillis();
        // The result is only logged, so a failure inside DirectCall does not notify the listener.
        int retvalue = DirectCall(cxt);
        long sdkCallRet = System.currentTimeMillis();
        Log.d(TAG,"return value: " + String.valueOf(retvalue));
    }

    /****************** inner reflect mehod support direct call **************************/
    /**
     * load dynamic mdidSdkStr and call inner the function
     *
     * @param mainContext the context passed to InitSdk
     */
    private int DirectCall(Context mainContext) {
        // A missing listener class is only logged here; the null check on mdidSdkCls and
        // listenerClz then skips the SDK call and 1008615 is returned.
        Class listenerClz = null;
        try {
            listenerClz = Class.forName(listenerClsStr, true, this.classLoader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            Class mdidSdkCls = Class.forName(mdidSdkStr, true, this.classLoader);
            if (mdidSdkCls != null && listenerClz != null) {
                //construct mdidsdk instance
                Constructor sdkConstructor = mdidSdkCls.getConstructor(boolean.class);

                if (sdkConstructor == null) {
                    logd(true, "not found MdidSdk Constructor");
                    return 1008615;
                }

                //Create Instance of mdidsdk withconstructor
                Object mdidsdkClsIns = sdkConstructor.newInstance(true);

                if (mdidsdkClsIns == null) {
                    logd(true, "Create MdidSdk Instance failed");
                    return 1008615;
                }

                //find method
                Method initMethod = mdidSdkCls.getDeclaredMethod("InitSdk", Context.class, listenerClz);

                if (initMethod == null) {
                    logd(true, "not found MdidSdk " + "InitSdk" + " function");
                    return 1008615;
                }

                //get interface instance of oaidListener
                Object listenerIns = createIdentifierListener(this.classLoader, mainContext);

                //check interface instance of oaidListener
                if (listenerIns == null) {
                    logd(true, "not found IdentifierListener " + "InitSdk" + " function");
                    return 1008615;
                }

                //invoke
                int retvalue = (int) initMethod.invoke(mdidsdkClsIns, mainContext, listenerIns);
                // The cast unboxes the Object that invoke returns, and the value goes back to
                // getDeviceIds unchanged.
                logd(true, "call and retvalue:" + retvalue);

                return retvalue;
            }

        } catch (ClassNotFoundException e) {
            // Every caught reflection failure prints its stack trace and falls through to the
            // shared return, so the caller sees 1008615 whatever went wrong.
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return 1008615;
    }


    /**
     * Returns null when the interface cannot be loaded, which DirectCall turns into its failure
     * code.
     */
    private Object createIdentifierListener(ClassLoader cl, final Context context) {
        Class listenerClz = null;
        try {
            listenerClz = Class.forName(listenerClsStr, true, cl);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (listenerClz == null) {
            return null;
        }

        // The proxy is defined in cl and implements the loaded interface, so it matches the
        // InitSdk parameter type; every interface call lands in this handler.
        return Proxy.newProxyInstance(cl, new Class[]{listenerClz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Log.d(TAG,"get This name :" + method.getName());
                // Only OnSupport is handled here. Null and Boolean arguments are skipped, and every
                // other argument is read through getOAID, getVAID, getAAID and shutDown, so each one
                // reports to the listener separately.
                if ("OnSupport".equals(method.getName())) {
                    for (Object arg : args) {
                        if (arg == null) {
                            continue;
                        }
                        Log.d(TAG,"arg name :" + arg.getClass().getName());
                        // Boolean arguments are matched by class name, so only non-Boolean objects
                        // are probed for the id getters.
                        if("java.lang.Boolean".equals(arg.getClass().getName())){
                        continue;
                        }
                        getOaidFromObject(arg);
                    }
                } else {
                    return method.invoke(this, args);
                }
                return null;
            }
        });
    }

    /**
     * getDeclaredMethod finds only methods declared on the argument's own class, not inherited
     * ones. If any getter or shutDown is missing or throws, the exception is caught and the
     * listener gets nothing, not partial ids.
     */
    private void getOaidFromObject(Object arg) {
        try{
            Log.d(TAG,"name:" + arg.getClass().getName());
            Method oaidMethod = arg.getClass().getDeclaredMethod("getOAID");
            String oaid = (String) oaidMethod.invoke(arg);
            Log.d(TAG,"oaid:" + oaid);
            Method vaidMethod = arg.getClass().getDeclaredMethod("getVAID");
            String vaid = (String) vaidMethod.invoke(arg);
            Log.d(TAG,"vaid:" + vaid);
            Method aaidMethod = arg.getClass().getDeclaredMethod("getAAID");
            String aaid = (String) aaidMethod.invoke(arg);
            Log.d(TAG,"aaid:" + aaid);
            Method shutdownMethod = arg.getClass().getDeclaredMethod("shutDown");
            shutdownMethod.invoke(arg);
            // Success is reported as true even if some of the three strings are null.
            if (_listener != null ) {
                _listener.onIdsAvalid(true,oaid,vaid,aaid);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    /**
     * The show flag gates logging; every call in this class passes true.
     */
    public static void logd(boolean show, String msg) {
        if (show)
            Log.d(TAG, msg);
    }

}
