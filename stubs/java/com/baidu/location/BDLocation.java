// Stand-in for the Baidu Location SDK's fix (com.baidu.location.BDLocation), which is not available
// here. Only the getters the app reads (BrinotraApplication, MoreFragment, WebAPI), plus a
// constructor so a test can build the fix that LocationClient reports.
package com.baidu.location;

public class BDLocation {

	private String mCity;
	private double mLatitude;
	private double mLongitude;
	private String mAddrStr;

	public BDLocation(String city, double latitude, double longitude, String addrStr) {
		mCity = city;
		mLatitude = latitude;
		mLongitude = longitude;
		mAddrStr = addrStr;
	}

	/** City name, for example "北京市"; null when the fix has no city. */
	public String getCity() {
		return mCity;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getAddrStr() {
		return mAddrStr;
	}
}
