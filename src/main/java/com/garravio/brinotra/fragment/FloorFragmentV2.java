/*
 * Shows the mall's floors in a ListView built in code. onCreateView creates the list and adapter
 * and then requests GET_MALLFLOORLIST. The reply's "d" array is filtered into mFloorList, which
 * the adapter shares, and the listener is told the list is ready. A click marks the row and passes
 * its floor object to the listener. The lookup methods search mFloorList by ID, so they find
 * nothing until the reply has arrived.
 */
package com.garravio.brinotra.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 楼层列表（GET_MALLFLOORLIST：ID、Name、IsHavePark）。停车模式只列有停车场的楼层；
 * isShowAll 时第一行是“全部楼层”（ID -99）。楼层接口不带区域，isShowArea 不起作用，回调的区域为空、id 为 0。
 */
@SuppressLint("ValidFragment")
public class FloorFragmentV2 extends Fragment {

	private boolean isPark = false;
	private boolean isShowAll = false;
	private IFloorListCallBackListener mListener;
	private ListView mListView;
	/**
	 * Shared with mAdapter by reference. setFloorList refills it in place rather than replacing
	 * it, so the adapter keeps seeing the current list.
	 */
	private ArrayList<JSONObject> mFloorList = new ArrayList<JSONObject>();
	private FilterAdapter mAdapter;

	public FloorFragmentV2() {
	}

	public FloorFragmentV2(boolean isPark, IFloorListCallBackListener listener) {
		this.isPark = isPark;
		this.mListener = listener;
	}

	public FloorFragmentV2(boolean isPark, boolean isShowAll, boolean isShowArea, IFloorListCallBackListener listener) {
		this.isPark = isPark;
		this.isShowAll = isShowAll;
		this.mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListView = new ListView(getActivity());
		mAdapter = new FilterAdapter(getActivity(), mFloorList, "Name");
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAdapter.setSelect(position);
				// Area name and id are always "" and 0 here, because the rows carry only floors.
				mListener.floorListItemClickCallBack("", 0, mFloorList.get(position));
			}
		});
		// The request starts after mAdapter exists, since setFloorList calls notifyDataSetChanged
		// on it.
		getFloorList();
		return mListView;
	}

	private void getFloorList() {
		WebAPI.getInstance(getActivity()).requestPost(Constant.GET_MALLFLOORLIST, new HashMap<String, String>(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							// Only m == 1 fills the list. Any other value, or a reply that is not
							// JSON, leaves the list as it was and the listener is not called.
							if (json.optInt("m") == 1) {
								setFloorList(json.optJSONArray("d"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Common.println("floor list error");
					}
				});
	}

	private void setFloorList(JSONArray array) throws JSONException {
		// Clearing first makes a repeated load replace the rows rather than append to them.
		mFloorList.clear();
		if (isShowAll) {
			JSONObject all = new JSONObject();
			// The ID is stored as the string "-99". optInt converts it, so setSelectFloor(-99) and
			// the lookups still find this row.
			all.put("ID", "-99");
			all.put("Name", "全部楼层");
			mFloorList.add(all);
		}
		JSONObject parkFloor = null;
		// A null array adds no floors, but the listener is still told that loading completed.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject floor = array.optJSONObject(i);
			// Entries that are not objects are always skipped. In park mode, floors whose
			// IsHavePark is not true are skipped too.
			if (floor == null || (isPark && !floor.optBoolean("IsHavePark"))) {
				continue;
			}
			// Remembers the first kept floor with a car park, in reply order. For example, floors
			// [B1 no park, B2 park, B3 park] in park mode keep B2 and B3, and the default is B2.
			if (parkFloor == null && floor.optBoolean("IsHavePark")) {
				parkFloor = floor;
			}
			mFloorList.add(floor);
		}
		mAdapter.notifyDataSetChanged();
		// The default park floor is reported before floorListLoadingComplete, so the listener gets
		// both calls in that order.
		if (isPark && parkFloor != null) {
			mListener.dataReadyAndGetDefaultParkFloor(parkFloor);
		}
		mListener.floorListLoadingComplete();
	}

	/**
	 * 收起区域列表。楼层接口不带区域，这里只有楼层一级，没有要收起的区域。
	 */
	public void closeArea() {
	}

	public void setSelectFloor(int floorId) {
		// Selects the first row whose ID matches. If none matches, the selection is left
		// unchanged.
		for (int i = 0; i < mFloorList.size(); i++) {
			if (mFloorList.get(i).optInt("ID") == floorId) {
				mAdapter.setSelect(i);
				return;
			}
		}
	}

	public String getFloorNameByFloorId(int floorId) {
		JSONObject floor = getFloorJsonObjectByFloorId(floorId);
		// Returns "" for an id that is not in the list.
		return floor == null ? "" : floor.optString("Name");
	}

	public JSONObject getFloorJsonObjectByFloorId(int floorId) {
		for (JSONObject floor : mFloorList) {
			if (floor.optInt("ID") == floorId) {
				return floor;
			}
		}
		return null;
	}

	public interface IFloorListCallBackListener {
		void floorListItemClickCallBack(String areaName, int areaID, JSONObject floor);

		void floorListLoadingComplete();

		void dataReadyAndGetDefaultParkFloor(JSONObject floor);
	}
}
