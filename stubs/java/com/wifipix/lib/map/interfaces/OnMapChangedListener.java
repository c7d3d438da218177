// Stand-in for the wifipix indoor map and positioning SDK (com.wifipix.lib), which is not available
// here. Written from the app's callers (MainActivity, util.MallUtil, util.ShowSignDialog,
// park.ParkGetCarMapActivityV2, shop.ShopListBottomFragmentV2, location.SingleLocation): there are
// no map data and no positioning device, so nothing is drawn and there is no fix unless a test sets
// one.
package com.wifipix.lib.map.interfaces;

import android.graphics.Rect;
import android.graphics.RectF;

public interface OnMapChangedListener {

	void onVisibleAreaChanged(RectF mapVisibleArea, Rect screenUsedArea);

	void onZoomChanged(float level);

	void onFloorChanged(String buildingId, String floorId);
}
