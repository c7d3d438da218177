// Stand-in for the wifipix indoor map and positioning SDK (com.wifipix.lib), which is not available
// here. Written from the app's callers (MainActivity, util.MallUtil, util.ShowSignDialog,
// park.ParkGetCarMapActivityV2, shop.ShopListBottomFragmentV2, location.SingleLocation): there are
// no map data and no positioning device, so nothing is drawn and there is no fix unless a test sets
// one.
package com.wifipix.lib.config;

import android.content.Context;

/** The SDK's process-wide settings: the mall whose maps are used, and the debug switch. */
public class AppContext {

	private static Context sContext;
	private static int sAppId;
	private static String sAppName;
	private static String sMallId;
	private static boolean sDebugMode = false;

	private AppContext() {
	}

	public static void init(Context context, int appId, String appName) {
		sContext = context;
		sAppId = appId;
		sAppName = appName;
	}

	public static void setMallId(String mallId) {
		sMallId = mallId;
	}

	public static void setDebugMode(boolean debugMode) {
		sDebugMode = debugMode;
	}
}
