/*
 * Stores JSONObject values as UTF-8 text in app-private files and reads them back, turning
 * failures into false or null instead of exceptions. A shared ThreadUtils executor lets subclasses
 * run work off the calling thread.
 */
package com.baidu.platformsdk.account;

import android.content.Context;

import com.baidu.platformsdk.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class JsonFiles {

	private static ExecutorService executor;

	static {
		executor = ThreadUtils.getExecutor();
	}

	/**
	 * 线程池异步
	 */
	protected static void runAsync(Runnable runnable) {
		// The Future from submit is dropped, so callers cannot wait on the task, and exceptions it
		// throws stay unseen in that Future.
		executor.submit(runnable);
	}

	protected JsonFiles() {
	}

	public static boolean saveJson(Context context, JSONObject jsonObject, String fileId) {
		boolean result = false;
		FileOutputStream stream;
		try {
			// MODE_PRIVATE replaces any existing file with this id; true only after write and
			// close both succeed.
			stream = context.openFileOutput(fileId, Context.MODE_PRIVATE);
			stream.write(jsonObject.toString().getBytes("utf-8"));
			stream.close();
			result = true;
		} catch (Exception e) {

		}
		return result;
	}

	public static JSONObject readJson(InputStream stream) {
		try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			// Reads 128-byte chunks to end of stream, then closes the caller's stream; any read or
			// parse error yields null.
			byte[] buffer = new byte[128];
			int len;
			while ((len = stream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			stream.close();
			String content = new String(outStream.toByteArray(), "utf-8");
			JSONObject jsonObject = new JSONObject(content);
			return jsonObject;
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONObject loadJson(Context context, String fileId) {
		try {
			// A missing file makes openFileInput throw, giving null like invalid content.
			FileInputStream stream = context.openFileInput(fileId);
			JSONObject txt = readJson(stream);
			return txt;
		} catch (Exception e) {
			return null;
		}
	}
}
