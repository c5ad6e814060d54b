/*
 * Abstract callback whose three hooks always run on the main thread. Each dispatch method calls
 * its hook directly when already on the main looper. Otherwise it posts a message, and the
 * main-looper handler maps that message back to the same hook. Subclasses must implement onResult
 * and may override onMessage and onNotify.
 */
package com.baidu.platformsdk.pay.channel.generic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.platformsdk.pay.result.PayResult;

public abstract class MainThreadCallback<T> {

    // Delivers calls made off the main thread on the main looper
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public final void handleMessage(Message message) {
            // Exceptions thrown by a hook are printed and swallowed only on this posted path.
            // Direct calls on the main thread let them propagate to the caller.
            try {
                switch (message.what) {
                    case 1:
                        onMessage((String) message.obj);
                        break;
                    case 2:
                        onNotify();
                        break;
                    case 3:
                        // Payload order matches the array built in dispatchResult: the result
                        // first, then the data.
                        Object[] objArr = (Object[]) message.obj;
                        onResult((PayResult) objArr[0], (T) objArr[1]);
                        break;
                }
                super.handleMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected void onMessage(String str) {
    }

    protected void onNotify() {
    }

    protected abstract void onResult(PayResult payResult, T t);

    public final void dispatchNotify() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onNotify();
            return;
        }
        // Message codes 1, 2 and 3 stand for message, notify and result, and must match the switch
        // in the handler.
        Message message = new Message();
        message.what = 2;
        this.handler.sendMessage(message);
    }

    public final void dispatchResult(PayResult payResult, T t) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onResult(payResult, t);
            return;
        }
        Message message = new Message();
        message.what = 3;
        message.obj = new Object[]{payResult, t};
        this.handler.sendMessage(message);
    }

    public final void dispatchMessage(String str) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onMessage(str);
            return;
        }
        Message message = new Message();
        message.what = 1;
        message.obj = str;
        this.handler.sendMessage(message);
    }
}
