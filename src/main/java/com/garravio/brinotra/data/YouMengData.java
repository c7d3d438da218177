/*
 * Persists a single statistics string under one fixed key through SharedPreferencesData; an unset
 * value reads back as an empty string, never null.
 */
package com.garravio.brinotra.data;

import android.content.Context;

public class YouMengData {
	private static String statistics = "YouMengData_statistics";

	public static String getStatistics(Context context) {
		String values = SharedPreferencesData.getInstance(context).getSharedPreferences(statistics);
		if (values == null) {
			values = "";
		}
		return values;
	}

	public static void setStatistics(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(statistics, values);
	}

}
