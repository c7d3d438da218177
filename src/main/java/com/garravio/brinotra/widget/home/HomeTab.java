/*
 * Builds the bottom bar from a list of entries, each shown as an optional network icon over a
 * name, with a hidden badge in the top right corner. initHomeTab shows the saved list, or this
 * mid's entry from the assets file when nothing is saved. It then asks the server and rebuilds
 * when a non-empty list arrives and either nothing was saved or the version differs. Every rebuild
 * refills four parallel lists, reapplies the remembered selection and badge count, and calls the
 * completion listener.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.data.HomeTabData;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.areaPicker.FileUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 底部栏。栏目列表 [{"t":栏目类型,"n":名称,"p":图标,"weburl":...}] 先取本地保存的，没有时取
 * assets/Tab.json 里本商场（"mid"）的 "d"；再向服务器要 {"m":1,"v":版本,"d":[...]}，版本变了就保存并重建。
 * 点击一个栏目，把该栏目的JSON交给IClickListener。
 */
public class HomeTab {
	private Context context;
	private LinearLayout tabLin;
	private HomeWidgetUtil.IClickListener tabClick;
	private IDataLoadCompletedLinstener linstener;
	/**
	 * types, items, names and badges are parallel: position i in each belongs to the i-th entry.
	 */
	private List<Integer> types = new ArrayList<Integer>();
	private List<View> items = new ArrayList<View>();
	private List<TextView> names = new ArrayList<TextView>();
	private List<TextView> badges = new ArrayList<TextView>();
	/** Kept so selectItem and setMyStatus calls made before the bar exists apply when it is built. */
	private int selectType = HomeWidgetUtil.TAB_HOME;
	/**
	 * Last unread count given to setMyStatus, reapplied after each rebuild.
	 */
	private int myStatus = 0;

	public HomeTab() {
	}

