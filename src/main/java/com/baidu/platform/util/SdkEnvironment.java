/*
 * Collects environment helpers for the SDK: unit conversion, fixed external-storage paths and file
 * names, the game version, status bar height, channel id, local IP address, and a platform type
 * from manifest meta-data. Lookups that need a context use the one SdkManager holds. Several of
 * them turn failures into a fallback value such as -1, 0 or an empty string.
 */
package com.baidu.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platform.SdkManager;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * SDK路径
 * 
 */
public class SdkEnvironment {
	private static Logger log = Logger.getLogger(SdkEnvironment.class.getName());
	
	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5 px.
		return (int)(dp * density + 0.5f);
	}

    /**
     * These paths are built once when the class loads, from the external storage directory at that
     * moment.
     */
    public static String cachePath = Environment.getExternalStorageDirectory() + "/com.baidu.gamesdk/sdk/cache/";
    public static String downloadPath = Environment.getExternalStorageDirectory() + "/com.baidu.gamesdk/sdk/download/";
    public static String relativeDownloadPath = "/com.baidu.gamesdk/sdk/download";
    public static String uploadPath = Environment.getExternalStorageDirectory() + "/com.baidu.gamesdk/sdk/upload/";
    public static String landscapeLogoFile = "logoinfo_landscape.txt";
    public static String portraitLogoFile = "logoinfo_portrait.txt";
    public static String adInfoFile = "adinfo.txt";

    public static String getGameVersion() {
        return DeviceUtil.getAppVersionName();
    }
    
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
    
    public static int getStatusBarHeight(Context context) {
    	int statusBarHeight = -1;  
    	try {  
    		// Reads the status bar height resource id by reflection on the internal dimen class,
    		// and returns -1 if any step fails.
    		Class<?> c = Class.forName("com.android.internal.R$dimen");  
    		Object o = c.newInstance();  
    		Field field = c.getField("status_bar_height");  
    		int x = Integer.parseInt(field.get(o).toString());  
    		statusBarHeight = context.getResources().getDimensionPixelSize(x);  
    	} catch (Exception e) {  
    		e.printStackTrace();  
    	}  
    	return statusBarHeight;
    }
    
    
    /**
     * The platform's pages need the context BDGameSDK.init/onResume gave.
     */
    public static void check() {
        // Call this before opening platform pages; it throws IllegalStateException when SdkManager
        // has no context.
        if (SdkManager.getInstance().context == null) {
            throw new IllegalStateException("BDGameSDK is not initialised");
        }
    }

    public static String getChannelId() {
        // 返回渠道号
    	Context mContext = SdkManager.getInstance().context;
        String channelId;
        SharedPreferences settings = mContext.getSharedPreferences("channelid", Context.MODE_PRIVATE);
        channelId = settings.getString("channelid", null);
        // The channel is resolved once and cached in the channelid preferences file. A null or
        // empty value from BDGameSDK falls back to 60000, and later calls return the stored value
        // without asking BDGameSDK again.
        if (channelId == null) {
            channelId = BDGameSDK.getChannel(mContext);
            if (channelId == null || channelId.equals("")) {
                channelId = "60000";
            }
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("channelid", channelId);
            editor.commit();
        }
        return channelId;
    }

    public static String getIpAddress() {
    	try {
			Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
			while (enNetI.hasMoreElements()) {
				NetworkInterface netI = enNetI.nextElement();
				Enumeration<InetAddress> enumIp = netI.getInetAddresses();
				while (enumIp.hasMoreElements()) {
					InetAddress inetAddress = (InetAddress) enumIp.nextElement();
					// Returns the first non-loopback address in interface order, which may be IPv4
					// or IPv6; an empty string means none was found or the listing failed.
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
		}
    	return "";
    }
    
    public static int getPlatformType(){
    	try{
    		Context context = SdkManager.getInstance().context;
        	ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
        			PackageManager.GET_META_DATA);
        	
        	// Missing meta-data or any lookup failure yields 0.
        	int mPlatformType = applicationInfo.metaData.getInt("BDPlatformType", 0);        	
        	return mPlatformType;        	
    	}
    	catch(Exception e){
    		return 0;
    	}
    	
    }
}
