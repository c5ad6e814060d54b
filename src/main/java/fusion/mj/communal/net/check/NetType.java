/*
 * Network states posted to subscribers; AUTO serves as a filter that accepts every posted state.
 */
package fusion.mj.communal.net.check;

public enum  NetType {
    AUTO,
    WIFI,
    MOBILE,
    NONE//无网络
}
