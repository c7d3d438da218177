/*
 * Binds a list of order JSON objects to rows of my_groupon_order_item, showing name, quantity,
 * total price, order time and a remote image, and recycles rows through a ViewHolder kept in the
 * view tag. When the adapter's type is 1, each row shows a pay button whose tag is the row index
 * as a string. The shared click listener passed in has to read that tag to find the order, and
 * must treat a null tag as a row that cannot be paid.
 */
package com.garravio.brinotra.user.groupon;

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

import java.util.List;

import org.json.JSONObject;

/**
 * 团购订单列表（也显示我的特卖订单）：gn 名称（特卖订单为 n），photo 图片，c 数量，tp 总价，ct 下单时间。
 * 未支付列表（type 1）每行有去支付按钮，按钮的 tag 是行号；支付中的订单（pay 不为 0）按钮没有 tag。
 */
public class MyGrouponAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<JSONObject> mList;
	private int mType;
	/**
	 * Shared by all rows and attached only once, when a row is inflated, so the listener can tell
	 * which row was hit only from the button's tag.
	 */
	private View.OnClickListener mPayClick;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;

	public MyGrouponAdapter(Activity activity, List<JSONObject> list, int type, View.OnClickListener payClick) {
		mActivity = activity;
		mList = list;
		mType = type;
		mPayClick = payClick;
		mInflater = LayoutInflater.from(activity);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view with no tag is inflated again, because the holder read below is
		// required.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_groupon_order_item, null);
			holder.img = (NetworkImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.pay = (TextView) convertView.findViewById(R.id.pay);
			holder.pay.setOnClickListener(mPayClick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject model = mList.get(position);
		// Falls back to "n" when "gn" is missing; when both are missing, optString gives "".
		holder.name.setText(model.optString("gn", model.optString("n")));
		holder.count.setText("数量：" + model.optInt("c"));
		holder.price.setText("￥" + model.optString("tp"));
		holder.time.setText(model.optString("ct"));
		DownImage.getInstance(mActivity).batchDownloadImg(mImageLoader, holder.img,
				model.optString("photo"), Common.dip2px(mActivity, 90), Common.dip2px(mActivity, 65));
		// Only type 1 shows the button; any other type hides it and clears its tag.
		if (mType == 1) {
			holder.pay.setVisibility(View.VISIBLE);
			if (model.optInt("pay") == 0) {
				holder.pay.setText("去支付");
				holder.pay.setEnabled(true);
				// Stored as a string, so row 3 gets "3", which the click listener turns back into
				// an index with Integer.parseInt.
				holder.pay.setTag("" + position);
			} else {
				holder.pay.setText("支付中");
				holder.pay.setEnabled(false);
				// Cleared so a recycled row does not keep an earlier row's index and lead to the
				// wrong order.
				holder.pay.setTag(null);
			}
		} else {
			holder.pay.setVisibility(View.GONE);
			holder.pay.setTag(null);
		}
		return convertView;
	}

	private class ViewHolder {
		NetworkImageView img;
		TextView name, count, price, time, pay;
	}
}
