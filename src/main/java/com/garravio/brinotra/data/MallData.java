package com.garravio.brinotra.data;

import android.content.Context;

import com.garravio.brinotra.BrinotraApplication;

/**
 * The current mall chosen on this device (from a QR code, an open link or the mall list) and the
 * city of the mall list. Common.getMid falls back to R.string.mid while no mid is stored.
 */
public class MallData {
	private static String mallMid = "MallData_mid";

	/** The stored mall id, or null when none has been chosen. */
	public static String getMid(Context context) {
		// Left null rather than turned into "", so "no mall chosen" stays distinguishable.
		return SharedPreferencesData.getInstance(context).getSharedPreferences(mallMid);
	}

	public static void setMid(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(mallMid, values);
	}

	/** The located city without 市 (BrinotraApplication.localCity), 北京 until a fix comes. */
	public static String getCity(Context context) {
		// The application must be BrinotraApplication, or this cast throws.
		return ((BrinotraApplication) context.getApplicationContext()).localCity;
	}

}
