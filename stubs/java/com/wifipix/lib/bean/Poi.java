// Stand-in for the wifipix indoor map and positioning SDK (com.wifipix.lib), which is not available
// here. Written from the app's callers (MainActivity, util.MallUtil, util.ShowSignDialog,
// park.ParkGetCarMapActivityV2, shop.ShopListBottomFragmentV2, location.SingleLocation): there are
// no map data and no positioning device, so nothing is drawn and there is no fix unless a test sets
// one.
package com.wifipix.lib.bean;

/** A point of interest on the map, such as a shop or a parking space: its name, kind and map x/y. */
public class Poi {

	public enum TPoiType {
		merchant, parking
	}

	private final String mName;
	private final TPoiType mType;
	private final float mX;
	private final float mY;

	public Poi(String name, TPoiType type, float x, float y) {
		mName = name;
		mType = type;
		mX = x;
		mY = y;
	}

	public String getName() {
		return mName;
	}

	public TPoiType getType() {
		return mType;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}
}
