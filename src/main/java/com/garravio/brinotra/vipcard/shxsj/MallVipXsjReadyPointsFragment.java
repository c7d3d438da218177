/*
 * Shows the cash-points tab: a pull-to-refresh list of point records of bonus type 3 with no date
 * bounds, plus a total fetched separately. onCreateView inflates the shared points layout and
 * hides the total. onActivityCreated then builds the list and requests the total, and both steps
 * depend on that view. Tapping a row that has a usable record number opens the points details
 * screen.
 */
package com.garravio.brinotra.vipcard.shxsj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.pull.PullToRefresh;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MallVipXsjReadyPointsFragment extends Fragment {

	private Activity mActivity;
	private View view;
	private TextView pointsNameText, pointsSumText;

	/**
	 * Rows shown by the list; it is replaced by the list PullToRefresh reports after each load, so
	 * row clicks index the loaded data.
	 */
	private ArrayList<JSONObject> arrayList;
	private MallVipXsjPointsQureyListAdapter mAdapter;
	private LinearLayout lin;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		mActivity = getActivity();
		view = inflater.inflate(R.layout.mall_vip_xsj_points_qurey_list,
				container, false);
		pointsNameText = (TextView) view.findViewById(R.id.points_name);
		pointsSumText = (TextView) view.findViewById(R.id.points_sum);
		// Stays hidden until the total request returns a non-empty bonus.
		pointsSumText.setVisibility(View.GONE);
		pointsNameText.setText("现金积分");
		return view;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getViews();
		getSumPoints();
	}

	private void getViews() {

		lin = (LinearLayout) view.findViewById(R.id.lin);

		arrayList = new ArrayList<JSONObject>();
		mAdapter = new MallVipXsjPointsQureyListAdapter(mActivity, arrayList);

		final Map<String, String> map = new HashMap<String, String>();
		// Only the bonus type is sent, so unlike the cumulative tab this list has no date range.
		map.put("bonusType", "3");

		final View list = new PullToRefresh(mActivity).getView(
				Constant.QUERY_POINT_V2, map, arrayList, mAdapter,
				new PullToRefresh.IPullToRefreshListener() {

					@Override
					public void onItemClick(final AdapterView<?> parent,
							final View view, final int position, final long id) {
						final String no = arrayList.get(position).optString(
								"no");
						Common.println(":::" + no + ":::::::::");
						// The text null, which optString gives for a JSON null, is rejected like
						// an empty value, both before and after trimming.
						if (!TextUtils.isEmpty(no) && !no.equals("null")) {
							final String trimmedNo = no.trim();
							if (!TextUtils.isEmpty(trimmedNo) && !trimmedNo.equals("null")) {
								final Intent intent = new Intent(mActivity,
										MallVipXsjPointsDetailsActivity.class);
								intent.putExtra("no", trimmedNo);
								// The details screen receives type 1, the same value the
								// cumulative tab sends.
								intent.putExtra("type", 1);
								mActivity.startActivity(intent);
							}
						}

					}

					@Override
					public void onDataLoaded(final JSONObject json,
							final ArrayList<JSONObject> mArrayList) {
						arrayList = mArrayList;
					}
				});
		lin.addView(list);
	}

	private void getSumPoints() {
		final Map<String, String> map = new HashMap<String, String>();
		// The total request sends no parameters and is the same call the cumulative tab makes.
		WebAPI.getInstance(mActivity).requestPost(Constant.SUM_POINT, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(final String res) {
						Common.println(res);
						try {
							final JSONObject jsonObject = new JSONObject(res);
							if (CheckCallback.checkHttpResult(
									mActivity, jsonObject) == 1) {
								// The bonus is shown only when a success result carries a
								// non-empty value; every other outcome hides it.
								if (!TextUtils.isEmpty(jsonObject
										.optJSONObject("d").optString("bonus"))) {
									pointsSumText.setVisibility(View.VISIBLE);
									pointsSumText.setText(jsonObject
											.optJSONObject("d").optString(
													"bonus"));
								} else {
									pointsSumText.setVisibility(View.GONE);
								}
							} else {
								pointsSumText.setVisibility(View.GONE);
							}
						} catch (final JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(final VolleyError error) {
						// Errors are only logged, and the total stays as it was.
						if (error != null) {
							Common.println("error: " + error.getMessage());
						}
					}
				});
	}

}
