/*
 * Offers the shop sort orders as a two-row list built from SEQUENCES. The listener constructor
 * turns each pair into a JSON item with "tag" and "name". onCreateView shows the items through
 * FilterAdapter under "name", and a click marks the row and hands the item to the listener.
 * setSequenceSelect marks the distance row from code, which only takes effect once the view
 * exists.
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户排序：tag 为发给 SEARCH_SHOPLIST 的 "o"，2 为按距离
 */
@SuppressLint("ValidFragment")
public class SequenceFragment extends Fragment {

	/**
	 * Each pair is {tag, label}. The tag is what the clicked item carries to the listener.
	 */
	private static final String[][] SEQUENCES = { { "0", "默认排序" }, { "2", "距离较近的商户" } };

	private IItmeClickCallBackListener mListener;
	private ArrayList<JSONObject> mList = new ArrayList<JSONObject>();
	private FilterAdapter mAdapter;

	public SequenceFragment() {
	}

	public SequenceFragment(IItmeClickCallBackListener listener) {
		mListener = listener;
		try {
			for (String[] sequence : SEQUENCES) {
				JSONObject item = new JSONObject();
				item.put("tag", sequence[0]);
				item.put("name", sequence[1]);
				mList.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		mAdapter = new FilterAdapter(getActivity(), mList, "name");
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAdapter.setSelect(position);
				mListener.onItmeClickCallBackListener(mList.get(position));
			}
		});
		return listView;
	}

	/**
	 * 选中按距离排序
	 */
	public void setSequenceSelect() {
		for (int i = 0; i < mList.size(); i++) {
			// The null check covers calls made before onCreateView, when there is no adapter yet.
			// Such a call does nothing.
			if ("2".equals(mList.get(i).optString("tag")) && mAdapter != null) {
				// Does not notify the listener; only the row highlight changes.
				mAdapter.setSelect(i);
			}
		}
	}

	public interface IItmeClickCallBackListener {
		void onItmeClickCallBackListener(JSONObject item);
	}
}
