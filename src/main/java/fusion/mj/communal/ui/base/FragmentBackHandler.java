/*
 * Lets a fragment report whether it consumed a back press.
 */
package fusion.mj.communal.ui.base;

public interface FragmentBackHandler {
    boolean onBackPressed();
}
