/*
 * Wraps two string keys in the shared preferences store. The getters turn a key that was never
 * written into "" rather than null, and the setters write straight through SharedPreferencesData.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * The cached home tab configuration (JSON text) and its version.
 */
public class HomeTabData {
	private static String tabData = "HomeTabData_data";
	private static String tabVersion = "HomeTabData_version";

	public static String getTabData(Context context) {
		String values = SharedPreferencesData.getInstance(context).getSharedPreferences(tabData);
		if (values == null) {
			values = "";
		}
		return values;
	}

	public static void setTabData(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(tabData, values);
	}

	/**
	 * An empty result can mean the version was never stored or was stored as "". Callers cannot
	 * tell these apart.
	 */
	public static String getTabVersion(Context context) {
		String values = SharedPreferencesData.getInstance(context).getSharedPreferences(tabVersion);
		if (values == null) {
			values = "";
		}
		return values;
	}

	public static void setTabVersion(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(tabVersion, values);
	}

}
