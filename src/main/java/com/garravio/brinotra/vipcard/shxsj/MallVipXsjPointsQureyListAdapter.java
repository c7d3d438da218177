/*
 * Binds points-record JSON rows to a four-line item. Merchant, time and points are shown as
 * returned, while the order number is trimmed and shown only when it holds real text. Rows are
 * reused through a ViewHolder stored as the view's tag.
 */
package com.garravio.brinotra.vipcard.shxsj;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 积分查询listadapter
 * 每行:"sn"商户名称,"tm"时间,"bonus"积分或金额,"no"单号
 */
public class MallVipXsjPointsQureyListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Shared with the caller by reference. The rebate fragment passes the same list that its
	 * pull-to-refresh loads into.
	 */
	private ArrayList<JSONObject> list;

	public MallVipXsjPointsQureyListAdapter(Activity mActivity, ArrayList<JSONObject> list) {
		this.mInflater = LayoutInflater.from(mActivity);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Reuse depends on every view this adapter inflated carrying its holder as the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.mall_vip_xsj_points_qurey_item, null);
			holder.shop = (TextView) convertView.findViewById(R.id.shop);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.points = (TextView) convertView.findViewById(R.id.points);
			holder.no = (TextView) convertView.findViewById(R.id.no);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject jsonObject = list.get(position);
		holder.shop.setText(jsonObject.optString("sn"));
		holder.time.setText(jsonObject.optString("tm"));
		holder.points.setText(jsonObject.optString("bonus"));
		String no = jsonObject.optString("no").trim();
		// After trimming, "" and the text "null" both hide the line; e.g. " A123 " shows as
		// 单号：A123.
		if (TextUtils.isEmpty(no) || "null".equals(no)) {
			holder.no.setVisibility(View.GONE);
		} else {
			holder.no.setVisibility(View.VISIBLE);
			holder.no.setText("单号：" + no);
		}
		return convertView;
	}

	class ViewHolder {
		TextView shop, time, points, no;
	}

}
