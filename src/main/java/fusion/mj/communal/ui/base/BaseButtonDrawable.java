/*
 * Builds rounded-rectangle button backgrounds that change color on press, as a StateListDrawable
 * with one entry for enabled and not pressed and one for pressed.
 */
package fusion.mj.communal.ui.base;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class BaseButtonDrawable {
	/**
	 * Corner radius in pixels, read at each getDrawable call, so changing it affects only
	 * drawables built afterwards.
	 */
	public static int radius =  30;

	/**
	 * 获取默认背景效果
	 */
	public static Drawable getDefaultDrawable() {
		return getDrawable("#67AEF1", "#888888");
	}
	
	public static Drawable getDrawable(String nromalStr,String pressedStr){
	    int[] states1 = {android.R.attr.state_enabled, -android.R.attr.state_pressed};
	    GradientDrawable gradientDrawable1 = new GradientDrawable();
	    gradientDrawable1.setShape(GradientDrawable.RECTANGLE);
	    gradientDrawable1.setCornerRadius(radius);
	    gradientDrawable1.setColor(Color.parseColor(nromalStr));

	    int[] states2 = {android.R.attr.state_pressed};
	    GradientDrawable gradientDrawable2 = new GradientDrawable();
	    gradientDrawable2.setShape(GradientDrawable.RECTANGLE);
	    gradientDrawable2.setCornerRadius(radius);
	    gradientDrawable2.setColor(Color.parseColor(pressedStr));

	    
	    // Entries are matched in the order added; a view that is disabled and not pressed matches
	    // neither entry and draws no background. Both colors must be strings parseColor accepts,
	    // such as "#67AEF1", or it throws.
	    StateListDrawable stateListDrawable = new StateListDrawable();
	    stateListDrawable.addState(states1, gradientDrawable1);
	    stateListDrawable.addState(states2, gradientDrawable2);
	    return stateListDrawable;
	}
}
