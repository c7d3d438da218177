/*
 * Counts the app as Dyc when its app type matches the Shdyc type or the Tjdyc type, checked in
 * that order.
 */
package com.garravio.brinotra.util.app;

import android.content.Context;

/**
 * Dyc 应用：Shdyc 或 Tjdyc 的应用类型（密码为1-6位的数字或英文字母）
 */
public class DycUtil {

	public static boolean isDycByAppType(Context context) {
		return ShdycUtil.isShdycByAppType(context) || TjdycUtil.isTjdycByAppType(context);
	}
}
