// Stand-in for the Baidu Location SDK's fix callback, which is not available here. Used by
// LocationClient (the stand-in) and com.garravio.brinotra.location.BaiduLocationAPI.
package com.baidu.location;

public interface BDLocationListener {

	/** location is null when there is no fix. */
	void onReceiveLocation(BDLocation location);
}
