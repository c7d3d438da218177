/*
 * Adapter over a list of shop JSON objects. Each row shows the name and floor text and loads the
 * logo URL into a 60dp square NetworkImageView through the shared DownImage loader.
 */
package com.garravio.brinotra.shop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 商户列表：n 名称，f 楼层，p 图标
 */
public class ShopListAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<JSONObject> mList;
	private ImageLoader mImageLoader;

	public ShopListAdapter(Activity activity, ArrayList<JSONObject> list) {
		mActivity = activity;
		mList = list;
		mImageLoader = DownImage.getInstance(activity).getImageLoader();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id because the entries carry no stable id here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and every field is rebound below, so nothing from an earlier
		// row remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.shop_list_item, null);
		}
		JSONObject model = mList.get(position);
		((TextView) convertView.findViewById(R.id.shop_name)).setText(model.optString("n"));
		((TextView) convertView.findViewById(R.id.shop_floor)).setText(model.optString("f"));
		// Logo size in pixels from 60dp, used for both the width and the height.
		int size = Common.dip2px(mActivity, 60);
		DownImage.getInstance(mActivity).batchDownloadImg(mImageLoader,
				(NetworkImageView) convertView.findViewById(R.id.shop_logo), model.optString("p"), size, size);
		return convertView;
	}
}
