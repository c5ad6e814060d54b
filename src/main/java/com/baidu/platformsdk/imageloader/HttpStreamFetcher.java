/*
 * Opens an image URL over HttpURLConnection and returns the response body stream, following up to
 * five 3xx redirects by their Location header. On an error status, the error body is read and
 * closed before the original IOException is rethrown.
 */
package com.baidu.platformsdk.imageloader;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 基于http协议的图片加载器，支持重定向。
 */
public final class HttpStreamFetcher extends ImageDownloader {

	private int connectTimeout = 5000; // milliseconds
	private int readTimeout = 20000; // milliseconds

	@Override
	public InputStream fetch(String urlString) throws IOException {
		HttpURLConnection conn = openConnection(urlString);
		int redirectCount = 0;

		int code = conn.getResponseCode();
		// code / 100 == 3 matches any 3xx status. After five hops the last response is used as is,
		// so a sixth redirect reaches getInputStream.
		while ((code / 100) == 3 && redirectCount < 5) {
			String location = conn.getHeaderField("Location");
			conn = openConnection(location);
			code = conn.getResponseCode();
			redirectCount++;
		}
		try {
			return conn.getInputStream();
		} catch (IOException e) {
			InputStream es = conn.getErrorStream();
			if (es == null) {
				throw e;
			}
			// Reading the error body to its end and closing it lets HttpURLConnection reuse the
			// underlying connection.
			byte[] bits = new byte[32 * 1024];
			try {
				while (es.read(bits, 0, bits.length) != -1) {
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				IoUtils.closeSilently(es);
			}
			throw e;
		}
	}

	private HttpURLConnection openConnection(String urlString)
			throws IOException {
		// Characters outside the allowed set are percent-encoded, so a space becomes %20. '%'
		// itself is allowed, so existing escapes are not encoded twice.
		urlString = Uri.encode(urlString, "@#&=*+-_.,:!?()/~'%");
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		return conn;
	}
}
