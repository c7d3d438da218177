/*
 * Backs a filter list with a list of JSON objects. Each row shows the string under the key given
 * at construction, and at most one row, the one passed to setSelect, is drawn in the selected
 * state. The list is held by reference, so an owner can refill it in place and then call
 * notifyDataSetChanged.
 */
package com.garravio.brinotra.fragment;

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
 * 筛选列表（楼层、分类、排序）：每行显示 nameKey 的值，选中的一行高亮
 */
public class FilterAdapter extends BaseAdapter {

	private Context mContext;
	private List<JSONObject> mList;
	private String mNameKey;
	/**
	 * -1 matches no position, so no row is selected until setSelect is called.
	 */
	private int mSelect = -1;

	public FilterAdapter(Context context, List<JSONObject> list, String nameKey) {
		mContext = context;
		mList = list;
		mNameKey = nameKey;
	}

	public void setSelect(int position) {
		mSelect = position;
		// Redraws the rows so the old selection is cleared and the new one is marked.
		notifyDataSetChanged();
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
		if (convertView == null) {
			// Inflates only when no recycled row is offered. A reused row still gets its text and
			// selected state reset below, because it may carry another position's values.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.filter_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.filter_item_text);
		// optString gives an empty string when the key is missing, so such a row shows blank.
		text.setText(mList.get(position).optString(mNameKey));
		convertView.setSelected(position == mSelect);
		return convertView;
	}
}
