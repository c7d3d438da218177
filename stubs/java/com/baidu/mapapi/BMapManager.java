// Stand-in for the Baidu Map SDK's engine manager (com.baidu.mapapi.BMapManager), which is not
// available here. Written from the app's callers (BrinotraApplication): there is no map engine to
// start, so init succeeds and reports nothing to the listener, and destroy only forgets it.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private Context mContext;
	private MKGeneralListener mListener;

	public BMapManager(Context context) {
		mContext = context;
	}

	/**
	 * Accepts any key. No network or permission state is ever reported, so the listener is only
	 * kept until destroy.
	 */
	public boolean init(String strKey, MKGeneralListener listener) {
		mListener = listener;
		return true;
	}

	public void destroy() {
		mListener = null;
		mContext = null;
	}
}
