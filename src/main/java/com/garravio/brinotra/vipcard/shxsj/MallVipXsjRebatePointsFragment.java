/*
 * Lists the points records of one bonus type in a pull-to-refresh list and shows a separate points
 * total above it. onCreateView inflates the layout and hides the total. onActivityCreated then
 * builds the list and requests the sum, so both run after the view exists. Tapping a row with a
 * usable order number opens its details screen.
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

/**
 * 返利积分(bonusType 2)记录和SUM_POINT总数；升级金额(bonusType 0)的页面只换名称和bonusType。
 */
public class MallVipXsjRebatePointsFragment extends Fragment {

	/**
	 * Fixed at construction: the label shown above the list and the bonusType sent with each list
	 * request.
	 */
	private final String pointsName;
	private final String bonusType;
	private Activity mActivity;
	private View view;
	private TextView pointsNameText, pointsSumText;

	private ArrayList<JSONObject> arrayList;
	private MallVipXsjPointsQureyListAdapter mAdapter;
	private LinearLayout lin;

	/**
	 * The no-argument constructor produces the rebate page, with its label and bonus type "2".
	 */
	public MallVipXsjRebatePointsFragment() {
		this("返利积分", "2");
	}

	/**
	 * Subclasses reuse all of the behaviour below by passing a different label and type.
	 */
	protected MallVipXsjRebatePointsFragment(String pointsName, String bonusType) {
		this.pointsName = pointsName;
		this.bonusType = bonusType;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		mActivity = getActivity();
		view = inflater.inflate(R.layout.mall_vip_xsj_points_qurey_list,
				container, false);
		pointsNameText = (TextView) view.findViewById(R.id.points_name);
		pointsSumText = (TextView) view.findViewById(R.id.points_sum);
		// Stays hidden until the sum request returns a non-empty bonus.
		pointsSumText.setVisibility(View.GONE);
		pointsNameText.setText(pointsName);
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

		// This list is handed to both the adapter and PullToRefresh, which loads records into it.
		arrayList = new ArrayList<JSONObject>();
		mAdapter = new MallVipXsjPointsQureyListAdapter(mActivity, arrayList);

		final Map<String, String> map = new HashMap<String, String>();
		map.put("bonusType", bonusType);

		// PullToRefresh builds the list view and posts QUERY_POINT_V2 with map; the view it
		// returns is added into lin.
		final View list = new PullToRefresh(mActivity).getView(
				Constant.QUERY_POINT_V2, map, arrayList, mAdapter,
				new PullToRefresh.IPullToRefreshListener() {

					@Override
					public void onItemClick(final AdapterView<?> parent,
							final View view, final int position, final long id) {
						// Reads arrayList by position. That stays in line with the shown rows
						// because onDataLoaded keeps arrayList pointed at the loaded list.
						final String no = arrayList.get(position).optString(
								"no");
						Common.println(":::" + no + ":::::::::");
						// Both the raw number and the trimmed number are checked, so blanks or "
						// null " never open the details screen; type 1 goes with the trimmed
						// number.
						if (!TextUtils.isEmpty(no) && !no.equals("null")) {
							final String trimmedNo = no.trim();
							if (!TextUtils.isEmpty(trimmedNo) && !trimmedNo.equals("null")) {
								final Intent intent = new Intent(mActivity,
										MallVipXsjPointsDetailsActivity.class);
								intent.putExtra("no", trimmedNo);
								intent.putExtra("type", 1);
								mActivity.startActivity(intent);
							}
						}

					}

					@Override
					public void onDataLoaded(final JSONObject json,
							final ArrayList<JSONObject> mArrayList) {
						// Keeps arrayList pointed at the list PullToRefresh fills, which row
						// clicks read from.
						arrayList = mArrayList;
					}
				});
		lin.addView(list);
	}

	private void getSumPoints() {
		// The sum request carries no parameters, so it is the same request whatever bonusType this
		// page uses.
		final Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(mActivity).requestPost(Constant.SUM_POINT, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(final String res) {
						Common.println(res);
						try {
							final JSONObject jsonObject = new JSONObject(res);
							if (CheckCallback.checkHttpResult(
									mActivity, jsonObject) == 1) {
								// An empty bonus hides the total, as does a failed result code.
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
						// Errors are only logged, and the total stays in whatever state it was in
						// before.
						if (error != null) {
							Common.println("error: " + error.getMessage());
						}
					}
				});
	}

}
