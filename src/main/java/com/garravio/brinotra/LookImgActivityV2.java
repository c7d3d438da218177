/*
 * Full-screen image viewer driven by its intent extras. "url" is a single image and "json" is an
 * array of {url, name} objects; when both are present, url wins. "position" is the starting index.
 * creatJson normalizes the input into imgJsonArray, and setAdapter connects it to a
 * SamplePagerAdapter. That adapter loads each page's image through the shared Volley ImageLoader
 * into a PhotoView. A caption TextView shows the current item's name and is hidden when the name
 * is empty.
 */
package com.garravio.brinotra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.touchview.HackyViewPager;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class LookImgActivityV2 extends BaseActivity {

	private ViewPager mViewPager;
	private TextView txtDownSize;
	private String strImgURL = "";
	private int position = 0;
	private TextView text;
	private JSONArray imgJsonArray;
	private String strJsonArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_img);

		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		text = (TextView) findViewById(R.id.text);

		Intent intent = getIntent();
		strImgURL = intent.getStringExtra("url");
		strJsonArray = intent.getStringExtra("json");
		position = intent.getIntExtra("position", 0);
		// If both extras are empty, creatJson never runs, no adapter is set, and the pager stays
		// blank.
		if (!TextUtils.isEmpty(strImgURL))
			creatJson(1, strImgURL);
		else if (!TextUtils.isEmpty(strJsonArray))
			creatJson(2, strJsonArray);

	}

	/**
	 * tag 1 wraps one URL into a one-item array with an empty name; tag 2 parses the string as an
	 * array. On a parse error imgJsonArray is an empty array, so the viewer opens with no pages.
	 */
	private void creatJson(int tag, String strImgs) {

		if (tag == 1) {
			try {
				imgJsonArray = new JSONArray();
				JSONObject obj = new JSONObject();
				obj.put("url", strImgs);
				obj.put("name", "");
				imgJsonArray.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (tag == 2) {
			try {
				imgJsonArray = new JSONArray(strImgs);
			} catch (JSONException e) {
				e.printStackTrace();
				imgJsonArray = new JSONArray();
			}
		}
		setAdapter(imgJsonArray);
	}

	private void setAdapter(JSONArray imgArray) {

		if (imgJsonArray != null) {
			// The caption starts from item 0. If setCurrentItem below moves to another index,
			// onPageSelected replaces it.
			JSONObject json = imgJsonArray.optJSONObject(0);
			if (json == null || TextUtils.isEmpty(json.optString("name"))) {
				text.setVisibility(View.GONE);
			}else {
				text.setText(json.optString("name"));
			}
		}

		mViewPager
				.setAdapter(new SamplePagerAdapter(LookImgActivityV2.this,imgArray));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				if (imgJsonArray!=null&&imgJsonArray.length() >= index) {
					JSONObject json = imgJsonArray.optJSONObject(index);
					if (TextUtils.isEmpty(json.optString("name"))) {
						text.setVisibility(View.GONE);
					} else {
						// Made visible again because an earlier page with an empty name may have
						// hidden it.
						text.setVisibility(View.VISIBLE);
						text.setText(json.optString("name"));
					}
				}
			}

			@Override
			public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// With 5 items and position 3, the viewer opens on the fourth image. With a single item,
		// position is not applied.
		if (imgArray.length() > 1)
			mViewPager.setCurrentItem(position);
	}

	static class SamplePagerAdapter extends PagerAdapter {

		private JSONArray jsonArray;
		private LayoutInflater mInflater;
		private ImageLoader mImageLoader;

		private Context context;

		public SamplePagerAdapter(Context context,JSONArray jsonArray) {
			this.jsonArray = jsonArray;
			this.context = context;
			// Images come from the loader shared through DownImage, so its cache serves repeat
			// views.
			this.mImageLoader = DownImage.getInstance(context).getImageLoader();
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			// Page count equals the array length; an empty array yields no pages.
			return jsonArray.length();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page gets a new PhotoView, removed again in destroyItem; views are not
			// recycled.
			final PhotoView photo = new PhotoView(container.getContext());
			JSONObject json = jsonArray.optJSONObject(position);
			Common.println("jsonObject:" + json);
			String url = json.optString("url");
			// The stored URL is rewritten by Common.getNormalImgURL before it is requested.
			url = Common.getNormalImgURL(url, context);
			// Volley can call onResponse immediately with a null bitmap when the image is not
			// cached, then again once it loads. The null check skips that first call.
			mImageLoader.get(url, new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					if (response.getBitmap() != null) {
						photo.setImageBitmap(response.getBitmap());
					}
				}
			});
			container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photo;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity is the match.
			return view == object;
		}

	}
}
