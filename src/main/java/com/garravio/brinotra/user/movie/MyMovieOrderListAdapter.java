/*
 * Fills one row per movie-order JSON object into the layout id given to the constructor, and that
 * layout must contain the five movie_order_* TextViews. getStatus turns the numeric status into
 * its label.
 */
package com.garravio.brinotra.user.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 电影订单列表：n 影片，st 放映时间，sn 座位，p 金额，s 状态（-2已超时 -1已取消 1待支付 2、3已支付）
 */
public class MyMovieOrderListAdapter extends BaseAdapter {

	private Context mContext;
	private List<JSONObject> mData;
	private int mResId;

	public MyMovieOrderListAdapter(Context context, List<JSONObject> data, int resId) {
		mContext = context;
		mData = data;
		mResId = resId;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No view holder is used, so every bind looks up the five views again with findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mResId, null);
		}
		JSONObject model = mData.get(position);
		((TextView) convertView.findViewById(R.id.movie_order_name)).setText(model.optString("n"));
		((TextView) convertView.findViewById(R.id.movie_order_time)).setText(model.optString("st"));
		((TextView) convertView.findViewById(R.id.movie_order_seat)).setText(model.optString("sn"));
		((TextView) convertView.findViewById(R.id.movie_order_price)).setText("￥" + model.optString("p"));
		((TextView) convertView.findViewById(R.id.movie_order_status)).setText(getStatus(model.optInt("s")));
		return convertView;
	}

	/**
	 * Only -2, -1 and 1 are checked. Every other value, including the 0 that a missing "s" gives,
	 * returns "已支付"; for example, s=3 returns "已支付".
	 */
	private String getStatus(int s) {
		if (s == -2) {
			return "已超时";
		} else if (s == -1) {
			return "已取消";
		} else if (s == 1) {
			return "待支付";
		}
		return "已支付";
	}
}
