/*
 * Encodes name/value pairs as a UTF-8 form body, sends it in one fixed-length POST and reads the
 * whole answer into memory before decoding it. The call blocks, so it must not run on the main
 * thread. Any exception, including the one getInputStream throws for an error status, is logged
 * and turned into "". Callers therefore cannot tell a failure from an empty body.
 */
package com.garravio.brinotra.connection;

import android.content.Context;

import com.garravio.brinotra.util.Common;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Synchronous form POST for callers already on a worker thread.
 */
public class HttpConnection {
	/**
	 * Used for both the connect and the read timeouts, in milliseconds.
	 */
	private static final int TIME_OUT = 20000;
	private Context context;

	public HttpConnection(Context context) {
		this.context = context;
	}

	/**
	 * Posts params as application/x-www-form-urlencoded (UTF-8) and returns the answer's body as
	 * UTF-8 text, or "" when the request fails.
	 */
	public String httpPostData(String uri, List<BasicNameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (BasicNameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				// A null value is sent as empty, so the pair ("a", null) becomes "a=".
				String value = pair.getValue() == null ? "" : pair.getValue();
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
			// The length is taken from the encoded bytes, not the characters, so
			// setFixedLengthStreamingMode matches what is actually written.
			byte[] data = body.toString().getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.flush();
			out.close();

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
			in.close();
			return new String(result.toByteArray(), "UTF-8");
		} catch (Exception e) {
			Common.println("httpPostData " + uri + " 失败: " + e);
			return "";
		} finally {
			// Runs on success and on failure alike, so the connection is always released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
