/*
 * Checks for a saved user token and, when there is none, opens the login screen as a side effect,
 * so a caller can guard an action with a single if.
 */
package com.garravio.brinotra.util.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.user.LoginActivity;
import com.garravio.brinotra.user.util.LoginUtil;

public class UserUtil {

	/**
	 * 未登录时打开登录页:从Activity打开时请求码为1000(登录成功返回1000),否则在新任务中打开
	 * @return true - 已保存用户token
	 */
	public static boolean isLogin(Context context) {
		String token = UserData.getUserToken(context);
		// The literal text "null" counts as no token, as do an empty or null value.
		if (!TextUtils.isEmpty(token) && !token.equals("null")) {
			return true;
		}
		Intent intent = new Intent(context, LoginActivity.class);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, LoginUtil.LOGIN_OK);
		} else {
			// A context that is not an Activity must start the login screen in a new task, and no
			// result comes back to it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		return false;
	}
}
