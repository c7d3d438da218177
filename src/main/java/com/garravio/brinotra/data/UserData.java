/*
 * Static accessors for the signed-in user's identity and profile strings, each kept under a fixed
 * key through SharedPreferencesData. Getters turn a missing value into "", setters store the given
 * string, and del methods remove the key. exitLogin uses them for sign-out: it reports a logout
 * behaviour first, then clears the UID, token, name, password and account, leaving phone, nick,
 * sex and url stored. A separate cookie value is written only when CydycUtil.isCydycByMid is true,
 * and logout removes it under the same check.
 */
package com.garravio.brinotra.data;

import android.content.Context;

import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.app.CydycUtil;

public class UserData {
	private static String userID = "UserData_u";
	private static String userToken = "UserData_token";
	private static String userPhone = "UserData_phone";
	private static String userNick = "UserData_nick";
	private static String userName = "UserData_name";
	private static String userSex = "UserData_sex";
	private static String userUrl = "UserData_url";
	private static String userPwd = "UserData_pwd";
	private static String userAccount = "UserData_account";
	private static String cydycRemoveCookie = "cydyc_remove_cookie";

	/**
	 * uploadBehavior runs before any deletion, while the UID and token are still stored. After the
	 * deletions, getUserUID and getUserToken return "".
	 */
	public static void exitLogin(Context context) {
		Common.uploadBehavior(context, UserActions.UserActionEnum.UserLoginOut, "", "1");
		delUserUID(context);
		delUserToken(context);
		delUserName(context);
		delUserPwd(context);
		delUserAccount(context);
		// The cookie is removed under the same isCydycByMid check that guards setCydycCookie. When
		// the check is false, any stored cookie stays.
		if (CydycUtil.isCydycByMid(context)) {
			delCydycCookie(context);
		}
	}

	/**
	 * Returns "" when no UID is stored, which is also its value right after exitLogin.
	 */
	public static String getUserUID(Context context) {
		String u = SharedPreferencesData.getInstance(context).getSharedPreferences(userID);
		if (u == null) {
			u = "";
		}
		return u;
	}

	public static void setCydycCookie(Context context, String value) {
		// When isCydycByMid is false the call writes nothing, and any previous value stays
		// unchanged.
		if (CydycUtil.isCydycByMid(context)) {
			SharedPreferencesData.getInstance(context).setSharedPreferences(cydycRemoveCookie, value);
		}
	}

	public static String getCydycCookieValue(Context context) {
		// Reads without the isCydycByMid check, so it returns whatever was stored earlier, or ""
		// when nothing was.
		String u = SharedPreferencesData.getInstance(context).getSharedPreferences(cydycRemoveCookie);
		if (u == null) {
			u = "";
		}
		return u;
	}

	public static void delCydycCookie(Context context) {
		SharedPreferencesData.getInstance(context).removeSharedPreferences(cydycRemoveCookie);
	}

	public static void setUserUID(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(userID, values);
	}

	public static void delUserUID(Context context) {
		SharedPreferencesData.getInstance(context).removeSharedPreferences(userID);
	}

	public static String getUserToken(Context context) {
		String token = SharedPreferencesData.getInstance(context).getSharedPreferences(userToken);
		if (token == null) {
			token = "";
		}
		return token;
	}

	public static void setUserToken(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(userToken, values);
	}

	public static void delUserToken(Context context) {
		SharedPreferencesData.getInstance(context).removeSharedPreferences(userToken);
	}

	public static void delUserName(Context context) {
		SharedPreferencesData.getInstance(context).removeSharedPreferences(userName);
	}

	public static String getUserName(Context context) {
		String name = SharedPreferencesData.getInstance(context).getSharedPreferences(userName);
		if (name == null) {
			name = "";
		}
		return name;
	}

	public static void setUserName(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(userName, values);
	}

	public static String getUserPhone(Context context) {
		String phone = SharedPreferencesData.getInstance(context).getSharedPreferences(userPhone);
		if (phone == null) {
			phone = "";
		}
		return phone;
	}

	public static void setUserPhone(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(userPhone, values);
	}

	/**
	 * exitLogin does not call this, so the phone number is still stored after logout.
	 */
	public static void delUserPhone(Context context) {
		SharedPreferencesData.getInstance(context).removeSharedPreferences(userPhone);
	}

	/*********** nick ******************/
	public static void setUserNick(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(userNick, values);
	}

	public static void delUserNick(Context context) {
		SharedPreferencesData.getInstance(context).removeSharedPreferences(userNick);
	}

	public static String getUserNick(Context context) {
		String nick = SharedPreferencesData.getInstance(context).getSharedPreferences(userNick);
		if (nick == null) {
			nick = "";
		}
		return nick;
	}

	/********** sex ******************/
	public static void setUserSex(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(userSex, values);
	}

	public static void delUserSex(Context context) {
		SharedPreferencesData.getInstance(context).removeSharedPreferences(userSex);
	}

	public static String getUserSex(Context context) {
		String sex = SharedPreferencesData.getInstance(context).getSharedPreferences(userSex);
		if (sex == null) {
			sex = "";
		}
		return sex;
	}

	/********** url ******************/
	public static void setUserUrl(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(userUrl, values);
	}

	public static void delUserUrl(Context context) {
		SharedPreferencesData.getInstance(context).removeSharedPreferences(userUrl);
	}

	public static String getUserUrl(Context context) {
		String url = SharedPreferencesData.getInstance(context).getSharedPreferences(userUrl);
		if (url == null) {
			url = "";
		}
		return url;
	}

	/********** pwd ******************/
	public static void setUserPwd(Context context, String values) {
		// The password string is stored exactly as passed in; exitLogin deletes it again at
		// logout.
		SharedPreferencesData.getInstance(context).setSharedPreferences(userPwd, values);
	}

	public static void delUserPwd(Context context) {
		SharedPreferencesData.getInstance(context).removeSharedPreferences(userPwd);
	}

	public static String getUserPwd(Context context) {
		String pwd = SharedPreferencesData.getInstance(context).getSharedPreferences(userPwd);
		if (pwd == null) {
			pwd = "";
		}
		return pwd;
	}

	/********** account ******************/
	public static void setUserAccount(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(userAccount, values);
	}

	public static void delUserAccount(Context context) {
		SharedPreferencesData.getInstance(context).removeSharedPreferences(userAccount);
	}

	public static String getUserAccount(Context context) {
		// exitLogin removes this key, so the result is "" after logout until setUserAccount runs
		// again.
		String account = SharedPreferencesData.getInstance(context).getSharedPreferences(userAccount);
		if (account == null) {
			account = "";
		}
		return account;
	}

}
