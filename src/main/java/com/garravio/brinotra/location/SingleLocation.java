package com.garravio.brinotra.location;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garravio.brinotra.util.Common;
import com.wifipix.lib.bean.location.MapLocation;
import com.wifipix.lib.map.MapLocationMgr;

/**
 * 单次室内定位 over the wifipix MapLocationMgr. requestLocation asks for the current fix and
 * reports it once on the main thread: indoor is true when there is a fix, and the fix may still be
 * invalid; without one the listener gets false and null. stopLocation drops a report not yet
 * delivered. One request at a time: a new request replaces the listener of the last one.
 */
public class SingleLocation {

	private static SingleLocation mInstance = null;

	/**
	 * The main looper, so the report arrives on the main thread whichever thread asks.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private SingleLocationListener mListener;

	public interface SingleLocationListener {
		void onSingleLocationLocation(boolean indoorLocation, MapLocation mapLocation);
	}

	private final Runnable mLocationRunnable = new Runnable() {

		@Override
		public void run() {
			// Read once, so the null check and the call use the same listener.
			SingleLocationListener listener = mListener;
			if (listener != null) {
				// The fix is read when the report runs, not when it was requested.
				MapLocation mapLocation = MapLocationMgr.getInstance().getLocation();
				listener.onSingleLocationLocation(mapLocation != null, mapLocation);
			}
		}
	};

	private SingleLocation() {
	}

	/**
	 * The context is not kept; positioning runs for the whole app.
	 */
	public static SingleLocation getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SingleLocation();
		}
		return mInstance;
	}

	public void requestLocation(SingleLocationListener listener) {
		mListener = listener;
		// Removing any pending run first means several requests before delivery give one report.
		mHandler.removeCallbacks(mLocationRunnable);
		mHandler.post(mLocationRunnable);
	}

	/**
	 * With isWifiDialog the user is first asked to turn Wi-Fi on when it is off (室内定位需要WiFi);
	 * the request is made either way.
	 */
	public void requestLocation(Activity activity, boolean isWifiDialog, SingleLocationListener listener) {
		if (isWifiDialog) {
			// The dialog does not hold back the request, which is sent straight away.
			Common.checkWifiisOpenShowAlert(activity);
		}
		requestLocation(listener);
	}

	public void stopLocation() {
		// Both are cleared, so a pending report is dropped and a later run finds no listener.
		mHandler.removeCallbacks(mLocationRunnable);
		mListener = null;
	}
}
