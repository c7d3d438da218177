/*
 * Builds the home promotions carousel. initPromotions inflates a PromotionsWidget and fills it
 * first from PromotionsUtil's local data, then asks PromotionsUtil to load data. Each result that
 * passes CheckCallback reinitialises the same widget. Both paths share the scale field and
 * setPromotionsData, which turns the screen width into the slide size and decides whether the
 * choice button gets a listener.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;

import org.json.JSONArray;
import org.json.JSONObject;

public class Promotions {
	private Context context;
	private PromotionsWidget promotionsWidget;
	/** 高度相对于宽度的比例 */
	private double scale = 0.45;

	public Promotions(Context context) {
		this.context = context;
	}

	public View initPromotions(final HomeWidgetUtil.IClickListener promotionsItemClickListener, final PromotionsWidget.IChoiceClickListener choiceClickListener) {
		// The view is inflated with a null parent, so the caller must add the returned view to a
		// layout. The cast only works if the root of item_promotions is a PromotionsWidget.
		promotionsWidget = (PromotionsWidget) LayoutInflater.from(context).inflate(R.layout.item_promotions, null);

		// Local data is applied first because getLocalData returns it directly. The callback
		// result from getPromotionsData later rebuilds the same widget.
		getLocalData(promotionsItemClickListener, choiceClickListener);
		getPromotionsData(promotionsItemClickListener, choiceClickListener);

		return promotionsWidget;
	}

	
	/**
	 * 获取本地数据
	 * 
	 * @param promotionsItemClickListener
	 * @param choiceClickListener
	 */
	private void getLocalData(HomeWidgetUtil.IClickListener promotionsItemClickListener, PromotionsWidget.IChoiceClickListener choiceClickListener) {
		JSONObject jsonObject = PromotionsUtil.getLocalData(context);

		if (jsonObject != null) {
			int checkResult = CheckCallback.checkHttpResult(context, jsonObject);

			if (Common.getMid(context).equals("62")) {
				// 该商场使用更高的图片比例
				scale = 0.8;
				Common.println("示例商场");
			}
			// The widget is only updated when the check result is 1 and the "d" array is
			// non-empty. Otherwise it keeps what it already shows.
			if (checkResult == 1) {
				JSONArray jsonArray = jsonObject.optJSONArray("d");
				if (jsonArray.length() > 0) {
					// An "hc" of 1 passes the choice listener, so the widget shows and wires its
					// choice button. Any other value passes null, which hides the button.
					if (jsonObject.optInt("hc") == 1) {
						setPromotionsData(jsonArray, scale, promotionsItemClickListener, choiceClickListener);
					} else {
						setPromotionsData(jsonArray, scale, promotionsItemClickListener, null);
					}
				}
			}
		}
	}

	/**
	 * 获取优惠券数据
	 * 
	 * @param promotionsItemClickListener
	 * @param choiceClickListener
	 */
	private void getPromotionsData(final HomeWidgetUtil.IClickListener promotionsItemClickListener, final PromotionsWidget.IChoiceClickListener choiceClickListener) {
		PromotionsUtil util = new PromotionsUtil();
		util.getPromotionsData(context, promotionsWidget, new PromotionsUtil.IDataLoadCompletedLinstener() {

			@Override
			public void onDataLoadCompleted(JSONObject jsonObject) {
				int checkResult = CheckCallback.checkHttpResult(context, jsonObject);

				if (Common.getMid(context).equals("62")) {
					// 该商场使用更高的图片比例
					scale = 0.8;
					Common.println("示例商场");
				}
				if (checkResult == 1) {
					JSONArray jsonArray = jsonObject.optJSONArray("d");
					if (jsonArray.length() > 0) {
						if (jsonObject.optInt("hc") == 1) {
							setPromotionsData(jsonArray, scale, promotionsItemClickListener, choiceClickListener);
						} else {
							setPromotionsData(jsonArray, scale, promotionsItemClickListener, null);
						}
					}
				}

			}
		});
	}

	private void setPromotionsData(JSONArray jsonArray, double proportion, HomeWidgetUtil.IClickListener promotionsItemClickListener, PromotionsWidget.IChoiceClickListener choiceClickListener) {
		int width = Common.getWidth(context);
		// For example, a 1080 px wide screen gives a height of 486 px at 0.45 or 864 px at 0.8.
		int height = (int) (width * proportion);
		if (choiceClickListener != null) {
			promotionsWidget.init(context, jsonArray, width, height, promotionsItemClickListener, choiceClickListener);
		} else {
			promotionsWidget.init(context, jsonArray, width, height, promotionsItemClickListener);
		}

	}

}
