/*
 * Binds group-buy JSON objects to list rows. getView reuses a row that carries a ViewHolder tag,
 * or else inflates the item layout and caches its child views in a new holder. It then fills
 * discount, booking icon, photo, title, prices and description from that row's object. The
 * constructor's list is held by reference, so getCount and getItem reflect its contents at the
 * time of each call.
 */
package com.garravio.brinotra.groupon;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购列表 Adapter
 * 
 */
public class GrouponListAdapter extends BaseAdapter {

	private static final String TAG = "======== GrouponListAdapter ========";
	public ImageLoader loader;
	public Context mContext;// 上下文
	public int mResId;// 单个item资源文件id
	public LayoutInflater inflater;// 载入器

	/**
	 * Row data, one JSONObject per row; the position indexes it directly.
	 */
	public List<JSONObject> mData;

	public GrouponListAdapter(Context context, int resourceID,
			List<JSONObject> data) {
		Common.println(TAG);
		this.mContext = context;// 上下文
		this.mResId = resourceID;// 资源文件id
		this.mData = data;
		inflater = LayoutInflater.from(this.mContext);// 获取一个载入器
		loader = DownImage.getInstance(context).getImageLoader();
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
		// The row id is the position, not a deal id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder;

		// A recycled view without a tag is treated like no view and inflated anew.
		if (convertView == null || convertView.getTag() == null) {
			viewholder = new ViewHolder();

			convertView = inflater.inflate(mResId, null);
			viewholder.mGroupListItemLayout = (LinearLayout) convertView
					.findViewById(R.id.groupon_list_item_layout);

			viewholder.mGroupListItemImg = (NetworkImageView) convertView
					.findViewById(R.id.groupon_list_item_photo);
			viewholder.mGroupListItemIcon = (ImageView) convertView
					.findViewById(R.id.groupon_list_item_icon);
			viewholder.mGroupListItemTitle = (TextView) convertView
					.findViewById(R.id.groupon_list_item_title);
			viewholder.mGroupListItemPrice = (TextView) convertView
					.findViewById(R.id.groupon_list_item_price);
			viewholder.mGroupListItemMarketPrice = (TextView) convertView
					.findViewById(R.id.groupon_list_item_marketprice);
			viewholder.mGroupListItemDiscount = (TextView) convertView
					.findViewById(R.id.groupon_list_item_discount);
			viewholder.mGroupListItemInfo = (TextView) convertView
					.findViewById(R.id.groupon_list_item_msg);
			viewholder.mDivider = convertView.findViewById(R.id.groupon_list_item_divider);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The first row has no divider.
		if(position == 0) viewholder.mDivider.setVisibility(View.GONE);
		else viewholder.mDivider.setVisibility(View.VISIBLE);

		// A missing required key (r, p, n, gp or op) throws JSONException, which skips the rest of
		// this row's binding; the row is still returned.
		try {
			JSONObject jObj = mData.get(position);
			
			//折扣
			double gp = jObj.optDouble("gp");
            double op = jObj.optDouble("op");
            // Same tenths discount as the details page: gp 45 and op 60 give 75, shown as 7.5折.
            double gp_divide_op = gp / op;
            int discountNum = (int)(100 * gp_divide_op);
            float result_discount = discountNum /10f;
			viewholder.mGroupListItemDiscount.setText(result_discount + "折");
			
			boolean isBespeak = false;
			// r 1 hides the free-booking icon; any other value shows it.
			if (jObj.getInt("r") == 1) {
				isBespeak = true;
			} else {
				isBespeak = false;
			}
			if (isBespeak) {
				viewholder.mGroupListItemIcon.setVisibility(View.GONE);
			}  else {
				viewholder.mGroupListItemIcon.setVisibility(View.VISIBLE);
			}
			
			String strPhotoURL = jObj.getString("p");
			// Empty text or the literal string null shows the default head drawable; otherwise the
			// photo loads at 110 by 100.
			if (strPhotoURL == null || "".equals(strPhotoURL)
					|| "null".equals(strPhotoURL)) {
				viewholder.mGroupListItemImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_brinotra_head));
			} else {
				DownImage.getInstance(this.mContext).batchDownloadImg(loader,
						viewholder.mGroupListItemImg, strPhotoURL, 110,100);
			}
			viewholder.mGroupListItemTitle.setText(jObj.getString("n"));
			
			String strPrice = jObj.getString("gp");
			// A price of empty text or the literal string null hides the field; otherwise it gets
			// the ￥ prefix, e.g. 45 becomes ￥45.
			if (strPrice == null || "".equals(strPrice)
					|| "null".equals(strPrice)) {
				viewholder.mGroupListItemPrice.setVisibility(View.GONE);
			} else {
				viewholder.mGroupListItemPrice.setVisibility(View.VISIBLE);
				viewholder.mGroupListItemPrice
						.setText(String.format("￥%s", jObj.getString("gp")));
			}
			viewholder.mGroupListItemMarketPrice.setText(jObj.getString("op"));
			// The strike-through flag is OR-ed into the existing paint flags, so repeating this on
			// a reused row changes nothing.
			viewholder.mGroupListItemMarketPrice.getPaint().setFlags(
					viewholder.mGroupListItemMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
			viewholder.mGroupListItemInfo.setText(jObj.optString("desc"));
			// The description is set, then hidden on every bind.
			viewholder.mGroupListItemInfo.setVisibility(View.GONE);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Holds a row's child views, stored as the row's tag, so reused rows skip findViewById.
	 */
	public final class ViewHolder {

		LinearLayout mGroupListItemLayout;
		NetworkImageView mGroupListItemImg;
		ImageView mGroupListItemIcon;
		TextView mGroupListItemTitle;
		TextView mGroupListItemPrice;
		TextView mGroupListItemMarketPrice;
		TextView mGroupListItemDiscount;
		View mDivider;
		TextView mGroupListItemInfo;

	}
}
