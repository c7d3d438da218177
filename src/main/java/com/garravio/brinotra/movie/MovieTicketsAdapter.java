package com.garravio.brinotra.movie;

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
 * 已选座位：每个座位显示“r排c座”
 */
public class MovieTicketsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The caller's list is kept, not copied. Changes show only after notifyDataSetChanged.
	 */
	private List<JSONObject> mSeats;

	public MovieTicketsAdapter(Context context, List<JSONObject> seats) {
		mContext = context;
		mSeats = seats;
	}

	@Override
	public int getCount() {
		return mSeats.size();
	}

	@Override
	public Object getItem(int position) {
		return mSeats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused. The seat text is set on every call.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.movie_tickets_item, null);
		}
		JSONObject seat = mSeats.get(position);
		((TextView) convertView.findViewById(R.id.seat)).setText(seat.optString("r") + "排" + seat.optString("c") + "座");
		return convertView;
	}
}
