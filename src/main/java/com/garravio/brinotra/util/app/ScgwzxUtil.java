/*
 * Checks whether the current mall id from Common.getMid equals the single Scgwzx id held in MID.
 */
package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * Scgwzx 商场（按商场id判断）
 */
public class ScgwzxUtil {

	public static final String MID = "130";

	public static boolean isScgwzxByMid(Context context) {
		return Common.getMid(context).equals(MID);
	}
}
