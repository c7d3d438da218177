/*
 * Lists promotions in a tab. Once the activity exists, it builds a PullToRefresh view over a
 * shared list and adapter and adds that view to the lin layout. Tapping a row that carries an id
 * opens the details screen with that id as "pid".
 */
package com.garravio.brinotra.preferential;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.fragment.TabFragment;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.pull.PullToRefresh;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 优惠列表（栏目2）：PullToRefresh分页加载PROMOTION_LIST_V4，每行用PreferentialBigAdapterV4显示，
 * 点击优惠打开优惠详情。
 */
@SuppressLint("ValidFragment")
public class PreferentialMainFragmentV4 extends TabFragment {

	private LinearLayout lin;
	/**
	 * Set through the constructor and used as the context for the adapter, the list view and the
	 * intents; the no-argument constructor leaves it null.
	 */
	private Activity mActivity;
	private ArrayList<JSONObject> arrayList;
	private PreferentialBigAdapterV4 mAdapter;

	public PreferentialMainFragmentV4() {
		this(false, null);
	}

	public PreferentialMainFragmentV4(boolean isShowBack, Activity mActivity) {
		super("优惠", isShowBack);
		this.mActivity = mActivity;
	}

	/**
	 * PullToRefresh shows its own loading and no-data text, so the loading view is hidden.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mLoadingView.setVisibility(View.GONE);
		lin = (LinearLayout) view.findViewById(R.id.lin);
		getList();
	}

	private void getList() {
		// The same list goes to both the adapter and PullToRefresh, which is why the click handler
		// can index it by position.
		arrayList = new ArrayList<JSONObject>();
		mAdapter = new PreferentialBigAdapterV4(mActivity, arrayList);
		View v = new PullToRefresh(mActivity).getView(Constant.PROMOTION_LIST_V4, new HashMap<String, String>(), arrayList, mAdapter, new PullToRefresh.IPullToRefreshListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// 没有id的是"已过期"标题行，不打开详情
				int id = arrayList.get(position).optInt("id", -1);
				if (id != -1) {
					Intent intent = new Intent(mActivity, PreferentialDetailsActivityV3.class);
					intent.putExtra("pid", id);
					startActivity(intent);
				}
			}

			@Override
			public void onDataLoaded(JSONObject jsonObject, ArrayList<JSONObject> mArrayList) {
				// Keeps arrayList pointing at the list PullToRefresh reports, so onItemClick reads
				// the rows that are shown.
				arrayList = mArrayList;
			}
		});
		lin.addView(v);
	}

}
