package com.baidu.platform;

import android.app.Application;
import android.content.Context;

import com.baidu.gamesdk.account.AccountInitializer;
import com.baidu.platform.floatview.FloatView;
import com.baidu.platform.launch.ContainerLauncher;
import com.baidu.platform.util.Logger;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.PlatformSdkManager;

public final class SdkManager {
	private static SdkManager instance;
	public SdkConfig config;
	/*package*/ Application application;
	public Context context;
	/*package*/ static Context appContext;
	public FloatView currentPage;
	/*package*/ SdkInitListener callback;
	/*package*/ int state;
	/*package*/ long startTime;
	private Logger logger = Logger.getLogger(SdkEntry.class.getName());
	/*package*/ boolean ready = true;
	public ContainerLauncher launcher = new ContainerLauncher();
	
	public static synchronized SdkManager getInstance() {
		if (instance == null)
			instance = new SdkManager();
		return instance;
	}
	
	private SdkManager() {}
	
	void initSdk(final Context context) {
	 PlatformSdkManager.getInstance();
	 PlatformSdkManager.init(getInstance().context, new ICallback() {
		@Override
		public void onCallback(int resultCode, String resultDesc, Object extras) {
			if (resultCode == 0) {
				AccountInitializer.onSdkReady(context);
			}
		}
	 }, 1);
	  }
	  
	/**
	 * SDK是否准备好
	 */
	public boolean isReady() {
		if (config == null) return true;
		return config.status != 0;
	}
	
	public void release() {
		if (currentPage != null) {
			currentPage.destroy();
			currentPage = null;
		}
	}
}
