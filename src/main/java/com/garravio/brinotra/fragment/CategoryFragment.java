/*
 * Shows the shop categories in a ListView built in code. onCreateView creates the list and its
 * adapter over mList and then requests SHOP_CATEGORY_LIST, so each new view fetches the list
 * again. When CheckCallback accepts the answer (returns 1), mList is refilled in place: first a
 * 全部分类 row with cid "", then every object in "d". The adapter is then told to redraw. Tapping a
 * row marks it selected in the adapter and passes that row's JSONObject to the constructor's
 * listener.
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

import com.garravio.brinotra.util.CheckCallback;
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
 * 商户分类列表（SHOP_CATEGORY_LIST：cid、val），第一行是“全部分类”
 */
@SuppressLint("ValidFragment")
public class CategoryFragment extends Fragment {

	private IItmeClickCallBackListener mListener;
	/**
	 * The adapter reads this same list object, so it is refilled in place and never replaced.
	 */
	private ArrayList<JSONObject> mList = new ArrayList<JSONObject>();
	private FilterAdapter mAdapter;

	public CategoryFragment() {
	}

	public CategoryFragment(IItmeClickCallBackListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		// "val" is passed as the key whose text each row shows.
		mAdapter = new FilterAdapter(getActivity(), mList, "val");
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAdapter.setSelect(position);
				// The list has no header rows, so the click position indexes mList directly.
				// Position 0 always yields the 全部分类 row.
				mListener.onItmeClickCallBackListener(mList.get(position));
			}
		});
		getCategoryList();
		return listView;
	}

	private void getCategoryList() {
		WebAPI.getInstance(getActivity()).requestPost(Constant.SHOP_CATEGORY_LIST, new HashMap<String, String>(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							if (CheckCallback.checkHttpResult(getActivity(), json) == 1) {
								// Clearing first stops rows from doubling when the request runs
								// again.
								mList.clear();
								JSONObject all = new JSONObject();
								// An empty cid lets the listener treat 全部分类 like any other row.
								all.put("cid", "");
								all.put("val", "全部分类");
								mList.add(all);
								JSONArray array = json.optJSONArray("d");
								// A missing or non-array "d" leaves only the 全部分类 row.
								for (int i = 0; array != null && i < array.length(); i++) {
									mList.add(array.getJSONObject(i));
								}
								mAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors are only logged, so the list keeps what it held before, which is
						// empty on the first load.
						Common.println("category list error");
					}
				});
	}

	public interface IItmeClickCallBackListener {
		void onItmeClickCallBackListener(JSONObject item);
	}
}
