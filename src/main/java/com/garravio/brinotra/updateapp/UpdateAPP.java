/*
 * Asks the server for the latest version number and compares it with the installed version code.
 * The listener hears whether the server's number is higher. With showUi, the user is either asked
 * to update or told the app is current, and a confirmed update opens the stored download URL.
 */
package com.garravio.brinotra.updateapp;

import android.content.Context;
import android.widget.Toast;

import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检查：CHECK_VERSION 返回 d.vc（最新版本号）和 d.url（下载地址），版本号大于本机即有新版本。
 */
public class UpdateAPP {

	private Context mContext;
	/**
	 * Set by checkIsNew only when a newer version is found; updateApp opens whatever this field
	 * holds.
	 */
	private String downloadUrl = "";

	public UpdateAPP(Context context) {
		mContext = context;
	}

	/**
	 * @param showUi true 时有新版本弹框询问、没有新版本提示“已是最新版本”
	 */
	public void checkIsNew(final boolean showUi, final IsUpdateAppListener listener) {
		WebAPI.getInstance(mContext).requestPost(Constant.CHECK_VERSION, new HashMap<String, String>(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							if (CheckCallback.checkHttpResult(mContext, json) != 1) {
								// A failed result returns before the listener is called, just as a
								// network error does.
								return;
							}
							JSONObject d = json.optJSONObject("d");
							int newCode = d == null ? 0 : d.optInt("vc");
							int code = 0;
							try {
								// An unparsable local code stays 0, so any positive server code
								// counts as newer.
								code = Integer.parseInt(SystemInfoUtil.getVersionCode(mContext));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							// E.g. server vc 25 against local 24 gives true, and equal codes give
							// false.
							boolean isUpdate = newCode > code;
							if (isUpdate) {
								downloadUrl = d.optString("url");
							}
							listener.isOnUpdate(isUpdate);
							if (showUi) {
								if (isUpdate) {
									new LoadingDialog().alertDialogCallback(mContext, "版本更新", "发现新版本，是否更新？", "更新", "以后再说",
											new LoadingDialog.CallbackListener() {
												@Override
												public void callback(int type) {
													if (type == 1) {
														updateApp(true);
													}
												}
											});
								} else {
									Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Common.println("checkIsNew error");
					}
				});
	}

	/**
	 * 打开新版本的下载地址
	 * @param showUi true 时先提示“正在打开下载页面”
	 */
	public void updateApp(boolean showUi) {
		if (showUi) {
			Toast.makeText(mContext, "正在打开下载页面", Toast.LENGTH_SHORT).show();
		}
		// With showUi false, this opens the URL without any toast.
		Common.openUrl(mContext, downloadUrl);
	}

	public interface IsUpdateAppListener {
		void isOnUpdate(boolean isUpdate);
	}
}
