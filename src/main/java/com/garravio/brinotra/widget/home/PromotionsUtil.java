/*
 * Fetches the home promotions feed and switches a PromotionsWidget between its loading, no-data
 * and failed panels. It keeps the last good answer in SharedPreferences. Whether a saved copy
 * existed when a load started decides if a bad answer shows the failed panel or leaves the widget
 * as it is.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.garravio.brinotra.data.SharedPreferencesData;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页促销滚屏数据：{"m":1,"hc":0|1,"d":[{"ct","t","id","url","value","activityName","p"}]}。
 * 成功的返回保存在本地，下次先显示本地数据。
 */
public class PromotionsUtil {
	/**
	 * Preference key that holds the raw text of the last good answer.
	 */
	private static String promotionsData = "PromotionsUtil_data";

	/**
	 * 上次成功返回的数据，没有时为null。
	 */
	public static JSONObject getLocalData(Context context) {
		String data = SharedPreferencesData.getInstance(context).getSharedPreferences(promotionsData);
		if (!TextUtils.isEmpty(data)) {
			try {
				// A saved string that doesn't parse is logged and treated as if nothing were
				// saved.
				return new JSONObject(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * The widget shows the loading panel only while nothing is cached; a failed load without a
	 * cache shows the failed panel, whose tap loads again.
	 */
	public void getPromotionsData(final Context context, final PromotionsWidget promotionsWidget,
			final IDataLoadCompletedLinstener linstener) {
		// This is read once, before the request. The callbacks judge a failure by whether a saved
		// copy existed then, not by what this answer later saves.
		final boolean hasLocal = getLocalData(context) != null;
		if (hasLocal) {
			promotionsWidget.setLoadingVisibility(View.GONE);
		} else {
			promotionsWidget.setShowLoading(true);
		}
		// Each call sets the retry again, and the retry reruns this whole method, so it checks the
		// saved copy afresh.
		promotionsWidget.setOnLoadFail(new PromotionsWidget.ILoadFail() {
			@Override
			public void onLoadFail() {
				getPromotionsData(context, promotionsWidget, linstener);
			}
		});
		WebAPI.getInstance(context).requestPost(Constant.HOME_PROMOTIONS, new HashMap<String, String>(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Common.println("促销:" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// An empty "d" still counts as success: it is saved, the no-data panel
							// is shown and the listener still receives the object.
							if (jsonObject.optInt("m") == 1 && jsonObject.optJSONArray("d") != null) {
								SharedPreferencesData.getInstance(context).setSharedPreferences(promotionsData, response);
								if (jsonObject.optJSONArray("d").length() == 0) {
									promotionsWidget.setNoData();
								} else {
									promotionsWidget.setLoadingVisibility(View.GONE);
								}
								linstener.onDataLoadCompleted(jsonObject);
							} else if (!hasLocal) {
								promotionsWidget.setShowLoading(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (!hasLocal) {
								promotionsWidget.setShowLoading(false);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (!hasLocal) {
							promotionsWidget.setShowLoading(false);
						}
					}
				});
	}

	public interface IDataLoadCompletedLinstener {
		void onDataLoadCompleted(JSONObject jsonObject);
	}

}
