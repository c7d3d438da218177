package com.garravio.brinotra.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All of the app's stored strings live in one SharedPreferences file; the *Data classes name the keys.
 */
public class SharedPreferencesData {
	private static final String FILE_NAME = "brinotra_data";
	private static SharedPreferencesData instance;
	private Context context;
	private SharedPreferences sp;

	private SharedPreferencesData(Context context) {
		this.context = context;
		this.sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferencesData getInstance(Context context) {
		// The application context is kept so the singleton does not hold an Activity.
		Context app = context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		// A new instance is made only when a different context comes in.
		if (instance == null || instance.context != app) {
			instance = new SharedPreferencesData(app);
		}
		return instance;
	}

	/** The stored value, or null when the key was never set or has been removed. */
	public String getSharedPreferences(String key) {
		return sp.getString(key, null);
	}

	public void setSharedPreferences(String key, String value) {
		// commit writes synchronously. A null value removes the key, so the getter returns null
		// again.
		sp.edit().putString(key, value).commit();
	}

	public void removeSharedPreferences(String key) {
		sp.edit().remove(key).commit();
	}
}
