/*
 * Process-wide singleton that holds the SDK's config, contexts, current float page and container
 * launcher. initSdk starts PlatformSdk and forwards its result. requestOperate and uploadData run
 * requests through TaskRunner, with SdkInitCallback or EmptyCallback receiving the answers.
 * isReady reads the config status, and release tears down the current float page.
 */
package com.baidu.platform;

import android.app.Application;
import android.content.Context;

import com.baidu.gamesdk.account.AccountInitializer;
import com.baidu.platform.floatview.FloatView;
import com.baidu.platform.launch.ContainerLauncher;
import com.baidu.platform.model.AnnounceInfo;
import com.baidu.platform.request.DataUploadRequest;
import com.baidu.platform.request.OperateRequest;
import com.baidu.platform.util.Logger;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.PlatformSdk;
import com.baidu.platformsdk.task.CallbackTask;
import com.baidu.platformsdk.task.TaskRunner;

public final class SdkManager {
	private static SdkManager instance;
	public SdkConfig config;
	public Application application;
	public Context context;
	/*package*/ static Context appContext;
	public FloatView currentPage;
	/*package*/ SdkInitListener callback;
	/*package*/ int state;
	/*package*/ long startTime;
	private Logger logger = Logger.getLogger(SdkManager.class.getName());
	/*package*/ boolean ready = true;
	public ContainerLauncher launcher = new ContainerLauncher();
	
	/**
	 * Synchronized lazy creation keeps concurrent first callers on a single instance.
	 */
	public static synchronized SdkManager getInstance() {
		if (instance == null)
			instance = new SdkManager();
		return instance;
	}
	
	private SdkManager() {}
	
	public void initSdk(final Context context, final ICallback<Object> result) {
	 PlatformSdk.getInstance();
	 PlatformSdk.init(context, new ICallback() {
		@Override
		public void onCallback(int resultCode, String resultDesc, Object extras) {
			// Account setup runs only on result code 0, but result is called for every code, so it
			// must not be null.
			if (resultCode == 0) {
				AccountInitializer.onSdkReady(context);
			}
			result.onCallback(resultCode, resultDesc, extras);
		}
	 }, 1);
	  }

	/**
	 * The operate request after a login: its answer (SdkInitCallback) opens the announcement.
	 */
	public void requestOperate(Context context, String accessToken) {
		// Without a config, status 0 is sent.
		OperateRequest request = OperateRequest.create(context, accessToken, config != null ? config.status : 0);
		new TaskRunner(context, new CallbackTask<AnnounceInfo>(context, request, new SdkInitCallback(this))).start();
	}

	public void uploadData(Context context, String accessToken, String data) {
		DataUploadRequest request = DataUploadRequest.create(context, accessToken, data);
		new TaskRunner(context, new CallbackTask<Void>(context, request, new EmptyCallback(this))).start();
	}
	  
	/**
	 * SDK是否准备好
	 */
	public boolean isReady() {
		// A missing config counts as ready; with a config, status 0 means not ready and any other
		// value means ready.
		if (config == null) return true;
		return config.status != 0;
	}
	
	/**
	 * Clearing the reference makes a second call do nothing.
	 */
	public void release() {
		if (currentPage != null) {
			currentPage.destroy();
			currentPage = null;
		}
	}
}
