/*
 * A static front over the platform SDK singleton for init, login, logout, payment, order and
 * real-name queries, server time, the user center, the toolbar and events. Most methods pass
 * straight through to PlatformSdk.getInstance(). The nested ICallback classes turn platform result
 * codes into the game SDK's IResponse codes. They also hand successful logins to LoginNotifier,
 * and clearUserSession resets the unified reporter's user id. init must run before the other
 * calls, because it gives the platform its app id, key, channel, environment and orientation.
 */
package com.baidu.gamesdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.bdunion.BDUnionSDK;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platform.GamePlatform;
import com.baidu.platform.PlatformCallbacks;
import com.baidu.platform.util.SdkEnvironment;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.LoginStateListener;
import com.baidu.platformsdk.OrderStatus;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.PlatformSdk;
import com.baidu.platformsdk.ResultListener;
import com.baidu.platformsdk.SdkConstants;
import com.baidu.platformsdk.protocol.SwitchConfig;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public final class SdkFacade {
	public static boolean enabled = true;
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	static Intent launchIntent;

	/**
	 * Used as the account-change listener: only a code of 0 leads to a login-success dispatch, and
	 * other codes are only logged.
	 */
	static final class ChangerCallback implements ICallback {
		private Activity activity;
		private IResponse<Void> response;

		private ChangerCallback(Activity activity, IResponse<Void> response) {
			this.activity = activity;
			this.response = response;
		}

		public static ChangerCallback create(Activity activity, IResponse<Void> response) {
			return new ChangerCallback(activity, response);
		}

		@Override
		public void onCallback(int code, String message, Object data) {
			Log.i("Changer", "onCallback arg0 :" + code);
            if (code == 0) {
                LoginNotifier.dispatchLoginSuccess(activity, response);
            }
        }
    }

	/**
	 * Connects login-state events to a LoginInterceptor. An invalid login state is handled as a
	 * new login request, and the switch callback adds or removes this object as the platform's
	 * login-state listener.
	 */
	public static final class DefaultSessionListener implements SessionListener, LoginStateListener {
		private LoginInterceptor listener;
		private Context context;
		
		public DefaultSessionListener(Context context, LoginInterceptor li) {
			listener = li;
			this.context = context;
		}

		@Override
		public void onLogin(Context context) {
			if (listener != null) {
				// With no interceptor, login requests are ignored.
				listener.intercept(context, this);
			}
		}

		@Override
		public void onDestroy() {
			PlatformSdk.getInstance().release();
		}

		@Override
		public void onSwitchChanged(boolean enabled) {
            PlatformSdk.getInstance();
            if (enabled) {
                PlatformSdk.setLoginStateListener(this);
			} else {
                PlatformSdk.setLoginStateListener((LoginStateListener) null);
			}
		}

		@Override
		public String getChannelCode() {
			// A fixed value, whatever the context or platform state.
			return "91";
		}

		@Override
		public void onLoginStateInvalid(Context context) {
			onLogin(context);
		}
		
	}
	
	/**
	 * Passes the platform's code, message and data to the response unchanged, and does nothing
	 * when the response is null.
	 */
	static final class ResponseCallback<T> implements ICallback<T> {
		private IResponse<T> response;

		public static ICallback<Integer> create(IResponse<Integer> response) {
			return new ResponseCallback<Integer>(response);
		}
		
		private ResponseCallback(IResponse<T> response) {
			this.response = response;
		}
		
		@Override
		public void onCallback(int code, String message, T data) {
			if (response != null) {
				response.onResponse(code, message, data);
			}
		}
	}

	/**
	 * Used for the user center. mode is set to 1 in the constructor, so a failure gets a -21
	 * response only when its message equals the localized account-authentication-failed string.
	 * Other failures get no response.
	 */
	static final class LoginCallback implements ICallback {
        private Context context;

        private IResponse<Void> response;
        private int mode;

        private LoginCallback(Context context, IResponse<Void> r) {
            response = r;
            this.context = context;
            this.mode = 1;
        }

        public static LoginCallback create(Context context, IResponse<Void> response) {
            return new LoginCallback(context, response);
        }

        @Override
        public void onCallback(int code, String message, Object data) {
            try {
                Log.i("Changer", "onCallback arg0 :" + code);
                // Code 0 counts as a login success, whatever the message.
                if (code == 0) {
                    LoginNotifier.dispatchLoginSuccess(context, response);
					return;
                } else {
                   if (this.mode == 1) {
                        if (message.equals(ResUtil.getString(context, "bdp_account_authenticate_failed"))) {
							if (response != null) {
                                response.onResponse(-21, message, null);
								return;
							}
						}
                    } else if (this.mode == 2) {
                        clearUserSession(context);
                        if (response != null) {
                            response.onResponse(-21, ResUtil.getString(context, "bd_game_login_user_cancel"), null);
						}
					}
                }
			}catch(Exception e){
				// Exceptions raised while handling the result are printed and not passed on to the
				// response.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ends the platform session and also resets the user id on the unified reporter, so later
	 * reports are not tied to the old user.
	 */
	public static void clearUserSession(final Context context) {
        PlatformSdk.getInstance().clearSession(context);
        BDUnionSDK.getReporter().setUserUniqueId("");
    }

	/**
	 * Maps platform payment codes to game codes. Example: -3001 becomes -30, -3002 becomes -31, 0
	 * stays 0, and any other code, such as -5, becomes -32. The order info is passed through in
	 * every case.
	 */
	static final class PayCallback implements ICallback {
		private IResponse<PayOrderInfo> response;
		
		public static PayCallback create(IResponse<PayOrderInfo> response) {
			return new PayCallback(response);
		}
		
		private PayCallback(IResponse<PayOrderInfo> response) {
			this.response = response;
		}
		
		@Override
		public void onCallback(int code, String message, Object data) {
			PayOrderInfo pi = (PayOrderInfo) data;
			if (response != null) {
				int result = 0;
				switch (code) {
				case -3001:
					result = -30;
					break;
				case -3002:
					result = -31;
					break;
				case 0:
					result = code;
					break;
				default:
					result = -32;
					break;
				}
				response.onResponse(result, message, pi);
			}
		}
	}

	/**
	 * Runs after the forced login in pay(). On success it refreshes the login state and then
	 * starts the same payment with the saved order info. On failure it reports -30 with the
	 * original order info.
	 */
	static final class PayLoginCallback implements ICallback {
        private Context context;
        private String orderParams;
        private PayOrderInfo info;
        private IResponse<PayOrderInfo> response;

        PayLoginCallback(Context context, PayOrderInfo info, String orderParams,
                         IResponse<PayOrderInfo> response) {
            this.context = context;
            this.info = info;
            this.orderParams = orderParams;
            this.response = response;
        }

        @Override
        public void onCallback(int code, String message, Object data) {
			if (code == 0) {
                LoginNotifier.refreshLoginState(context);
                PlatformSdk.getInstance().pay(context, info, orderParams, PayCallback.create(response));
			} else {
				if(response!=null){
					response.onResponse(-30, message, info);
				}
			}
		}
    }

    /**
     * Both branches give the response the platform's code unchanged, together with the OrderStatus
     * from the callback data.
     */
    static final class UserInfoCallback implements ICallback {
        private IResponse<OrderStatus> response;

        private UserInfoCallback(IResponse<OrderStatus> r) {
            response = r;
        }

        public static UserInfoCallback create(IResponse<OrderStatus> response) {
            return new UserInfoCallback(response);
        }

        @Override
        public void onCallback(int code, String message, Object data) {
            OrderStatus pi = (OrderStatus) data;
            if (response != null) {
                if (code != 0) {
                    response.onResponse(code, message, pi);
                } else {
                    response.onResponse(0, message, pi);
                }
            }
        }
    }
	static final class UnionLoginCallback implements ICallback {

        private Context context;
        private IResponse<Void> response;

        private UnionLoginCallback(Context context, IResponse<Void> response) {
            this.response = response;
            this.context = context;
        }

        public static UnionLoginCallback create(Context context, IResponse<Void> response) {
            return new UnionLoginCallback(context, response);
        }

        @Override
        public void onCallback(int code, String message, Object data) {
            // On success the reporter's user id is set to the user's uid. Platform code -1002
            // becomes -20 and -1001 becomes -21. Any other failure gets no response.
            if (code==0) {
                LoginNotifier.dispatchLoginSuccess(context, response);
                BDUnionSDK.getReporter().setUserUniqueId(BDGameSDK.getLoginUid());
            } else if (code == -1002) {
				if (response != null) {
                    response.onResponse(-20, message, null);
				}
			} else if (code == -1001) {
				if (response != null) {
                    response.onResponse(-21, message, null);
				}
			}
		}
	}
	
	public static String getAccessToken(Context activity) {
        return PlatformSdk.getInstance().getAccessToken(activity);
	}

	public static String getAdPlaceId(final BDGameSDK.AdPlaceIdType idType) {
		return GamePlatform.getAdPlaceId(idType);
	}

    /**
     * 获取渠道号
     */
    public static String getChannelId() {
        return PlatformSdk.getInstance().getChannelId();
    }

    public static BDPlatformUser getCurrentUser(Context activity) {
        return PlatformSdk.getInstance().getCurrentUser(activity);
    }

    /**
	 * 获取服务器时间
	 *
     * @param response 获取结果的回调参数
	 */
	public static boolean getServerTime(IResponse<Long> response) {
        // The server time comes back asynchronously through the response; the returned boolean is
        // the platform call's own result.
        return PlatformSdk.getInstance().getServerTime(new ResponseCallback<>(response));
	}

	public static String getSessionId() {
        return PlatformSdk.getInstance().getSessionId();
	}

	public static String getUserId() {
        return BDGameSDK.getLoginUid();
	}

    public static void init(Context context, BDGameSDKSetting bdGameSDKSetting) {

        PlatformSdk.getInstance();
        Log.i("OPlatform", "Version: " + PlatformSdk.getVersion());

        PlatformSdk.getInstance();
        SdkConstants constants = new SdkConstants();

        constants.appId = bdGameSDKSetting.getAppID();
        constants.appKey = bdGameSDKSetting.getAppKey();
        constants.channel = SdkEnvironment.getChannelId();

        // Only the DEBUG domain selects the debug environment; any other value, null included,
        // selects release.
        constants.domain = BDGameSDKSetting.Domain.DEBUG.equals(bdGameSDKSetting.getDomain()) ? SdkConstants.Environment.DEBUG : SdkConstants.Environment.RELEASE;
        // Portrait maps to 1 and every other orientation to 0.
        constants.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT.equals(bdGameSDKSetting.getOrientation()) ? 1 : 0);
        PlatformSdk.init(context, constants);

        PlatformSdk.getInstance();
        PlatformSdk.setResultListener(new ResultListener() {
            @Override
            public final void onResult(int type, String url) {
                Hashtable<String, String> ht = new Hashtable<>();
                ht.put("act", String.valueOf(type));
                ht.put("url", url);
            }
        });
	}

    public static void prepareAds() {
        SdkStateHolder state = SdkStateHolder.Holder.INSTANCE;
    }

    public static void preload() {
        // Reads the holder's singleton, which forces the holder class to initialize on first use.
        // The value itself is not used.
        SdkStateHolder state = SdkStateHolder.Holder.INSTANCE;
	}

    public static boolean pay(Context context, PayOrderInfo payOrderInfo, String str, IResponse<PayOrderInfo> response) {
        BDPlatformUser user = PlatformSdk.getInstance().getCurrentUser(context);
        SwitchConfig switchConfig = SwitchConfig.SingletonHolder.INSTANCE;
        // The guest-pay switch comes from the SwitchConfig field exitShow and counts as "1" when
        // that field is empty.
        String guestPaySwitch = !TextUtils.isEmpty(switchConfig.exitShow) ? switchConfig.exitShow : "1";
        // When the switch is "0" and the current user is a guest, payment waits for a login in
        // mode 3. This method then returns true at once, and PayLoginCallback starts the payment
        // later.
        if (guestPaySwitch.equals("0") && user != null && user.isGuest()) {
            PlatformSdk.getInstance().login(context, new PayLoginCallback(context, payOrderInfo, str, response), 3);
            return true;
        }
        return PlatformSdk.getInstance().pay(context, payOrderInfo, str, PayCallback.create(response));
	}

	/**
	 * 轮询订单支付状态
	 *
     * @param orderId 订单Id
     * @param response 获取结果的回调参数
	 */
	public static boolean fetchOrderStatus(Context context, String orderId, IResponse<OrderStatus> response) {
        return PlatformSdk.getInstance().queryOrderStatus(context, orderId, UserInfoCallback.create(response));
    }

	public static void syncServerTime(IResponse<Long> response) {
        PlatformSdk.getInstance().syncServerTime(new ResponseCallback<>(response));
	}

	public static boolean isAdSdkAvailable() {
		try {
			// The ad SDK counts as present when its view class can be loaded by name; the class is
			// not used here.
			Class.forName("com.baidu.mobads.AdView");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public static boolean isPayEnabled() {
        return PlatformSdk.getInstance().isPayEnabled();
	}

	/**
	 * 是否已完成实名验证
     *
     * @param response 获取结果的回调参数
	 */
	public static boolean isRealNameVerified(Context activity, IResponse<Integer> response) {
        return PlatformSdk.getInstance().queryRealNameStatus(activity, ResponseCallback.create(response));
    }

    public static boolean isSdkReady() {
        return PlatformSdk.getInstance().isReady();
	}
	
	public static void login(Context context, IResponse<Void> response) {
        // Mode 1 login; UnionLoginCallback maps the result codes and also sets the reporter's user
        // id.
        PlatformSdk.getInstance().login(context, UnionLoginCallback.create(context, response), 1);
    }

	public static void logout(Context context, IResponse<Void> response) {
        PlatformSdk.getInstance().logout(context, new ResponseCallback<Void>(response));
    }

    public static void openUserCenter(Context context, IResponse<Void> response) {
        PlatformSdk.getInstance().showUserCenter(context, LoginCallback.create(context, response));
    }

    public static void registerAccountListener(Activity activity, IResponse<Void> response) {
        PlatformSdk platformSdk = PlatformSdk.getInstance();
        ChangerCallback callback = ChangerCallback.create(activity, response);
        // Replaces any earlier listener in the static PlatformCallbacks field, so only the most
        // recent activity and response get account changes.
        PlatformCallbacks.accountListener = new PlatformSdk.AccountChangeCallback(platformSdk, callback);
	}

	public static void onDestroy(Context context){
        PlatformSdk.getInstance().onDestroy(context);
	}
	
	public static void onExit() {
	}

    public static void onStart(Context context) {
        PlatformSdk.getInstance().onStart(context);
    }

    public static void confirmExit(Context context, IResponse<Void> response) {
        PlatformSdk.getInstance().confirmExit(context, new ResponseCallback<Void>(response));
    }

    public static void showToolbar(Context context) {
        PlatformSdk.getInstance().showToolbar(context);
    }

    public static void trackEvent(Context context, String s, Map<String, String> map) {
        String message;
        Exception error;
        // An empty event id or an empty map is logged as an error and no event is sent.
        if (!TextUtils.isEmpty(s) && !map.isEmpty() && map.size() != 0) {
            message = "Exception: eventId or map is error";
            try {
                // The string map becomes a JSON object with one string member per entry. If
                // conversion or sending throws, the exception is logged under the "bdp_ontag" tag.
                JSONObject jSONObject = new JSONObject(map);
                PlatformSdk.getInstance().onTag(context, s, jSONObject);
                return;
            } catch (Exception e) {
                error = e;
            }
        } else {
            message = "Exception: eventId or map is empty";
            error = new Exception();
        }
        Log.e("bdp_ontag", message, error);
    }

	public static boolean isFloatViewShowing() {
        return PlatformSdk.getInstance().isFloatViewShowing();
	}
}
