package fusion.mj.communal.net.check;

import java.lang.reflect.Method;

/**
 * One subscriber method found by NetWorkManager: its class, the method and the network type it listens for.
 */
public class NetMethod {

    private final Class<?> type;
    private final Method method;
    private final NetType netType;

    /**
     * All three fields are fixed here and never change afterwards.
     */
    public NetMethod(Class<?> type, Method method, NetType netType) {
        this.type = type;
        this.method = method;
        this.netType = netType;
    }

    public Method getMethod() {
        return method;
    }

    public NetType getNetType() {
        return netType;
    }
}
