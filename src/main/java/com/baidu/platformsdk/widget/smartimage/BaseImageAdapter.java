/*
 * Holds the loading and fallback resource ids and one bitmap-change listener for SmartImageAdapter
 * implementations. Subclasses call notifyBitmapComplete to hand themselves to that listener.
 */
package com.baidu.platformsdk.widget.smartimage;

public abstract class BaseImageAdapter implements SmartImageAdapter {
	
	private int mFallbackResId;
	private int mLoadingResId;
	private OnBitmapChangeListener mOnBitmapChangeListener;
	
	public BaseImageAdapter(int loadingResId, int fallbackResId) {
		this.mLoadingResId = loadingResId;
		this.mFallbackResId = fallbackResId;
	}
	
	@Override
	public int getFallbackResId() {
		return mFallbackResId;
	}

	@Override
	public int getLoadingResId() {
		return mLoadingResId;
	}

	@Override
	public void notifyBitmapComplete() {
		// Does nothing when no listener is set, and setting a new listener replaces the earlier
		// one.
		if( mOnBitmapChangeListener != null ) {
			mOnBitmapChangeListener.onBitmapComplete(this);
		}
	}

	@Override
	public void setOnBitmapChangeListener(OnBitmapChangeListener l) {
		mOnBitmapChangeListener = l;
	}

}
