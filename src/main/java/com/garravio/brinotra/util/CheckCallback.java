/*
 * Reads the server's {"m","msg"} envelope. checkHttpResult returns m and shows msg in a toast on
 * failure, and getMessage supplies a default text when msg is empty.
 */
package com.garravio.brinotra.util;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 服务器返回 {"m":code,"msg":...}，m 为 1 表示成功。
 */
public class CheckCallback {

	/**
	 * @return 返回的 m 值，1 - 成功；没有 m 时为 -1。失败时提示服务器的信息。
	 */
	public static int checkHttpResult(Context context, JSONObject jsonObject) {
		if (jsonObject == null) {
			return -1;
		}
		// A missing or non-numeric m gives -1.
		int m = jsonObject.optInt("m", -1);
		// Only a non-empty msg is shown, so a failure without msg stays silent here.
		if (m != 1 && !TextUtils.isEmpty(jsonObject.optString("msg"))) {
			Toast(context, jsonObject);
		}
		return m;
	}

	/**
	 * 服务器返回的提示信息
	 */
	public static String getMessage(Context context, JSONObject jsonObject) {
		String msg = "";
		if (jsonObject != null) {
			msg = jsonObject.optString("msg");
		}
		// The literal text "null" counts as empty too, which covers a JSON null that optString
		// turns into "null".
		if (TextUtils.isEmpty(msg) || msg.equals("null")) {
			msg = "加载失败，请稍后再试";
		}
		return msg;
	}

	public static void Toast(Context context, JSONObject jsonObject) {
		android.widget.Toast.makeText(context, getMessage(context, jsonObject), android.widget.Toast.LENGTH_SHORT).show();
	}
}
