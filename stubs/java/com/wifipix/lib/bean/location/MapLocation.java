// Stand-in for the wifipix indoor map and positioning SDK (com.wifipix.lib), which is not available
// here. Written from the app's callers (MainActivity, util.MallUtil, util.ShowSignDialog,
// park.ParkGetCarMapActivityV2, shop.ShopListBottomFragmentV2, location.SingleLocation): there are
// no map data and no positioning device, so nothing is drawn and there is no fix unless a test sets
// one.
package com.wifipix.lib.bean.location;

/**
 * An indoor fix: a floor id and x/y in the floor map's coordinates. A test builds the fix that
 * MapLocationMgr reports; valid says whether the positioning trusted it.
 */
public class MapLocation {

	private final int mFloorId;
	private final double mX;
	private final double mY;
	private final boolean mValid;

	public MapLocation(int floorId, double x, double y, boolean valid) {
		mFloorId = floorId;
		mX = x;
		mY = y;
		mValid = valid;
	}

	public boolean isValid() {
		return mValid;
	}

	public double getX() {
		return mX;
	}

	public double getY() {
		return mY;
	}

	public int getFloorId() {
		return mFloorId;
	}
}
