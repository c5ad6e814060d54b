/*
 * Builds a rounded, light-grey panel as a RelativeLayout that subclasses fill with views; the
 * class wraps the layout rather than being a view, and getView hands the layout out. The
 * constructor runs layoutInit and then the subclass's addItems, so addItems executes before any
 * subclass constructor body or field initializer.
 */
package fusion.mj.communal.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import java.io.Serializable;

public abstract class BaseLinearLayoutView implements BaseViews,Serializable{
	
	public static String TAG = BaseLinearLayoutView.class.getSimpleName();
	private RelativeLayout contentLayout;
	private Context mContext;
	/**
	 * Each getNewId call adds one before returning, so the first id is 32769; ids are unique only
	 * within one instance.
	 */
	private Integer newResId = 32768;

	public BaseLinearLayoutView(Context context){
		this.mContext = context;
		viewInit();
	}
	
	public void viewInit(){
		layoutInit();
		addItems();
	}
	
	protected abstract void addItems();
	
	public Context getContext(){
		return mContext;
	}
	
	protected void updateLayoutParams(android.widget.RelativeLayout.LayoutParams layoutParams){
		
	}
	
	/**
	 * Treats the argument as dp and returns pixels, truncated; at density 2.0, dp(300) is 600.
	 */
	protected int dp(int px){
		int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,px,mContext.getResources().getDisplayMetrics());
		return dp;
	}
	

	protected synchronized int getNewId() {
		newResId = newResId + 1;
		return newResId;
	}
	
	private Drawable getBaseDrawable(){
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable.setCornerRadius(20);
		gradientDrawable.setColor(Color.parseColor("#FAFAFA"));
		gradientDrawable.setStroke(1, Color.parseColor("#dadada"));
		return gradientDrawable;
	}
	
	/**
	 * Recolors the background only when it is a GradientDrawable, as layoutInit sets it; any other
	 * drawable is set back unchanged.
	 */
	protected final void setBackgroundColor(String color){
		Drawable drawable = contentLayout.getBackground();
		if(drawable instanceof GradientDrawable){
			((GradientDrawable)drawable).setColor(Color.parseColor(color));
		}
		contentLayout.setBackground(drawable);
	}

	public void layoutInit() {
		contentLayout = new RelativeLayout(mContext);
		contentLayout.setBackground(getBaseDrawable());
		
		contentLayout.setMinimumWidth(dp(256));
		contentLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(dp(300), RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentLayoutParams.leftMargin = dp(20);
		contentLayoutParams.rightMargin = dp(20);
		contentLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM);
		contentLayout.setLayoutParams(contentLayoutParams);
		contentLayout.setPaddingRelative(dp(10),dp(10),dp(10),dp(10));
	}

	public RelativeLayout getView(){
		return contentLayout;
	}
}
