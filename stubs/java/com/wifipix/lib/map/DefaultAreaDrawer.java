// Stand-in for the wifipix indoor map and positioning SDK (com.wifipix.lib), which is not available
// here. Written from the app's callers (MainActivity, util.MallUtil, util.ShowSignDialog,
// park.ParkGetCarMapActivityV2, shop.ShopListBottomFragmentV2, location.SingleLocation): there are
// no map data and no positioning device, so nothing is drawn and there is no fix unless a test sets
// one.
package com.wifipix.lib.map;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.wifipix.lib.config.Config;
import com.wifipix.lib.svg.Area;

/**
 * How a MapView draws each area; the app overrides it. The stand-in MapView has no areas, so it never
 * calls these.
 */
public class DefaultAreaDrawer {

	public DefaultAreaDrawer() {
	}

	/** Areas here carry no icon, so there is nothing to draw. */
	public void drawCommenIcon(Canvas c, Area area) {
	}

	/** Outlines the area the user is on. */
	public void drawFocus(Canvas c, Area area) {
		drawOutline(c, area);
	}

	/** Outlines a highlighted area. */
	public void drawHighlight(Canvas c, Area area) {
		if (area.isHighlight()) {
			drawOutline(c, area);
		}
	}

	private void drawOutline(Canvas c, Area area) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Config.KMapViewHighlightBorderColor);
		c.save();
		if (area.getMatrix() != null) {
			c.concat(area.getMatrix());
		}
		c.drawPath(area.getPath(), paint);
		c.restore();
	}
}
