/*
 * Ends this device's mall internet authorization by posting INTERNET_AUTH_EXIT with no parameters
 * of its own. The reply is only logged, and errors are ignored.
 */
package com.garravio.brinotra.internet;

import android.content.Context;

import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

/**
 * 商场上网认证。退出应用时结束本机的上网认证。
 */
public class InternetAuth {
	private Context context;

	public InternetAuth(Context context) {
		// Used only to reach the WebAPI instance when exit is called.
		this.context = context;
	}

	/**
	 * Sends the logout without waiting; the device is named by the system parameters (_mc).
	 */
	public void exit() {
		WebAPI.getInstance(context).requestPost(Constant.INTERNET_AUTH_EXIT, new HashMap<String, String>(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Common.println("上网认证退出:" + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

}
