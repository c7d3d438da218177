/*
 * A map tab fragment that stores the mall id it was built for and passes the title "地图" and the
 * back-button flag to TabFragment; it has no pop-up layer to report or close.
 */
package com.garravio.brinotra.map;

import android.annotation.SuppressLint;

import com.garravio.brinotra.fragment.TabFragment;

/**
 * 商场地图（栏目11）。mid是要显示的商场。
 */
@SuppressLint("ValidFragment")
public class MapFragment extends TabFragment {

	private String mid = "";

	public MapFragment() {
		this("", false);
	}

	public MapFragment(String mid, boolean isShowBack) {
		super("地图", isShowBack);
		this.mid = mid;
	}

	/**
	 * 是否有打开的弹出层。这个页面没有弹出层，所以总是false，closePopLayer也就无事可做。
	 */
	public boolean checkPopLayer() {
		return false;
	}

	public void closePopLayer() {
	}

}
