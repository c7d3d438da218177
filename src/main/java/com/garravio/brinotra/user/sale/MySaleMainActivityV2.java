/*
 * Shows two tabs of orders, unpaid and paid, each in its own FrameLayout that is built the first
 * time the tab is shown. Tab index i asks SALE_ORDER_LIST for t=i+1 through PullToRefresh, which
 * fills the orders list shared by the adapter and both click handlers. Any order tap opens
 * MySaleDetailsActivityV2 for a result. A cancel or refund result throws away both lists and
 * rebuilds the current tab.
 */
package com.garravio.brinotra.user.sale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.user.groupon.MyGrouponAdapter;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.TabWidget;
import com.garravio.brinotra.widget.header.TabHeader;
import com.garravio.brinotra.widget.pull.PullToRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的促销订单（extra "status" true 为已支付页）：未支付、已支付两页，各自分页加载 SALE_ORDER_LIST
 * （t 1 未支付、2 已支付 → d[]：oid、sid、n 名称、photo、c 数量、tp 总价、ct 下单时间、pay 不为 0 时支付中）。
 * 点一行（或未支付行的去支付）打开 MySaleDetailsActivityV2；详情页取消订单或申请退款后重新加载。
 */
public class MySaleMainActivityV2 extends BaseActivity {

	/**
	 * Index 0 holds the unpaid list and index 1 the paid list, matching the tab order given to
	 * initTab.
	 */
	private FrameLayout[] frames;
	/**
	 * The tab now in view, kept so onActivityResult can rebuild that same tab.
	 */
	private int tab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_customers_main_v2);
		frames = new FrameLayout[] { (FrameLayout) findViewById(R.id.fra_last), (FrameLayout) findViewById(R.id.fra_already) };
		TabHeader header = (TabHeader) findViewById(R.id.header);
		header.initTab(new String[] { "未支付", "已支付" }, new TabWidget.IOnItemClickListener() {
			@Override
			public void itemCilck(int index) {
				showTab(index);
			}
		});
		header.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A "status" of true opens on the paid tab (1); otherwise the page opens on the unpaid tab
		// (0).
		tab = getIntent().getBooleanExtra("status", false) ? 1 : 0;
		header.setTabSelect(tab);
		showTab(tab);
	}

	private void showTab(int index) {
		tab = index;
		for (int i = 0; i < frames.length; i++) {
			frames[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
		// Each tab's list is built only once, so switching back keeps what was loaded;
		// onActivityResult empties the frames to force a reload.
		if (frames[index].getChildCount() == 0) {
			frames[index].addView(orderList(index + 1));
		}
	}

	private View orderList(final int t) {
		// The same list instance goes to both the adapter and PullToRefresh, so positions from
		// either click handler index the loaded orders.
		final ArrayList<JSONObject> orders = new ArrayList<JSONObject>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("t", t + "");
		// t also serves as the adapter type, so only the t=1 unpaid tab shows pay buttons.
		MyGrouponAdapter adapter = new MyGrouponAdapter(this, orders, t, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null tag marks a row already being paid, and the tap is ignored.
				if (v.getTag() != null) {
					openDetails(orders.get(Integer.parseInt(v.getTag().toString())), t);
				}
			}
		});
		return new PullToRefresh(this).getView(Constant.SALE_ORDER_LIST, params, orders, adapter, new PullToRefresh.IPullToRefreshListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openDetails(orders.get(position), t);
			}

			@Override
			public void onDataLoaded(JSONObject jsonObject, ArrayList<JSONObject> list) {
			}
		});
	}

	private void openDetails(JSONObject order, int t) {
		Intent intent = new Intent(this, MySaleDetailsActivityV2.class);
		intent.putExtra("oid", order.optInt("oid"));
		intent.putExtra("sid", order.optInt("sid"));
		// t=2 is the paid tab.
		intent.putExtra("whetherPaid", t == 2);
		intent.putExtra("pay", order.optInt("pay"));
		// onActivityResult ignores the request code and checks only the result code.
		startActivityForResult(intent, MySaleDetailsActivityV2.WAIT_FRAGMENT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == MySaleDetailsActivityV2.CALCEN_ORDER || resultCode == MySaleDetailsActivityV2.REFUNDING) {
			// Both tabs are cleared because the order's state changed; only the current tab
			// reloads now, and the other reloads when it is next shown.
			frames[0].removeAllViews();
			frames[1].removeAllViews();
			showTab(tab);
		}
	}
}
