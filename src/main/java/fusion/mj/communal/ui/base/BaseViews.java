/*
 * Contract for panel classes that build and expose one root view.
 */
package fusion.mj.communal.ui.base;

import android.view.View;

public abstract interface BaseViews {

	public abstract void viewInit();
	
	public abstract void layoutInit();
	
	public abstract View getView();
}
