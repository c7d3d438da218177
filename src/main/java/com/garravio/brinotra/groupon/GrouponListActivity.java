/*
 * Shows the group-buy list. A PullToRefresh view is built from the list endpoint, an empty
 * parameter map, a shared JSON list and GrouponListAdapter, then added into groupon_list_lin.
 * Tapping a row reads that row's id and opens GrouponDetailsActivity with it as the gid extra.
 */
package com.garravio.brinotra.groupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.pull.PullToRefresh;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 团购列表
 * 
 */
public class GrouponListActivity extends BaseActivity {

	private static final String TAG = "======== GrouponListActivity ========";
	private Header mHeader; // 自定义标题
	private LinearLayout mLayout;
	private GrouponListAdapter mAdapter; // 适配器
	/**
	 * Rows behind the list; onDataLoaded replaces it with the list PullToRefresh reports.
	 */
	private ArrayList<JSONObject> mDataJsonList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupon_fragment);
		Common.println(TAG);
		initView();
		Common.uploadBehavior(this, UserActions.UserActionEnum.GrouponList, "", "1");
	}

	private void initView() {
		mHeader = (Header) findViewById(R.id.groupon_list_header);
		mHeader.setHeaderText("团购");
		mHeader.setRightVisibility(View.INVISIBLE);
		mHeader.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mLayout = (LinearLayout) findViewById(R.id.groupon_list_lin);
		mDataJsonList = new ArrayList<JSONObject>();
		mAdapter = new GrouponListAdapter(this, R.layout.groupon_list_item, mDataJsonList);

		HashMap<String, String> mHashMap = new HashMap<String, String>();
		// The adapter and PullToRefresh are given the same list instance, and the request sends no
		// parameters.
		View view = new PullToRefresh(this).getView(Constant.GET_GROUPONDETAILSLIST_V2, mHashMap, mDataJsonList, mAdapter, new PullToRefresh.IPullToRefreshListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// The position indexes mDataJsonList, so its order must match the adapter's rows;
				// a missing id gives 0 from optInt.
				int groupID = mDataJsonList.get(position).optInt("id");

				Intent intent = new Intent(GrouponListActivity.this, GrouponDetailsActivity.class);
				intent.putExtra("gid", groupID);
				startActivity(intent);
			}

			@Override
			public void onDataLoaded(JSONObject jObj, ArrayList<JSONObject> mArrayList) {
				// From here on, row taps read from the list PullToRefresh passes in.
				mDataJsonList = mArrayList;
				Common.println("mDataJsonList: " + mDataJsonList);
			}

		});
		mLayout.addView(view);
	}
}
