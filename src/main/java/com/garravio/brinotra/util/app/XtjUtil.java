/*
 * Checks whether the app type reported by Common.checkMall equals the Xtj APP_TYPE value.
 */
package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * Xtj（天街）应用（按应用类型判断）
 */
public class XtjUtil {

	public static final int APP_TYPE = 33;

	public static boolean isXtjByAppType(Context context) {
		return Common.checkMall(context) == APP_TYPE;
	}
}
