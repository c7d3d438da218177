/*
 * Loads the car parks with a PARK_LIST request that has no parameters and shows the name and
 * address of each. setParks keeps the raw objects in parks, parallel to the adapter rows, so a tap
 * at position i opens the details screen with that park's id and pt. The loading view covers the
 * list until data arrives, and its failure click runs getData again.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.user.action.UserActionUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车场列表，点一行进 CarParkDetailsActivity（"pid"、"carPark"）。
 * PARK_LIST 返回 "d" [{"id":停车场,"n":名称,"a":地址,"pt":1 室内 / 2 室外}]
 */
public class CarParkListActivity extends BaseActivity {

	private LoadingView mLoadingView;
	/**
	 * Raw park objects in row order; each successful load clears and refills this list.
	 */
	private final List<JSONObject> parks = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.park_car_park_list);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText("停车场");
		header.setRightVisibility(View.INVISIBLE);
		header.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		((ListView) findViewById(R.id.list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CarParkListActivity.this, CarParkDetailsActivity.class);
				// optInt gives 0 when "id" is missing or not numeric, so such a row opens the
				// details screen with pid 0.
				intent.putExtra("pid", parks.get(position).optInt("id"));
				// The park's "pt" type value is passed under the extra name "carPark", with 0 when
				// it is missing.
				intent.putExtra("carPark", parks.get(position).optInt("pt"));
				startActivity(intent);
			}
		});
		getData();
		UserActionUtil.ParkList(this);
	}

	private void getData() {
		mLoadingView.setShowLoading(true);
		// PARK_LIST takes no parameters, so an empty map is posted.
		WebAPI.getInstance(this).requestPost(Constant.PARK_LIST, new HashMap<String, String>(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (CheckCallback.checkHttpResult(CarParkListActivity.this, json) == 1) {
						setParks(json.optJSONArray("d"));
					} else {
						mLoadingView.setMessage(CheckCallback.getMessage(CarParkListActivity.this, json));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingView.setShowLoading(false);
			}
		});
	}

	private void setParks(JSONArray d) throws JSONException {
		// Clearing first keeps a retried load from duplicating rows and keeps positions lined up
		// with parks.
		parks.clear();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// A null "d" gives zero iterations, which leads to the no-data message below.
		for (int i = 0; d != null && i < d.length(); i++) {
			JSONObject park = d.getJSONObject(i);
			parks.add(park);
			Map<String, String> row = new HashMap<String, String>();
			row.put("n", park.optString("n"));
			row.put("a", park.optString("a"));
			rows.add(row);
		}
		((ListView) findViewById(R.id.list)).setAdapter(new SimpleAdapter(this, rows, R.layout.park_list_item,
				new String[] { "n", "a" }, new int[] { R.id.park_list_name, R.id.park_list_address }));
		if (parks.isEmpty()) {
			mLoadingView.setNoData("暂无停车场");
		} else {
			mLoadingView.setVisibility(View.GONE);
		}
	}
}
