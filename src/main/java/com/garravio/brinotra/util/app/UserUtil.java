package com.garravio.brinotra.util.app;

import android.content.Context;
import android.text.TextUtils;

import com.garravio.brinotra.data.UserData;

public class UserUtil {

	/**
	 * @return true - 已保存用户token
	 */
	public static boolean isLogin(Context context) {
		String token = UserData.getUserToken(context);
		return !TextUtils.isEmpty(token) && !token.equals("null");
	}
}
