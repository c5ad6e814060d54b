/*
 * Runs one SSO login that binds to an SSO service and waits for its reply, ending on a result, an
 * error or a timeout. On connect, the service connection registers a result callback and sends the
 * default flag. The callback parses the reply as JSON and treats an object without "error_code" as
 * success and anything else as failure. Each ending path calls finishWithResult or finishWithError
 * when a result listener is set, then calls release. These steps run on the main thread: each path
 * checks the current looper and otherwise posts a task to mainHandler.
 */
package com.baidu.platformsdk.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.platformsdk.ResultListener;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.sso.aidl.BaiduSSOInfo;
import com.baidu.sso.aidl.SsoInfoListener;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SsoLoginSession {
    private Context context;
    private Handler mainHandler;

    // 识别该session的标识
    private String ssoTag;

    private SsoServiceConnection serviceConnection;

    private SsoTimeoutTask timeoutTask;

    // 标识这个登录session是否结束
    private boolean finished;

    boolean released;

    private ResultListener resultListener;

    // 主线程中运行, 在调用之前判断(Looper.myLooper() == Looper.getMainLooper())决定是否切换线程。
    final void finishWithResult() {
        // The finished flag makes ending happen once. After a result or error is recorded, later
        // calls from the callback, the timeout or a connect failure return at once.
        if (finished) {
            return;
        }
        finished = true;
    }

    // 主线程中运行, 在调用之前判断(Looper.myLooper() == Looper.getMainLooper())决定是否切换线程。
    final void finishWithError() {
        if (finished) {
            return;
        }
        finished = true;
    }


    /**
     * Static and public, so one value is shared by all sessions; onServiceConnected sends it to
     * the service as the app info.
     */
    public static String defaultSsoFlag = "0";

    // 主线程中运行, 在调用之前判断(Looper.myLooper() == Looper.getMainLooper())决定是否切换线程。
    final void release() {
        // The pending timeout is cancelled first, so it cannot fire after the session has ended.
        // The listener is then unregistered before unbinding. Both references are set to null, so
        // a second release does nothing.
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }

        if (serviceConnection != null) {
            try {
                serviceConnection.unregisterCallback();
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }

            serviceConnection = null;
        }
    }


    /**
     * The owner field must be set before the system calls onServiceConnected, because every path
     * in this class reads owner.
     */
    final class SsoServiceConnection implements ServiceConnection {
        SsoLoginSession owner;
        private BaiduSSOInfo ssoService;
        private SsoResultCallback resultCallback;

        public final void unregisterCallback() {
            if (ssoService != null) {
                try {
                    ssoService.unregisterListener(resultCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            SsoLoginSession.class.getSimpleName();
            new StringBuilder("SSO: ").append(owner.ssoTag).append(", service connected.");
            LogUtils.debug();
            // asInterface wraps the raw binder in a callable proxy. The callback is created once
            // and reused on reconnect, so the registered listener stays the same object that
            // unregisterCallback later removes.
            ssoService = BaiduSSOInfo.Stub.asInterface(service);
            try {
                if (resultCallback == null) {
                    resultCallback = owner.new SsoResultCallback();
                }

                ssoService.registerListener(resultCallback);
                ssoService.sendAppInfo(defaultSsoFlag);
            } catch (Exception e) {
                // A remote failure during registration or sendAppInfo ends the session as an error
                // and releases the connection, switching to the main thread when needed.
                e.printStackTrace();
                SsoLoginSession.class.getSimpleName();
                new StringBuilder("SSO: ").append(owner.ssoTag).append(", service connect exception: ").append(e.getMessage());
                LogUtils.error();

                if (owner.resultListener != null) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        owner.finishWithError();
                    } else {
                        owner.mainHandler.post(new FinishWithErrorTask(owner));
                    }
                }

                if (Looper.myLooper() == Looper.getMainLooper()) {
                    owner.release();
                } else {
                    owner.mainHandler.post(new ReleaseTask(owner));
                }
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            SsoLoginSession.class.getSimpleName();
            new StringBuilder("SSO: ").append(owner.ssoTag).append(", service disconnected.");
            LogUtils.debug();
            // Clearing the proxy makes unregisterCallback skip the remote call; the session itself
            // is not ended here.
            ssoService = null;

        }
    }


    /**
     * Receives the service's reply, which may arrive off the main thread. That is why every
     * finishing and releasing step checks the looper first.
     */
    final class SsoResultCallback extends SsoInfoListener.Stub {
        @Override
        public final void onInfoReceived(String infoStr) {
            SsoLoginSession.class.getSimpleName();
            new StringBuilder("SSO: ").append(ssoTag).append(", Result:").append(infoStr);
            LogUtils.debug();
            // Null or whitespace-only replies fall through to the failure path. For example,
            // {"uid":"1"} counts as success, while {"error_code":1}, [] or abc count as failure.
            // For abc, nextValue returns a String rather than a JSONObject, so no exception is
            // thrown, but the reply still fails.
            String infoResult = infoStr != null ? infoStr.trim() : null;
            if (!TextUtils.isEmpty(infoResult)) {
                try {
                    Object json = new JSONTokener(infoResult).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject object = (JSONObject) json;
                        if (!object.has("error_code")) {
                            if (resultListener != null) {
                                if (Looper.myLooper() == Looper.getMainLooper()) {
                                    finishWithResult();
                                } else {
                                    mainHandler.post(new FinishWithResultTask(SsoLoginSession.this, (JSONObject) json));
                                }
                            }

                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                release();
                            } else {
                                mainHandler.post(new ReleaseTask(SsoLoginSession.this));
                            }
                            // Success returns here, so the shared failure steps below do not also
                            // run.
                            return;

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SsoLoginSession.class.getSimpleName();
                    new StringBuilder("SSO: ").append(ssoTag).append(", service connect exception: ").append(e.getMessage());
                    LogUtils.error();
                }
            }

            // 结果为空、无法解析或包含错误码时按失败处理
            if (resultListener != null) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    finishWithError();
                } else {
                    mainHandler.post(new FinishWithErrorTask(SsoLoginSession.this));
                }
            }

            if (Looper.myLooper() == Looper.getMainLooper()) {
                release();
            } else {
                mainHandler.post(new ReleaseTask(SsoLoginSession.this));
            }
        }
    }


    /**
     * Fires when the wait for a reply expires. It clears its own reference first, so release does
     * not try to remove a task that has already run. It then ends the session as an error and
     * releases it.
     */
    final class SsoTimeoutTask implements Runnable {
        SsoLoginSession owner;

        @Override
        public final void run() {
            SsoLoginSession.class.getSimpleName();
            new StringBuilder("SSO: ").append(owner.ssoTag).append(", Result: service time out.");
            LogUtils.debug();
            owner.timeoutTask = null;
            if (owner.resultListener != null) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    owner.finishWithError();
                } else {
                    owner.mainHandler.post(new FinishWithErrorTask(owner));
                }
            }

            if (Looper.myLooper() == Looper.getMainLooper()) {
                owner.release();
            } else {
                owner.mainHandler.post(new ReleaseTask(owner));
            }
        }
    }


}
