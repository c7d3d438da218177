/*
 * Shows the internet-access section page titled 上网 with no back button, and keeps the item-click
 * callback it is given, which may be null.
 */
package com.garravio.brinotra.fragment;

import android.annotation.SuppressLint;

import org.json.JSONObject;

/**
 * 商场上网（栏目12）。本页条目的点击交给IStartItem。
 */
@SuppressLint("ValidFragment")
public class WifiInternetFragment extends TabFragment {

	private IStartItem callback;

	public WifiInternetFragment() {
		// The no-argument constructor passes a null callback.
		this(null);
	}

	public WifiInternetFragment(IStartItem callback) {
		super("上网", false);
		this.callback = callback;
	}

	public interface IStartItem {
		void startItem(JSONObject jsonObject);
	}

}
