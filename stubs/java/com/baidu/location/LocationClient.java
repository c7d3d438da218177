// Stand-in for the Baidu Location SDK's client (com.baidu.location.LocationClient), which is not
// available here. There is no location device: each start() reports one fix on the main thread to
// the registered listeners one second later (as the SDK takes time to locate), and that fix is null
// ("no fix") unless a test has set one with setTestLocation. stop() drops a report that has not been
// delivered yet.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	/** What every client reports; null means no fix. Set by tests only. */
	private static BDLocation sTestLocation = null;

	private Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			BDLocation location = sTestLocation;
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public static void setTestLocation(BDLocation location) {
		sTestLocation = location;
	}

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	/** How long the SDK takes to report after start(). */
	private static final long LOCATE_MILLIS = 1000;

	public void start() {
		mHandler.postDelayed(mReport, LOCATE_MILLIS);
	}

	public void stop() {
		mHandler.removeCallbacks(mReport);
	}
}
