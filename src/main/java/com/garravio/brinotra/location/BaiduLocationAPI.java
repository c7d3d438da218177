package com.garravio.brinotra.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * Process-wide wrapper around the Baidu LocationClient. requestLocationInfo starts the client and
 * every fix it reports (null when there is none) is kept in mBDLocation and passed to the last
 * listener given; callers stop the client after their first fix.
 */
public class BaiduLocationAPI {

	private static BaiduLocationAPI mInstance = null;

	private LocationClient mLocationClient;
	private SuccessLocationListenner mListenner;

	/**
	 * 最近一次定位结果, null until a fix arrives or when the last report had none. WebAPI reads it
	 * for the _c, _lo, _la and _addr fields.
	 */
	public BDLocation mBDLocation = null;

	public interface SuccessLocationListenner {
		void onReceiveLocation(BDLocation location);
	}

	private BaiduLocationAPI(Context context) {
		// A single client for the process, built on the application context.
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stored before the listener runs, so the listener can also read mBDLocation. A
				// report without a fix overwrites the last one with null.
				mBDLocation = location;
				if (mListenner != null) {
					// Fixes keep coming until stop. Each goes to whichever listener is current.
					mListenner.onReceiveLocation(location);
				}
			}
		});
	}

	/**
	 * The application context is kept, so an activity passed in is not held by the singleton.
	 */
	public static BaiduLocationAPI getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new BaiduLocationAPI(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * 请求定位, the listener replaces any earlier one.
	 */
	public void requestLocationInfo(SuccessLocationListenner listenner) {
		// Set before start, so the first fix reaches this listener and not an older one.
		mListenner = listenner;
		mLocationClient.start();
	}

	/**
	 * The listener and the last fix are kept, so mBDLocation stays readable after stop.
	 */
	public void stop() {
		mLocationClient.stop();
	}
}
