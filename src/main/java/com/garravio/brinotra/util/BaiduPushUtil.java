package com.garravio.brinotra.util;

import android.content.Context;

import com.garravio.brinotra.data.SharedPreferencesData;
import com.garravio.brinotra.data.UserData;

/**
 * 百度消息推送: binds this device's push messages to the signed-in user after login or
 * registration. This build carries no push SDK, so the binding is recorded only: the user id it
 * was made for is stored under "BaiduPush_bind_user", and nothing is sent.
 */
public class BaiduPushUtil {
	private static String pushBindUser = "BaiduPush_bind_user";

	public void addConfig(Context context) {
		String uid = UserData.getUserUID(context);
		// Each call overwrites the stored value, so the binding always names the last user it ran
		// for.
		SharedPreferencesData.getInstance(context).setSharedPreferences(pushBindUser, uid);
		Common.println("百度消息推送绑定用户: " + uid);
	}
}
