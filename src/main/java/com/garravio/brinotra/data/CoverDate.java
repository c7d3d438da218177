package com.garravio.brinotra.data;

import android.content.Context;

/**
 * The user page cover picked from assets/img, stored as its asset path (e.g. "img/cover1.jpg").
 */
public class CoverDate {
	private static String coverImgUrl = "CoverDate_cover_img_url";

	public static String getCoverImgUrl(Context context) {
		String values = SharedPreferencesData.getInstance(context).getSharedPreferences(coverImgUrl);
		// "" means no cover has been chosen yet.
		if (values == null) {
			values = "";
		}
		return values;
	}

	public static void setCoverImgUrl(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(coverImgUrl, values);
	}

}
