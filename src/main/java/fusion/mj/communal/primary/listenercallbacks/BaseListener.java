/*
 * Callback that hands a single result message string back to the caller.
 */
package fusion.mj.communal.primary.listenercallbacks;

public interface BaseListener {
    public void onResult(String msg);
}
