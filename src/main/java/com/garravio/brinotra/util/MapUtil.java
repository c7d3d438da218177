package com.garravio.brinotra.util;

import android.content.Context;
import android.graphics.Color;

import com.wifipix.lib.config.AppContext;
import com.wifipix.lib.config.Config;

/**
 * Start-up setup of the wifipix indoor map, after MainActivity's AppContext.init.
 */
public class MapUtil {

	/**
	 * Points the map at the current mall (a mall stored from a QR code or link wins over the
	 * build's R.string.mid) and sets the map's default colours; screens such as the car finder
	 * may set their own.
	 */
	public static void mapInits(Context context) {
		// The mall id is read now. After the current mall changes, the map keeps the old id until
		// this runs again.
		AppContext.setMallId(Common.getMid(context));
		// Static settings; they stay for the whole process until something assigns them again.
		Config.MapViewBackgroundColor = Color.WHITE;
		Config.KMapViewHighlightBorderColor = Color.rgb(0x33, 0xa3, 0xdc);
		Config.KMapViewPoiNameColor = Color.BLACK;
	}
}
