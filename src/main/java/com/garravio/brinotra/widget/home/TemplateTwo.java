/*
 * Builds a two-column grid of wide pictures from the template-two list, with the same flow as
 * TemplateOne: show the copy saved through TemplateTwoData, post its version to APP_TEMPLATE_TWO,
 * and save and rebuild only when the answer is new. The cells themselves come from
 * TemplateOne.setGrid.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.garravio.brinotra.data.TemplateTwoData;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板二：每行两个的大图入口（图片宽高比2:1）。数据格式、版本和本地保存同模板一。
 */
public class TemplateTwo {
	private Context context;
	private LinearLayout lin;

	public TemplateTwo(Context context) {
		this.context = context;
	}

	public View initTemplateTwo(final HomeWidgetUtil.IClickListener itemClickListener,
			final IDataLoadCompletedLinstener linstener) {
		lin = new LinearLayout(context);
		lin.setOrientation(LinearLayout.VERTICAL);
		final String localData = TemplateTwoData.getTemplateTwoData(context);
		final String localVersion = TemplateTwoData.getTemplateTwoVersion(context);
		// When nothing was saved the container stays empty until a good answer arrives, and a
		// network error leaves it that way.
		if (!TextUtils.isEmpty(localData)) {
			try {
				setData(new JSONArray(localData), itemClickListener);
				linstener.onDataLoadCompleted();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", localVersion);
		WebAPI.getInstance(context).requestPost(Constant.APP_TEMPLATE_TWO, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Common.println("模板二:" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONArray jsonArray = jsonObject.optJSONArray("d");
					String version = jsonObject.optString("v");
					// Same rule as TemplateOne: a matching version leaves the saved grid in place.
					if (jsonObject.optInt("m") == 1 && jsonArray != null
							&& (TextUtils.isEmpty(localData) || !version.equals(localVersion))) {
						TemplateTwoData.setTemplateTwoData(context, jsonArray.toString());
						TemplateTwoData.setTemplateTwoVersion(context, version);
						setData(jsonArray, itemClickListener);
						linstener.onDataLoadCompleted();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		return lin;
	}

	private void setData(JSONArray jsonArray, HomeWidgetUtil.IClickListener itemClickListener) {
		// Each picture is half of Common.getWidth minus 16 dp wide and half that height. For
		// example, a width of 1080 with 16 dp at 48 px gives 540 - 48 = 492 by 246.
		int w = Common.getWidth(context) / 2 - Common.dip2px(context, 16);
		TemplateOne.setGrid(context, lin, jsonArray, 2, w, w / 2, "n", itemClickListener);
	}

	public interface IDataLoadCompletedLinstener {
		void onDataLoadCompleted();
	}

}
