/*
 * Fetches a URL with HTTP GET and returns the body decoded as UTF-8, with 5-second connect and
 * read timeouts; any failure propagates to the caller.
 */
package com.android.autoUpdate;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求
 */
public class NetworkTool {

	/** GET url，返回内容；失败时抛出异常 */
	public static String getContent(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			// The finally block disconnects even when reading throws, and the exception still
			// reaches the caller.
			conn.disconnect();
		}
	}
}
