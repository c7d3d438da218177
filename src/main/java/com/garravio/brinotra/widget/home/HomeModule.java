/*
 * Builds the home page as a vertical container inside a ScrollView and lets the caller decide
 * which modules go in it. initScrollView first applies a saved module list, then requests the list
 * from the server and, if the response differs as text from the saved one, saves it and applies it
 * again. Applying a list stores it on the application object, empties the container and calls the
 * caller's listener, which adds modules through the init* methods in order. Those methods need
 * initScrollView to have run first, since it creates the container.
 */
package com.garravio.brinotra.widget.home;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.AppItemLocationData;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：一个ScrollView，按模块位置列表 [{"t":1|2|3|7,"s":int}] 依次加入各模块。
 * 列表先用本地保存的，网络返回的列表不同时保存并重建首页。
 */
public class HomeModule {
	private Activity mActivity;
	/**
	 * Created by initScrollView; every init* method appends to it.
	 */
	private LinearLayout lin;
	private TemplateFour templateFour;

	public HomeModule(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * The listener is called once per list shown (cached, then a changed one from the server);
	 * the container is emptied first, so each call rebuilds the page from its init* calls.
	 */
	public View initScrollView(final AppItemLocationLintener linstener) {
		ScrollView scrollView = new ScrollView(mActivity);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		lin = new LinearLayout(mActivity);
		lin.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(lin, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT,
				ScrollView.LayoutParams.WRAP_CONTENT));

		// Final so the response handler compares against the list that was shown at start.
		final String localData = AppItemLocationData.getAppItemLocationData(mActivity);
		// With no saved list the page stays empty until the server answers.
		if (!TextUtils.isEmpty(localData)) {
			try {
				setItemLocation(new JSONArray(localData), linstener);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		WebAPI.getInstance(mActivity).requestPost(Constant.APP_ITEM_LOCATION, new HashMap<String, String>(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Common.println("首页模块:" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONArray jsonArray = jsonObject.optJSONArray("d");
							// Comparing serialized text means the same entries in another order or
							// formatting still count as changed and trigger a rebuild.
							if (jsonObject.optInt("m") == 1 && jsonArray != null
									&& !jsonArray.toString().equals(localData)) {
								AppItemLocationData.setAppItemLocationData(mActivity, jsonArray.toString());
								setItemLocation(jsonArray, linstener);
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
		return scrollView;
	}

	private void setItemLocation(JSONArray jsonArray, AppItemLocationLintener linstener) {
		// Published on the application instance before the rebuild so other code reads the list
		// now shown.
		BrinotraApplication.getInstance().jsonItemArray = jsonArray;
		// Emptying first keeps a second call from stacking modules on top of those already shown.
		lin.removeAllViews();
		linstener.appItemLocation(jsonArray);
	}

	public void initPromotions(HomeWidgetUtil.IClickListener promotionsItemClickListener,
			PromotionsWidget.IChoiceClickListener choiceClickListener) {
		lin.addView(new Promotions(mActivity).initPromotions(promotionsItemClickListener, choiceClickListener));
	}

	public void initTemplateOne(HomeWidgetUtil.IClickListener itemClickListener,
			TemplateOne.IDataLoadCompletedLinstener linstener) {
		lin.addView(new TemplateOne(mActivity).initTemplateOne(itemClickListener, linstener));
	}

	public void initTemplateTwo(HomeWidgetUtil.IClickListener itemClickListener,
			TemplateTwo.IDataLoadCompletedLinstener linstener) {
		lin.addView(new TemplateTwo(mActivity).initTemplateTwo(itemClickListener, linstener));
	}

	/**
	 * 热销以及团购：{"m":1,"d":[{"category","type","activityID","url","value","activityName","p"}]}，
	 * 每行两个，没有数据时整块不显示。
	 */
	public void initGrouponAndSale(final HomeWidgetUtil.IClickListener itemClickListener) {
		final LinearLayout section = new LinearLayout(mActivity);
		section.setOrientation(LinearLayout.VERTICAL);
		// Hidden until the request returns at least one item, so a failed or empty response leaves
		// no heading on the page.
		section.setVisibility(View.GONE);
		TextView title = new TextView(mActivity);
		title.setText("热销团购");
		title.setTextColor(mActivity.getResources().getColor(R.color.home_item_text));
		int padding = Common.dip2px(mActivity, 10);
		title.setPadding(padding, padding, padding, 0);
		section.addView(title);
		final LinearLayout grid = new LinearLayout(mActivity);
		grid.setOrientation(LinearLayout.VERTICAL);
		section.addView(grid);
		// Placed now so the section's position follows call order even though its content arrives
		// later.
		lin.addView(section);
		WebAPI.getInstance(mActivity).requestPost(Constant.HOT_GROUPON_SALE, new HashMap<String, String>(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Common.println("热销团购:" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONArray jsonArray = jsonObject.optJSONArray("d");
							if (jsonObject.optInt("m") == 1 && jsonArray != null && jsonArray.length() > 0) {
								// Half the screen width minus 16 dp per cell, height half of that:
								// if dip2px(16) gives 32 on a 720 px screen, cells are 328 by 164
								// px.
								int w = Common.getWidth(mActivity) / 2 - Common.dip2px(mActivity, 16);
								TemplateOne.setGrid(mActivity, grid, jsonArray, 2, w, w / 2, "activityName",
										itemClickListener);
								section.setVisibility(View.VISIBLE);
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
	}

	public View initTemplateFour(String url, boolean isFromHome, HomeWidgetUtil.IClickListener itemClickListener,
			TemplateFour.IDataLoadCompletedLinstener linstener, TemplateFour.ITitleChangedLinstener titleChangedListener) {
		// Replaced on each call, so getTemplateFour only reaches the last one built.
		templateFour = new TemplateFour(mActivity);
		View view = templateFour.initTemplateFour(url, isFromHome, itemClickListener, linstener, titleChangedListener);
		lin.addView(view);
		return view;
	}

	/**
	 * The web template that initTemplateFour built last (null before), which the home page reloads.
	 */
	public TemplateFour getTemplateFour() {
		return templateFour;
	}

	public interface AppItemLocationLintener {
		void appItemLocation(JSONArray jsarr);
	}

}
