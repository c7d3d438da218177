package com.garravio.brinotra.data;

import android.content.Context;

/**
 * The current mall chosen on this device (from a QR code, an open link or the mall list) and the
 * city of the mall list. Common.getMid falls back to R.string.mid while no mid is stored.
 */
public class MallData {
	private static String mallMid = "MallData_mid";
	private static String mallCity = "MallData_city";

	/** The stored mall id, or null when none has been chosen. */
	public static String getMid(Context context) {
		return SharedPreferencesData.getInstance(context).getSharedPreferences(mallMid);
	}

	public static void setMid(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(mallMid, values);
	}

	public static String getCity(Context context) {
		String city = SharedPreferencesData.getInstance(context).getSharedPreferences(mallCity);
		if (city == null) {
			city = "";
		}
		return city;
	}

}
