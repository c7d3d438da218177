/*
 * Keeps two strings in the shared preferences store under fixed keys. Each getter swaps a
 * never-written key for "", and each setter writes immediately through SharedPreferencesData.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * The car plate the user last searched with and the plid of the last parking record.
 */
public class ParkData {
	private static String carNumber = "ParkData_car_number";
	private static String parkingRecord = "ParkData_parking_record";

	public static String getCarNumber(Context context) {
		String values = SharedPreferencesData.getInstance(context).getSharedPreferences(carNumber);
		if (values == null) {
			values = "";
		}
		return values;
	}

	public static void setCarNumber(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(carNumber, values);
	}

	/**
	 * Gives "" until a plid has been stored. Callers should check for that before using the value.
	 */
	public static String getParkingRecord(Context context) {
		String values = SharedPreferencesData.getInstance(context).getSharedPreferences(parkingRecord);
		if (values == null) {
			values = "";
		}
		return values;
	}

	public static void setParkingRecord(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(parkingRecord, values);
	}

}
