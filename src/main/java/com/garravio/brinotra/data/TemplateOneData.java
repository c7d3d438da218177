/*
 * Stores template one's JSON text and its version under two fixed preference keys. The getters
 * return "" where the store holds nothing, and the setters commit through SharedPreferencesData.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * The cached data (JSON text) and version of home template one.
 */
public class TemplateOneData {
	private static String templateOneData = "TemplateOneData_data";
	private static String templateOneVersion = "TemplateOneData_version";

	public static String getTemplateOneData(Context context) {
		String values = SharedPreferencesData.getInstance(context).getSharedPreferences(templateOneData);
		if (values == null) {
			values = "";
		}
		return values;
	}

	public static void setTemplateOneData(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(templateOneData, values);
	}

	/**
	 * "" means no version is stored, which is the same as a stored empty string.
	 */
	public static String getTemplateOneVersion(Context context) {
		String values = SharedPreferencesData.getInstance(context).getSharedPreferences(templateOneVersion);
		if (values == null) {
			values = "";
		}
		return values;
	}

	public static void setTemplateOneVersion(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(templateOneVersion, values);
	}

}
