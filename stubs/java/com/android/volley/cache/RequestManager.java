// Stand-in for the app's com.android.volley.cache.RequestManager helper, which is not part of Volley
// and is not available here. Written from the callers (BrinotraApplication, ImageCacheManager): it
// holds the one Volley RequestQueue of the process, made by the real Volley.newRequestQueue.
package com.android.volley.cache;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {

	private static RequestQueue mRequestQueue;

	private RequestManager() {
	}

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
	}

	/** The queue made by init; null before init has run. */
	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}
}