	public View initHomeTab(Context context, HomeWidgetUtil.IClickListener tabClick,
			IDataLoadCompletedLinstener linstener) {
		this.context = context;
		this.tabClick = tabClick;
		this.linstener = linstener;
		tabLin = new LinearLayout(context);
		tabLin.setOrientation(LinearLayout.HORIZONTAL);
		tabLin.setBackgroundColor(context.getResources().getColor(R.color.home_tab_bg));
		tabLin.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Common.dip2px(context, 50)));

		// Both are read before any save, so the response handler compares against what was stored
		// at start.
		final String localData = HomeTabData.getTabData(context);
		final String localVersion = HomeTabData.getTabVersion(context);
		JSONArray jsonArray = null;
		try {
			if (TextUtils.isEmpty(localData)) {
				// the built-in list is stored (with no version), so the stored list is always the one shown
				jsonArray = getAssetsTab();
				if (jsonArray != null) {
					HomeTabData.setTabData(context, jsonArray.toString());
				}
			} else {
				jsonArray = new JSONArray(localData);
			}
		} catch (JSONException e) {
			// A saved list that is not valid JSON leaves the bar empty until a server list
			// arrives.
			e.printStackTrace();
		}
		if (jsonArray != null) {
			setTabs(jsonArray);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", localVersion);
		WebAPI.getInstance(context).requestPost(Constant.APP_TAB, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Common.println("底部栏:" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONArray tabArray = jsonObject.optJSONArray("d");
					String version = jsonObject.optString("v");
					// Without a saved list any non-empty answer is taken; with one, only a
					// different v replaces it, e.g. saved "3" and answer "4" rebuilds while answer
					// "3" does not.
					if (jsonObject.optInt("m") == 1 && tabArray != null && tabArray.length() > 0
							&& (TextUtils.isEmpty(localData) || !version.equals(localVersion))) {
						HomeTabData.setTabData(HomeTab.this.context, tabArray.toString());
						HomeTabData.setTabVersion(HomeTab.this.context, version);
						setTabs(tabArray);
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
		return tabLin;
	}

	/**
	 * 本商场在assets/Tab.json里的栏目，没有时为null。
	 */
	private JSONArray getAssetsTab() throws JSONException {
		String jsonStr = FileUtil.readAssets(context, "Tab.json");
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}
		JSONArray jsonArray = new JSONArray(jsonStr);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			// The first entry whose "mid" equals Common.getMid wins; later matches are ignored.
			if (jsonObject.optString("mid").equals(Common.getMid(context))) {
				return jsonObject.optJSONArray("d");
			}
		}
		return null;
	}

	private void setTabs(JSONArray jsonArray) {
		HomeWidgetUtil util = HomeWidgetUtil.getInstance();
		tabLin.removeAllViews();
		types.clear();
		items.clear();
		names.clear();
		badges.clear();
		int iconSize = Common.dip2px(context, 24);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject tab = jsonArray.optJSONObject(i);
			FrameLayout item = new FrameLayout(context);
			// Zero width with weight 1 gives each entry an equal share of the bar.
			util.setViewWeight(item, 0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			LinearLayout content = new LinearLayout(context);
			content.setOrientation(LinearLayout.VERTICAL);
			content.setGravity(Gravity.CENTER);
			item.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			// Entries with no "p" get a text-only cell.
			if (!TextUtils.isEmpty(tab.optString("p"))) {
				NetworkImageView icon = new NetworkImageView(context);
				util.setViewSize(icon, iconSize, iconSize);
				util.setImage(context, DownImage.getInstance(context).getImageLoader(), icon, tab.optString("p"),
						iconSize, iconSize);
				content.addView(icon);
			}
			TextView name = new TextView(context);
			name.setGravity(Gravity.CENTER);
			util.setText(name, tab.optString("n"));
			content.addView(name);

			TextView badge = new TextView(context);
			badge.setTextColor(context.getResources().getColor(R.color.white_text));
			badge.setBackgroundColor(context.getResources().getColor(R.color.home_tab_badge_bg));
			badge.setTextSize(10);
			// Padding is 8 raw pixels, not converted from dp like the icon size.
			badge.setPadding(8, 0, 8, 0);
			badge.setVisibility(View.GONE);
			item.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

			util.setClickListener(item, tabClick, tab);
			tabLin.addView(item);
			types.add(tab.optInt("t"));
			items.add(item);
			names.add(name);
			badges.add(badge);
		}
		// Reapplies the stored selection and count so calls made before this rebuild are not lost.
		selectItem(selectType);
		setMyStatus(myStatus);
		// Called on every rebuild, so twice when a saved list is later replaced by the server's.
		linstener.onDataLoadCompleted(jsonArray);
	}

	/**
	 * 选中类型为tabType的栏目。
	 */
	public void selectItem(int tabType) {
		selectType = tabType;
		for (int i = 0; i < items.size(); i++) {
			// Matches by entry type, not position, so the selection survives a reordered list;
			// several entries of the same type would all be highlighted.
			boolean select = types.get(i) == tabType;
			items.get(i).setBackgroundColor(context.getResources().getColor(
					select ? R.color.home_tab_select_bg : R.color.home_tab_bg));
			names.get(i).setTextColor(context.getResources().getColor(
					select ? R.color.home_tab_select_text : R.color.home_tab_text));
		}
	}

	/**
	 * 未读数显示在"我的"和"消息"栏目上，0时不显示。
	 */
	public void setMyStatus(int unc) {
		// Stored even when no bar exists yet; setTabs applies it later.
		myStatus = unc;
		for (int i = 0; i < badges.size(); i++) {
			// Every entry of either type shows the same number, e.g. 5 appears on both the user
			// and message entries.
			if (unc > 0 && (types.get(i) == HomeWidgetUtil.TAB_USER || types.get(i) == HomeWidgetUtil.TAB_MESSAGE)) {
				badges.get(i).setText(unc + "");
				badges.get(i).setVisibility(View.VISIBLE);
			} else {
				badges.get(i).setVisibility(View.GONE);
			}
		}
	}

	public interface IDataLoadCompletedLinstener {
		void onDataLoadCompleted(JSONArray jsonArray);
	}

}
