/*
 * Adapter that shows a list of message JSON objects, one row each, and reuses recycled row views.
 * It keeps a reference to the caller's list, so getCount and getView read that list as it is when
 * the view refreshes.
 */
package com.garravio.brinotra.message;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 消息列表：n 标题，c 内容，ct 时间；readStatus 不为 1 的未读消息标题加粗并显示红点
 */
public class MessageAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<JSONObject> mList;

	public MessageAdapter(Context context, ArrayList<JSONObject> list) {
		mContext = context;
		mList = list;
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
		// The row id is just the position, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_item, null);
		}
		JSONObject model = mList.get(position);
		// A missing readStatus reads as 0 through optInt, so such a message counts as unread.
		boolean unread = model.optInt("readStatus") != 1;
		TextView title = (TextView) convertView.findViewById(R.id.message_title);
		title.setText(model.optString("n"));
		// Both typefaces are set explicitly because a recycled row may still carry the other
		// style.
		title.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
		((TextView) convertView.findViewById(R.id.message_content)).setText(model.optString("c"));
		((TextView) convertView.findViewById(R.id.message_time)).setText(model.optString("ct"));
		// INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line up.
		convertView.findViewById(R.id.message_unread).setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
