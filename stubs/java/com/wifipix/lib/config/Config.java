// Stand-in for the wifipix indoor map and positioning SDK (com.wifipix.lib), which is not available
// here. Written from the app's callers (MainActivity, util.MallUtil, util.ShowSignDialog,
// park.ParkGetCarMapActivityV2, shop.ShopListBottomFragmentV2, location.SingleLocation): there are
// no map data and no positioning device, so nothing is drawn and there is no fix unless a test sets
// one.
package com.wifipix.lib.config;

import android.graphics.Color;

/** Colours every MapView uses; the app sets them before a map is shown. */
public class Config {

	public static int MapViewBackgroundColor = Color.WHITE;
	public static int KMapViewHighlightBorderColor = Color.RED;
	public static int KMapViewPoiNameColor = Color.BLACK;

	private Config() {
	}
}
