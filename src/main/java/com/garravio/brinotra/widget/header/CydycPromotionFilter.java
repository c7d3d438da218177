/*
 * A horizontally scrolling strip of category labels. init clears it, adds a local "all" entry with
 * cid 0, highlights it, then asks the server for the remaining categories and appends them when
 * the response arrives. Each label keeps the JSON object it was built from and hands it to the
 * listener when tapped, after recolouring the strip so only that label is highlighted. Labels sit
 * in the inner row and in items at matching positions.
 */
package com.garravio.brinotra.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.R;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 礼品分类筛选条。第一项“全部”（cid 0），其余从 GET_MALL_GIFT_CATEGORY 读取：
 * {"m":1,"d":[{"cid":分类id,"n":分类名}]}。点中的一项回调 onItemClick(该项)。
 */
public class CydycPromotionFilter extends HorizontalScrollView {

	private Context context;
	/**
	 * HorizontalScrollView takes a single child, so every label is added to this row instead.
	 */
	private LinearLayout lin;
	private ArrayList<TextView> items = new ArrayList<TextView>();
	private IOnItemClickListener listener;

	public CydycPromotionFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setHorizontalScrollBarEnabled(false);
		setBackgroundResource(R.color.tab_widget_normal_bg);
		lin = new LinearLayout(context);
		lin.setOrientation(LinearLayout.HORIZONTAL);
		// WRAP_CONTENT width lets the row grow past the screen so the strip can scroll.
		addView(lin, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void init(IOnItemClickListener listener) {
		this.listener = listener;
		lin.removeAllViews();
		items.clear();
		try {
			JSONObject all = new JSONObject();
			all.put("cid", 0);
			all.put("n", context.getString(R.string.promotion_filter_all));
			addItem(all);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only the "all" entry exists yet, so it becomes the highlighted one; server entries added
		// later start in the normal colour.
		setSelect(0);
		getData();
	}

	private void getData() {
		WebAPI.getInstance(context).requestPost(Constant.GET_MALL_GIFT_CATEGORY, new HashMap<String, String>(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Entries are appended only when checkHttpResult returns 1; otherwise
							// the strip keeps just "all".
							if (CheckCallback.checkHttpResult(context, jsonObject) == 1) {
								JSONArray d = jsonObject.optJSONArray("d");
								if (d != null) {
									for (int i = 0; i < d.length(); i++) {
										// getJSONObject throws on a non-object element, which
										// stops the loop there; entries added before it stay.
										addItem(d.getJSONObject(i));
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Common.println("CydycPromotionFilter error:" + error.getMessage());
					}
				});
	}

	private void addItem(final JSONObject jo) {
		TextView item = new TextView(context);
		item.setText(jo.optString("n"));
		item.setGravity(Gravity.CENTER);
		item.setSingleLine(true);
		item.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tab_widget_text_size));
		item.setMinHeight(getResources().getDimensionPixelSize(R.dimen.tab_widget_height));
		int padding = Common.dip2px(context, 14);
		item.setPadding(padding, 0, padding, 0);
		item.setTextColor(getResources().getColor(R.color.tab_widget_normal_text));
		// Taken before the add below, so it equals this label's index in items: "all" gets 0, the
		// first server entry 1.
		final int index = items.size();
		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelect(index);
				listener.onItemClick(jo);
			}
		});
		lin.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		items.add(item);
	}

	private void setSelect(int index) {
		for (int i = 0; i < items.size(); i++) {
			// Only colours change here; unlike TabWidget the views' selected state is not set.
			if (i == index) {
				items.get(i).setTextColor(getResources().getColor(R.color.tab_widget_select_text));
				items.get(i).setBackgroundResource(R.color.tab_widget_select_bg);
			} else {
				items.get(i).setTextColor(getResources().getColor(R.color.tab_widget_normal_text));
				items.get(i).setBackgroundResource(R.color.tab_widget_normal_bg);
			}
		}
	}

	public interface IOnItemClickListener {
		void onItemClick(JSONObject jo);
	}
}
