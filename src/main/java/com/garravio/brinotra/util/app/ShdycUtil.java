/*
 * Checks whether the app type reported by Common.checkMall equals the Shdyc APP_TYPE value.
 */
package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * Shdyc 应用（按应用类型判断）
 */
public class ShdycUtil {

	public static final int APP_TYPE = 31;

	public static boolean isShdycByAppType(Context context) {
		return Common.checkMall(context) == APP_TYPE;
	}
}
