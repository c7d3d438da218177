/*
 * Shows the sale list screen: a header titled 特卖 whose left button closes the screen, and under it
 * a paged PullToRefresh list added into sale_list_lin.
 */
package com.garravio.brinotra.sale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.pull.PullToRefresh;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 促销商品列表：PullToRefresh分页加载GET_SALE_LIST，每行用SaleListAdapter显示，点击打开促销商品详情。
 */
public class SaleListActivityV2 extends BaseActivity {

	private ArrayList<JSONObject> mDataJsonList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sale_list);

		Header mHeader = (Header) findViewById(R.id.sale_list_header);
		mHeader.setHeaderText("特卖");
		mHeader.setRightVisibility(View.INVISIBLE);
		mHeader.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// One list is shared by PullToRefresh and SaleListAdapter, and the click handler indexes
		// it by position.
		mDataJsonList = new ArrayList<JSONObject>();
		View view = new PullToRefresh(this).getView(Constant.GET_SALE_LIST, new HashMap<String, String>(), mDataJsonList, new SaleListAdapter(this, mDataJsonList), new PullToRefresh.IPullToRefreshListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(SaleListActivityV2.this, SaleDetailsActivityV3.class);
				// A row without "id" gets 0 from optInt, so the details screen still opens, with
				// pid 0.
				intent.putExtra("pid", mDataJsonList.get(position).optInt("id"));
				startActivity(intent);
			}

			@Override
			public void onDataLoaded(JSONObject jObj, ArrayList<JSONObject> mArrayList) {
				// Replaced with the list PullToRefresh reports, so clicks index the rows that are
				// on screen.
				mDataJsonList = mArrayList;
			}
		});
		((LinearLayout) findViewById(R.id.sale_list_lin)).addView(view);
	}
}
