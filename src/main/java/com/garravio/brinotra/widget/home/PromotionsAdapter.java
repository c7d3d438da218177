/*
 * Turns a JSON array of promotions into fixed-size slides for an adapter view. The constructor
 * fetches one Volley ImageLoader that every slide shares. getView reads the object at the position
 * and builds a FrameLayout, handing its background and picture to HomeWidgetUtil and laying a name
 * strip over the picture.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.DownImage;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One width x height slide per promotion: picture "p" (the head logo until it loads, or when
 * there is none), with the name "activityName" along the bottom when it has one.
 */
public class PromotionsAdapter extends BaseAdapter {
	private Context context;
	private JSONArray jsonArray;
	private int width;
	private int height;
	private ImageLoader mImageLoader;

	public PromotionsAdapter(Context context, JSONArray jsonArray, int width, int height) {
		this.context = context;
		this.jsonArray = jsonArray;
		this.width = width;
		this.height = height;
		this.mImageLoader = DownImage.getInstance(context).getImageLoader();
	}

	@Override
	public int getCount() {
		// The count is read from the held array on each call, so rows added to that array show up
		// after notifyDataSetChanged.
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		return jsonArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so an id names a different promotion once the array
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject jsonObject = jsonArray.optJSONObject(position);
		FrameLayout slide = new FrameLayout(context);
		slide.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		NetworkImageView img = new NetworkImageView(context);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setDefaultImageResId(R.drawable.ic_brinotra_head);
		HomeWidgetUtil.getInstance().setBackgroundColor(slide, jsonObject.optString("bg"));
		HomeWidgetUtil.getInstance().setImage(context, mImageLoader, img, jsonObject.optString("p"), width, height);
		// The picture is added first and fills the whole slide, so the name strip added after it
		// is drawn over its lower edge.
		slide.addView(img, new FrameLayout.LayoutParams(width, height));
		String name = jsonObject.optString("activityName");
		// optString gives an empty string for a missing key, so a promotion without activityName
		// gets no strip at all.
		if (!TextUtils.isEmpty(name)) {
			TextView text = new TextView(context);
			text.setText(name);
			text.setTextColor(context.getResources().getColor(R.color.white_text));
			text.setBackgroundColor(context.getResources().getColor(R.color.home_slide_text_bg));
			// These padding values are raw pixels, not dp.
			text.setPadding(20, 10, 20, 10);
			slide.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
		return slide;
	}

}
