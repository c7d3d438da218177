/*
 * Offers two independent Tjdyc checks. One compares the mall id from Common.getMid with MID, and
 * the other compares the app type from Common.checkMall with APP_TYPE, so callers can pick
 * whichever suits them.
 */
package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * Tjdyc：按商场id或应用类型判断
 */
public class TjdycUtil {

	public static final String MID = "150";
	public static final int APP_TYPE = 32;

	public static boolean isTjdycByMid(Context context) {
		return Common.getMid(context).equals(MID);
	}

	public static boolean isTjdycByAppType(Context context) {
		return Common.checkMall(context) == APP_TYPE;
	}
}
