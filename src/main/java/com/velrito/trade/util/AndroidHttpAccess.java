package com.velrito.trade.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP POST of a form (UTF-8) for the SDK's server requests. Call it off the main thread.
 */
public class AndroidHttpAccess {

	/**
	 * 5 seconds each, first for connecting and then for reading.
	 */
	private static final int TIMEOUT = 5000;

	/**
	 * Posts params as a form body, with the headers when given. Returns the answer's body, or null
	 * when the request fails or the answer's status is not 2xx.
	 */
	public static String httpPost(String url, Map<String, String> headers, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// The '&' goes only between pairs: a=1&b=2.
					if (body.length() > 0) {
						body.append('&');
					}
					// A missing value (e.g. no role id) is sent empty.
					String value = entry.getValue() == null ? "" : entry.getValue();
					// Keys and values are form-encoded, so a space becomes "+".
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(value, "UTF-8"));
				}
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// These headers are set after Content-Type, so a Content-Type given here replaces it.
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					conn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status outside 200 to 299 gives null, the same as a failed connection, and its
			// body is not read.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early null return.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
