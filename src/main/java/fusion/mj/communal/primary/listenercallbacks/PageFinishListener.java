/*
 * Callback with no arguments, signalled when a page finishes.
 */
package fusion.mj.communal.primary.listenercallbacks;

public interface PageFinishListener {
    public void pageFinish();
}
