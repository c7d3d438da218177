/*
 * Returns the VIP card settings JSON held on the BrinotraApplication instance; nothing is read
 * from stored preferences.
 */
package com.garravio.brinotra.data;

import com.garravio.brinotra.BrinotraApplication;

import org.json.JSONObject;

public class RegisterData {
	private static String setting = "RegisterData_setting";

	public static JSONObject getSetting() {
		return BrinotraApplication.getInstance().vipCardSetting;
	}
}
