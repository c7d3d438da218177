// Stand-in for the wifipix indoor map and positioning SDK (com.wifipix.lib), which is not available
// here. Written from the app's callers (MainActivity, util.MallUtil, util.ShowSignDialog,
// park.ParkGetCarMapActivityV2, shop.ShopListBottomFragmentV2, location.SingleLocation): there are
// no map data and no positioning device, so nothing is drawn and there is no fix unless a test sets
// one.
package com.wifipix.lib.map.interfaces;

public interface OnMapLoadListener {

	/** Why a floor map could not be shown. */
	enum TMapError {
		/** No map data for the building and floor asked for. */
		NO_MAP_DATA
	}

	void onMapReady();

	void onMapPrepare();

	void onMapError(TMapError error);
}
