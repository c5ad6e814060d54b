/*
 * Callback reporting a real-name check outcome as a flag plus a return code.
 */
package fusion.mj.communal.primary.listenercallbacks;

public interface RealNameCallback {
    public void onGetRealNameResult(boolean result, int retCode);
}
