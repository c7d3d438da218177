/*
 * Stores template two's JSON text and its version under two fixed preference keys. The getters
 * return "" where the store holds nothing, and the setters commit through SharedPreferencesData.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * The cached data (JSON text) and version of home template two.
 */
public class TemplateTwoData {
	private static String templateTwoData = "TemplateTwoData_data";
	private static String templateTwoVersion = "TemplateTwoData_version";

	public static String getTemplateTwoData(Context context) {
		String values = SharedPreferencesData.getInstance(context).getSharedPreferences(templateTwoData);
		if (values == null) {
			values = "";
		}
		return values;
	}

	public static void setTemplateTwoData(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(templateTwoData, values);
	}

	/**
	 * "" means no version is stored, which is the same as a stored empty string.
	 */
	public static String getTemplateTwoVersion(Context context) {
		String values = SharedPreferencesData.getInstance(context).getSharedPreferences(templateTwoVersion);
		if (values == null) {
			values = "";
		}
		return values;
	}

	public static void setTemplateTwoVersion(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(templateTwoVersion, values);
	}

}
