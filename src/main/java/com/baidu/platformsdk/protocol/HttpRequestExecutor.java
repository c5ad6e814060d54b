/*
 * Sends BaseRequest objects as HTTP POSTs and feeds the reply back into the request. request is
 * the entry point from the main thread: it queues the work on the cached pool, except that an
 * encrypt-type-4 request made while logged out first goes through the other executor, where an
 * init request and a guest login run synchronously before the real request is queued.
 * executeRequest is the blocking path on a worker thread: check the network, open the connection,
 * build the body, add headers, write, read a 2xx body into the request, then dispatch the
 * callback. doRequest repeats that path statically.
 */
package com.baidu.platformsdk.protocol;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.platformsdk.CallbackAdapter;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.login.GuestLoginRequest;
import com.baidu.platformsdk.task.RequestExecutor;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.NetworkUtils;
import com.baidu.platformsdk.utils.ThreadUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpRequestExecutor implements RequestExecutor {

  /**
   * Runs the init and guest-login steps inside request; getExecutor also exposes it to other code.
   */
  private static ExecutorService executor = ThreadUtils.createExecutor();

  /**
   * A cached thread pool creates threads as needed and reuses idle ones, so each submitted request
   * can block on its own connection without queuing behind others.
   */
  private static ExecutorService cachedPool = Executors.newCachedThreadPool();

  public static ICallback emptyCallback = new ICallback<Object>() {
    @Override
    public final void onCallback(int resultCode, String message, Object result) {
    }
  };

  /**
   * Once set by cancel it stays set for this instance; executeRequest checks it before writing the
   * body and after reading the reply, and on either hit only logs the cancel without dispatching
   * the callback.
   */
  public boolean cancelled = false;

  private HttpRequestExecutor() {
  }

  /**
   * Static variant of executeRequest that passes no callback to dispatchCallback, has no cancel
   * checks and does not test the calling thread.
   */
  public static <T> void doRequest(BaseRequest<T> request) {
    HttpURLConnection connection;

    new StringBuilder("REQUEST URL: ").append(request.getPath()).append("  REQUEST ACT: ")
      .append(request.action).append(" START");
    LogUtils.trace();
    connection = null;

      if (!NetworkUtils.isNetworkAvailable(request.context)) {
        LogUtils.error("PlatformSDK", "REQUEST ACT: " + (int) request.action + " Network Not Avaliable");
        request.setResult(-1, request.getNetErrorText());
        request.dispatchCallback(null);
      } else {

      try {
        connection = NetworkUtils.openConnection(new URL(request.getPath()));
        connection.setRequestMethod("POST");
        byte[] requestBody = request.buildRequestBody();
        if (requestBody == null) {
          request.setResult(Integer.MIN_VALUE, request.getErrorMessage("encode error"));
          request.dispatchCallback(null);
          return;
        }
          request.addCommonHeaders(connection);
          BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(connection.getOutputStream());
          bufferedOutputStream.write(requestBody);
          bufferedOutputStream.flush();
          bufferedOutputStream.close();
          int responseCode = connection.getResponseCode();

        if (responseCode >= 200 && responseCode < 300) {
          ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
          byte[] buf = new byte[512];
          for (InputStream inputStream = connection.getInputStream(); ; ) {
            int bufferLength = inputStream.read(buf);
            if (bufferLength == -1) {
              break;
            }
            byteArrayOutputStream.write(buf, 0, bufferLength);
          }
          byte[] responseData = byteArrayOutputStream.toByteArray();
          //Using byteArrayOutputStream.close() has no effect here
          byteArrayOutputStream.flush();
          byteArrayOutputStream.close();
          request.handleResponse(responseData);


        } else {
          LogUtils.error("PlatformSDK", "REQUEST ACT: " + (int) request.action + " HTTP ERR: " + responseCode);
          Integer.valueOf(responseCode);
          request.setResult(-1, request.getNetErrorText());
        }
      }catch (IOException e){
        HttpRequestExecutor.class.getSimpleName();

        LogUtils.trace();
        failRequest(request, null);
        e.printStackTrace();
        if(e instanceof SocketTimeoutException){
          LoginManager.InstanceHolder.instance.dispatchResult(request.action, request.getPath());
        }
      }catch (Exception e){
        HttpRequestExecutor.class.getSimpleName();
        LogUtils.trace();
        failWithMessage(request, null, e.getMessage());
        e.printStackTrace();
      }
      finally {
        closeConnection(connection);
      }

    }
  }

  private static <T> void failWithMessage(BaseRequest<T> request, ICallback<T> callback, String errorMsg) {
    request.setResult(Integer.MIN_VALUE, errorMsg);
    request.dispatchCallback(callback);
  }


  private static void closeConnection(HttpURLConnection httpURLConnection) {
    if (httpURLConnection != null) {
      httpURLConnection.disconnect();
    }
  }

  /**
   * Runs InitRequest synchronously until it succeeds. With no accountId the callback gets
   * Integer.MIN_VALUE and false is returned at once. A failure that came with a sys-url redirect
   * is retried; after the third retry, or on any other failure, the callback gets the result and
   * false is returned.
   */
  public static <T> boolean retryWithChannel(Context context, ICallback<T> callback) {
    if (TextUtils.isEmpty(ProtocolContext.getInstance().accountId)) {
      callback.onCallback(Integer.MIN_VALUE, null, null);
      return false;
    }
    int retryOfSysUrl = 0;
    boolean redirect = false;

    while (true) {

      HttpRequestExecutor hre = createInstance();
      InitRequest initRequest = InitRequest.create(context, redirect);
        // Runs on the calling thread with no callback; the outcome is read back from the request's
        // fields below.
        hre.executeRequest(initRequest, null);


      // The redirect flag reported by this attempt is passed into the next InitRequest.create.
      redirect = initRequest.redirectEnabled;
      if (initRequest.resultCode == 0) {
        // Success
        return true;
      }
      // Give up when not redirected or after more than 3 retries
      if (!initRequest.sysUrlRedirected || ++retryOfSysUrl > 3) {
        callback.onCallback(initRequest.resultCode, initRequest.message, null);
        return false;
      }
    }
  }

  public static ExecutorService getCachedPool() {
    return cachedPool;
  }

  /**
   * Runs one guest login synchronously on the calling thread; on failure the callback gets its
   * code and message and false is returned, with no retry.
   */
  public static <T> boolean sendSyncRequest(Context context, ICallback<T> callback) {
    HttpRequestExecutor hre = createInstance();
    GuestLoginRequest request = GuestLoginRequest.create(context);
      hre.executeRequest(request,null);


    if (request.resultCode == 0) {
      return true;
    }
    callback.onCallback(request.resultCode, request.message, null);
    return false;
  }

  public static ExecutorService getExecutor() {
    return executor;
  }

  /**
   * Wraps the callback once with CallbackAdapter, then runs executeRequest on the cached pool so
   * the blocking I/O leaves the caller's thread; if the pool refuses the task, the exception is
   * only printed and no callback runs.
   */
  private <T> void submitAsync(final BaseRequest<T> request, final ICallback<T> callback) {
      final ICallback callbackAdapter = CallbackAdapter.wrap(callback);
      try {
          this.cachedPool.submit(new Runnable() {
              @Override
              public final void run() {
                  HttpRequestExecutor.this.executeRequest(request,callbackAdapter);

              }
          });
      } catch (Exception localException) {
          localException.printStackTrace();
      }
  }

  public static HttpRequestExecutor create() {
    return new HttpRequestExecutor();
  }

  private static <T> void failRequest(BaseRequest<T> request, ICallback<T> callback) {
    request.setResult(-1, request.getNetErrorText());
    request.dispatchCallback(callback);
  }

  private static synchronized HttpRequestExecutor createInstance() {
    return new HttpRequestExecutor();
  }

  @Override
  public final void cancel() {
    this.cancelled = true;
  }

  /**
   * Must be called on the main thread; any other thread gets a RuntimeException, the mirror of
   * executeRequest's rule.
   */
  public final <T> void request(final BaseRequest<T> request, final ICallback<T> callback) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        throw new RuntimeException("This thread(non_ui) forbids invoke.");
    }
    ProtocolContext protocolContext = ProtocolContext.getInstance();
    boolean isLoggedOut = protocolContext.isLoggedOut();
    // Only encrypt type 4 needs a live session; other requests are queued at once even when logged
    // out.
    boolean sessionInvalid = request.encryptType == 4 && isLoggedOut;
    if (sessionInvalid) {
      this.executor.submit(new Runnable() {
        @Override
        public final void run() {
          ProtocolContext protocolContext = ProtocolContext.getInstance();
          // The state is read again on the executor because a login may have finished between
          // queuing and running this task.
          if (!protocolContext.isLoggedOut()) {
            // Session still valid
            submitAsync(request, callback);
            return;
          }

          // The request is sent only when both the init step and the guest login succeed; on
          // failure those steps have already called the callback (on the main thread).
          ICallback<T> mainCallback = CallbackAdapter.wrap(callback);
          // The && lets the guest login run only after init succeeded; the real request then gets
          // the original callback, which submitAsync wraps itself.
          if (HttpRequestExecutor.retryWithChannel(request.context, mainCallback) && HttpRequestExecutor
              .sendSyncRequest(request.context, mainCallback)) {
            submitAsync(request, callback);
          }
        }
      });
    } else {
      submitAsync(request, callback);
    }
  }

  /**
   * Blocks until the exchange ends, so it must not run on the main thread; the callback is stored
   * on the request before anything is sent.
   */
  public final <T> void executeRequest(BaseRequest<T> request,ICallback<T> callback) {
      if(Looper.myLooper() == Looper.getMainLooper()){
          throw new RuntimeException("This thread(ui) forbids invoke.");
      }
      HttpURLConnection httpURLConnection;
      request.callback = callback;
      new StringBuilder("REQUEST URL: ").append(request.getPath()).append("  REQUEST ACT: ")
              .append(request.action).append(" START");
      LogUtils.trace();
      httpURLConnection = null;

      // With no network no connection is opened; the request gets result -1 and the net error
      // text.
      if (!NetworkUtils.isNetworkAvailable(request.context)) {
          LogUtils.error("PlatformSDK", "REQUEST ACT: " +(int) request.action + " Network Not Avaliable");
          request.setResult(-1, request.getNetErrorText());
          request.dispatchCallback(callback);
      } else {

          try {
              httpURLConnection = NetworkUtils.openConnection(new URL(request.getPath()));

              httpURLConnection.setRequestMethod("POST");
              byte[] requestBody = request.buildRequestBody();

              // A null body means encoding failed; the result becomes Integer.MIN_VALUE and the
              // method returns before any bytes are written, while the finally still disconnects.
              if (requestBody == null) {
                  request.setResult(Integer.MIN_VALUE, request.getErrorMessage("encode error"));
                  request.dispatchCallback(callback);
                  return;
              }
              request.addCommonHeaders(httpURLConnection);
              if (this.cancelled) {
                 BaseRequest.logCancel();
              } else {
                  OutputStream outputStream = new BufferedOutputStream(httpURLConnection.getOutputStream());
                  outputStream.write(requestBody);
                  outputStream.flush();
                  outputStream.close();

                  int responseCode = httpURLConnection.getResponseCode();
                  // Only statuses 200 to 299 count as success; any other, such as 404 or 500,
                  // becomes result -1 with the net error text.
                  if (responseCode >= 200 && responseCode < 300) {
                      int bufferLength = 0;
                      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                      byte[] buf = new byte[512];
                      InputStream is = httpURLConnection.getInputStream();
                      while ((bufferLength = is.read(buf)) != -1) {
                          buffer.write(buf, 0, bufferLength);
                      }

                      byte[] responseData = buffer.toByteArray();
                      buffer.flush();
                      buffer.close();

                      // A cancel during the transfer drops the reply: the request never receives
                      // the bytes and no callback runs.
                      if (this.cancelled) {
                          BaseRequest.logCancel();
                      } else {
                          request.handleResponse(responseData);
                          // When handleResponse has set assistShown the callback is not dispatched
                          // here; otherwise it fires with the result handleResponse stored.
                          if (!request.assistShown) {
                              request.dispatchCallback(callback);
                          }

                      }
                  } else {
                      LogUtils.error("PlatformSDK", "REQUEST ACT: " + (int) request.action + " HTTP ERR: " + responseCode);
                      Integer.valueOf(responseCode);
                      request.setResult(-1, request.getNetErrorText());
                      request.dispatchCallback(callback);
                  }

              }
          } catch (IOException e) {
              HttpRequestExecutor.class.getSimpleName();
              LogUtils.trace();
              // Any IOException, timeouts included, fails the request with -1 and the net error
              // text; a timeout also reports the action and URL to LoginManager.
              failRequest(request, callback);
              e.printStackTrace();
              if (e instanceof SocketTimeoutException) {
                  LoginManager.InstanceHolder.instance.dispatchResult(request.action, request.getPath());
              }
          } catch (Exception e) {
              HttpRequestExecutor.class.getSimpleName();
              LogUtils.trace();
              // Other exceptions end with Integer.MIN_VALUE and the exception's own message as the
              // text.
              failWithMessage(request, callback, e.getMessage());
              e.printStackTrace();
          } finally {
              // Disconnects on every path that opened a connection, including the early return for
              // a null body.
              closeConnection(httpURLConnection);
          }
      }

  }
}
