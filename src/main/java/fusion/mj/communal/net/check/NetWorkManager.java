/*
 * Delivers connectivity changes to annotated methods of registered objects. registerObserver scans
 * an object's public methods for NetSubscribe and stores them per object. post walks a snapshot of
 * that map and reflectively calls each method whose filter matches the posted NetType. init runs
 * once with an Application to hook system notifications: a NetworkCallbackImpl on Lollipop and
 * later, otherwise a broadcast receiver for NETWORK_ACTION. The singleton's map is guarded by its
 * monitor and set back to null when the last observer leaves.
 */
package fusion.mj.communal.net.check;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetWorkManager {
    private static volatile NetWorkManager netWorkManager;
    /**
     * Maps each registered object to its subscriber methods; null until the first registration,
     * and set to null again when unRegisterObserver empties it.
     */
    private Map<Object, List<NetMethod>> methodManagerList;
    private Application application;
    private  NetworkBroadcastReceiver receiver;
    public static final String NETWORK_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private NetWorkManager() {
    }

    /**
     * The null check and creation both run under the class lock on every call, so at most one
     * instance is ever built.
     */
    public static NetWorkManager getDefault() {
        synchronized (NetWorkManager.class) {
            if (netWorkManager == null) {
                netWorkManager = new NetWorkManager();
            }
        }
        return netWorkManager;
    }

    private boolean hasInit = false;

    /**
     * The application is stored on every call, including repeated ones, but the system hook is
     * registered only on the first call, guarded by hasInit.
     */
    public synchronized void init(Application app) {
        this.application = app;
        if (hasInit) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkCallbackImpl netWorkCallback = new NetworkCallbackImpl();
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // No capabilities or transports are added here, so the callback is registered with
            // whatever the builder sets by default.
            NetworkRequest request = builder.build();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // If the service is unavailable no callback is registered, yet hasInit still becomes
            // true below, so a later init does not try again.
            if (cm != null) {
                cm.registerNetworkCallback(request, netWorkCallback);
            }
        } else {
            // Before Lollipop the NETWORK_ACTION broadcast is the notification source, and the
            // receiver is kept in a field.
            receiver = new NetworkBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(NETWORK_ACTION);
            app.registerReceiver(receiver, filter);
        }
        hasInit = true;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Each filter is matched against the posted type: AUTO always runs, WIFI runs for WIFI or
     * NONE, MOBILE for MOBILE or NONE, and NONE only for NONE. Example: post(NONE) calls every
     * subscriber, while post(WIFI) skips the MOBILE and NONE ones.
     */
    public void post(NetType type) {
        // Copied into a local under the lock because unRegisterObserver can change the map or set
        // the field to null once the last subscriber leaves.
        Map<Object, List<NetMethod>> methodMap;
        synchronized (this) {
            if (this.methodManagerList == null) {
                return;
            }
            methodMap = new HashMap<>(this.methodManagerList);
        }
        Set<Object> activities = methodMap.keySet();
        for (Object activity:activities) {
            // Reads the local copy, so later changes to the field do not affect this loop.
            List<NetMethod> methodList = methodMap.get(activity);
            if (methodList == null || methodList.size()==0) {
                continue;
            }
            for (NetMethod method : methodList) {
                NetType netType = method.getNetType();
                switch (netType) {
                    case AUTO:
                        invoke(activity, method, type);
                        break;
                    case MOBILE:
                        if (type == NetType.MOBILE || type == NetType.NONE) {
                            invoke(activity, method, type);
                        }
                        break;
                    case WIFI:
                        if (type == NetType.WIFI || type == NetType.NONE) {
                            invoke(activity, method, type);
                        }
                        break;
                    case NONE:
                        if (type == NetType.NONE) {
                            invoke(activity, method, type);
                        }
                        break;
                }
            }
        }
    }

    /*
    依据网络状况执行用户注册的方法
     */
    private void invoke(Object activity, NetMethod method, NetType type) {
        try {
            // The posted type is the single argument. An exception thrown inside the subscriber
            // arrives wrapped in InvocationTargetException and is printed, so the loop in post
            // moves on to the remaining subscribers.
            method.getMethod().invoke(activity,type);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 收集上下文中方法符合要求的方法
     *
     * @param context 寄存方法的上下文
     */
    public synchronized void registerObserver(Object context) {
        if (methodManagerList == null) {
            methodManagerList = new HashMap<>();
        }
        if (methodManagerList.containsKey(context)) {
            List<NetMethod> methodList = methodManagerList.get(context);
            if (methodList == null) {
                //创建一个集合 然后通过反射 把所有的符合规则的方法 封装成MethodManager添加到list中
                methodList = buildMethodManager(context);
                if (methodList.size() > 0) {
                    methodManagerList.put(context, methodList);
                }
            }
        } else {
            // 获得加了注解的方法 到里面去
            List<NetMethod> methods = buildMethodManager(context);
            if (methods != null) {
                //运用双列集合HashMap 把所有的集合全部加到里面去
                methodManagerList.put(context, methods);
            }
        }
    }

    private List<NetMethod> buildMethodManager(Object context) {
        List<NetMethod> methods = new ArrayList<>();
        Class<?> cls = context.getClass();
        // getMethods returns public methods only, inherited ones included, so protected or private
        // annotated methods are never found.
        Method[] methodArray = cls.getMethods();//一个类中所有的方法
        for (Method method : methodArray) {
            NetSubscribe subscribe = method.getAnnotation(NetSubscribe.class);
            // 不是所需要的方法
            if (subscribe == null) {
                continue;
            }
            Class<?>[] parameterTypes = method.getParameterTypes();
            if (parameterTypes.length != 1) {
                throw new RuntimeException(method.getName() + "参数有且只能有一个");
            }
            //参数是 NetType
            if (!parameterTypes[0].isAssignableFrom(NetType.class)) {
                throw new RuntimeException(method.getName() + " 参数类型只能为：" + NetType.class.getName());
            }

            // Pairs the method with the filter declared in its annotation.
            NetMethod objectMethod = new NetMethod(cls, method, subscribe.netType());
            methods.add(objectMethod);
        }
        return methods;
    }

    /**
     * Removing an unregistered object is harmless. Once the map is empty it becomes null, so post
     * returns early and the next registerObserver creates a fresh map.
     */
    public synchronized void unRegisterObserver(Object context) {
        if (methodManagerList == null) {
            return;
        }
        if (!methodManagerList.isEmpty()) {
            methodManagerList.remove(context);

        }
        if (methodManagerList.size() == 0) {
            methodManagerList.clear();
            methodManagerList = null;
        }
    }
}
