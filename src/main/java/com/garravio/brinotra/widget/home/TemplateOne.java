/*
 * Builds a vertical LinearLayout of icon cells, four to a row. It first shows the copy saved
 * through TemplateOneData, then posts the saved version and rebuilds from the answer only when the
 * answer differs. setGrid does the building and is shared with TemplateTwo, which passes its own
 * column count and picture size. The listener runs each time the grid is built, so it can fire
 * twice: once for the saved copy and once for a newer answer.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.data.TemplateOneData;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板一：每行四个的图标入口。数据 {"m":1,"v":版本,"d":[{"t","weburl","n","p","bg","c"}]}，
 * 请求时带上本地版本"v"；版本变了才重新保存和显示。先显示本地保存的数据。
 */
public class TemplateOne {
	private Context context;
	/**
	 * The container returned by initTemplateOne. setData rebuilds its children, including from the
	 * response callback, so it has to exist before any setData call.
	 */
	private LinearLayout lin;

	public TemplateOne(Context context) {
		this.context = context;
	}

	public View initTemplateOne(final HomeWidgetUtil.IClickListener itemClickListener,
			final IDataLoadCompletedLinstener linstener) {
		lin = new LinearLayout(context);
		lin.setOrientation(LinearLayout.VERTICAL);
		// Both values are read before the request and kept as finals, so the callback compares the
		// answer with what was actually shown.
		final String localData = TemplateOneData.getTemplateOneData(context);
		final String localVersion = TemplateOneData.getTemplateOneVersion(context);
		if (!TextUtils.isEmpty(localData)) {
			try {
				// Saved data that fails to parse is only logged, which leaves the container empty
				// and the listener uncalled.
				setData(new JSONArray(localData), itemClickListener);
				linstener.onDataLoadCompleted();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", localVersion);
		WebAPI.getInstance(context).requestPost(Constant.APP_TEMPLATE_ONE, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Common.println("模板一:" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONArray jsonArray = jsonObject.optJSONArray("d");
					String version = jsonObject.optString("v");
					// The saved copy is replaced only on m == 1 with a "d" array, and only if
					// nothing was saved or the version changed. With "3" saved, an answer of "3"
					// changes nothing and the saved grid stays; an answer of "4" is saved and
					// shown.
					if (jsonObject.optInt("m") == 1 && jsonArray != null
							&& (TextUtils.isEmpty(localData) || !version.equals(localVersion))) {
						// Data and version are stored before the rebuild, so the next start shows
						// this answer.
						TemplateOneData.setTemplateOneData(context, jsonArray.toString());
						TemplateOneData.setTemplateOneVersion(context, version);
						setData(jsonArray, itemClickListener);
						linstener.onDataLoadCompleted();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// Network errors are ignored; whatever the saved copy showed stays on screen.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		return lin;
	}

	private void setData(JSONArray jsonArray, HomeWidgetUtil.IClickListener itemClickListener) {
		// Icons are 45 dp squares.
		int size = Common.dip2px(context, 45);
		setGrid(context, lin, jsonArray, 4, size, size, "n", itemClickListener);
	}

	/**
	 * Rows of "columns" equal cells, each a picture "p" of imgW x imgH over its name (nameKey); a tap passes
	 * the item's own JSON to itemClickListener. The last row is padded with blanks.
	 */
	static void setGrid(Context context, LinearLayout lin, JSONArray jsonArray, int columns, int imgW, int imgH,
			String nameKey, HomeWidgetUtil.IClickListener itemClickListener) {
		HomeWidgetUtil util = HomeWidgetUtil.getInstance();
		ImageLoader imageLoader = DownImage.getInstance(context).getImageLoader();
		int padding = Common.dip2px(context, 8);
		// Clearing first makes a second build replace the grid instead of adding to it.
		lin.removeAllViews();
		LinearLayout row = null;
		for (int i = 0; i < jsonArray.length(); i++) {
			// A new row starts every "columns" items. With 4 columns, items 0 to 3 fill the first
			// row and item 4 opens the second.
			if (i % columns == 0) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				lin.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			JSONObject item = jsonArray.optJSONObject(i);
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(padding, padding, padding, padding);
			util.setViewWeight(cell, 0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			util.setBackgroundColor(cell, item.optString("bg"));

			NetworkImageView img = new NetworkImageView(context);
			img.setDefaultImageResId(R.drawable.ic_brinotra_head);
			util.setViewSize(img, imgW, imgH);
			util.setImage(context, imageLoader, img, item.optString("p"), imgW, imgH);
			cell.addView(img);

			TextView name = new TextView(context);
			name.setGravity(Gravity.CENTER);
			name.setTextColor(context.getResources().getColor(R.color.home_item_text));
			// The colour from resources stays unless the item has a non-empty "c".
			if (!TextUtils.isEmpty(item.optString("c"))) {
				util.setTextColor(name, item.optString("c"));
			}
			util.setText(name, item.optString(nameKey));
			cell.addView(name);

			util.setClickListener(cell, itemClickListener, item);
			// row is never null here, because item 0 always opens the first row.
			row.addView(cell);
		}
		// Fills the last row up to a multiple of columns with blank views. With 6 items in 4
		// columns, i runs 6 and 7 and adds two blanks; 8 items add none. An empty array adds none,
		// since 0 % columns is 0.
		for (int i = jsonArray.length(); i % columns != 0; i++) {
			View blank = new View(context);
			util.setViewWeight(blank, 0, 1, 1);
			row.addView(blank);
		}
	}

	public interface IDataLoadCompletedLinstener {
		void onDataLoadCompleted();
	}

}
