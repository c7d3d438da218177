/*
 * Checks whether the current mall id from Common.getMid equals the single Ggsjc id held in MID.
 */
package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * Ggsjc 商场（按商场id判断）
 */
public class GgsjcUtil {

	public static final String MID = "120";

	public static boolean isGgsjcByMid(Context context) {
		return Common.getMid(context).equals(MID);
	}
}
