/*
 * Checks whether the current mall id from Common.getMid equals the single Shxsj id held in MID.
 */
package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * Shxsj 商场（按商场id判断）
 */
public class ShxsjUtil {

	public static final String MID = "140";

	public static boolean isShxsjByMid(Context context) {
		return Common.getMid(context).equals(MID);
	}
}
