/*
 * Wraps one private SharedPreferences file behind a lazily created singleton with typed get and
 * put helpers. Two static helpers use a separate bdp_pref file for authentication state. Getters
 * return "", 0 or false for missing keys, and each write commits synchronously and returns whether
 * the commit succeeded.
 */
package com.baidu.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * preference store
 * 
 */
public final class PreferenceStore {
	private static PreferenceStore instance;
	public final SharedPreferences prefs;
	private final int mode = Context.MODE_PRIVATE;

	private PreferenceStore(Context context, String name) {
		prefs = context.getSharedPreferences(name, mode);
	}

	/**
	 * Only the first call's context is used to open the file; later calls return the same store
	 * whatever context they pass.
	 */
	public static PreferenceStore getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceStore(context, "com_baidu_shared_preferences");
		}
		return instance;
	}

	public static void saveAuthenticateState(Context context, String key, String value) {
		SharedPreferences share = context.getSharedPreferences("bdp" + "_pref", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = share.edit();

		// Keys are stored as authenticate_state followed by the given key; for example, key 1
		// becomes authenticate_state1.
		editor.putString("authenticate_state" + key, value);

		editor.commit();
	}

	public static int getAuthenticateVersion(Context context) {
		SharedPreferences share = context.getSharedPreferences("bdp" + "_pref", Context.MODE_PRIVATE);
		// Returns 0 when no version has been stored in bdp_pref.
		int version = share.getInt("authenticate_version", 0);
		return version;
	}

    
    public final String getString(String key) {
        return prefs.getString(key, "");
    }
    
    public final boolean putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        return editor.commit();
    }
    
    public final boolean putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        return editor.commit();
    }
    
    public final boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }
    
    public final long getLong(String key) {
        return prefs.getLong(key, 0L);
    }
    
    public final boolean getBoolean(String key){
    	return prefs.getBoolean(key, false);
    }
    
    public final boolean contains(String key) {
        return prefs.contains(key);
    }

    public final boolean remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        return editor.commit();
    }
    
}
