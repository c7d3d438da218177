/*
 * Gives the same rows and pay-button behaviour as MyGrouponAdapter; this subclass only narrows the
 * list parameter to an ArrayList.
 */
package com.garravio.brinotra.user.groupon;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 团购订单列表（新版）：type 1 未支付，2 已支付；行的样式同 MyGrouponAdapter。
 */
public class MyGrouponAdapterV2 extends MyGrouponAdapter {

	public MyGrouponAdapterV2(Activity activity, ArrayList<JSONObject> list, int type, View.OnClickListener payClick) {
		super(activity, list, type, payClick);
	}
}
