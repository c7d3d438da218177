// Stand-in for the wifipix indoor map and positioning SDK (com.wifipix.lib), which is not available
// here. Written from the app's callers (MainActivity, util.MallUtil, util.ShowSignDialog,
// park.ParkGetCarMapActivityV2, shop.ShopListBottomFragmentV2, location.SingleLocation): there are
// no map data and no positioning device, so nothing is drawn and there is no fix unless a test sets
// one.
package com.wifipix.lib.map;

import android.content.Context;

import com.wifipix.lib.bean.location.MapLocation;

/**
 * Indoor positioning for the current mall. There is no positioning device here: getLocation gives
 * null (no fix) unless a test has set a fix with setTestLocation.
 */
public class MapLocationMgr {

	private static MapLocationMgr sInstance = null;
	/** What getLocation reports; null means no fix. Set by tests only. */
	private static MapLocation sTestLocation = null;

	private String mMallId;
	private double mHeading;

	private MapLocationMgr() {
	}

	public static MapLocationMgr getInstance() {
		if (sInstance == null) {
			sInstance = new MapLocationMgr();
		}
		return sInstance;
	}

	public static void setTestLocation(MapLocation location) {
		sTestLocation = location;
	}

	public void setMallId(String mallId) {
		mMallId = mallId;
	}

	/** The building's heading, used to turn the compass into map directions. */
	public void setHeading(double heading) {
		mHeading = heading;
	}

	/** The current fix, or null when there is none. */
	public MapLocation getLocation() {
		return sTestLocation;
	}

	/** Ends positioning: the mall and heading are forgotten and the next getInstance starts anew. */
	public void destory(Context context) {
		mMallId = null;
		sInstance = null;
	}
}
