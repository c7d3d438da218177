/*
 * Returns true when the current mall id from Common.getMid matches any entry in MIDS. A null mid
 * gives false, because each constant is the receiver of equals.
 */
package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * Cydyc 商场（按商场id判断，可有多个商场）
 */
public class CydycUtil {

	public static final String[] MIDS = { "110", "111" };

	public static boolean isCydycByMid(Context context) {
		String mid = Common.getMid(context);
		for (String id : MIDS) {
			if (id.equals(mid)) {
				return true;
			}
		}
		return false;
	}
}
