package com.garravio.brinotra.data;

import android.content.Context;

/**
 * The cached home item-location list (JSON text) used by the home module.
 */
public class AppItemLocationData {
	private static String appItemLocation = "AppItemLocationData_data";

	public static String getAppItemLocationData(Context context) {
		String values = SharedPreferencesData.getInstance(context).getSharedPreferences(appItemLocation);
		// null is turned into "", so never cached and cached as empty both return "".
		if (values == null) {
			values = "";
		}
		return values;
	}

	public static void setAppItemLocationData(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(appItemLocation, values);
	}

}
