/*
 * Shows three groupon order lists on one screen, each in its own FrameLayout, and switches between
 * them by tab. onCreate sets up the views, tab controls and back listeners. It then opens the list
 * chosen by the boolean "status" extra and selects the matching tab. A tab tap, or a true refresh
 * callback from the waiting list, calls setFragment. setFragment creates each fragment only once
 * and afterwards just changes which container is visible, so a list keeps its state across
 * switches. Payment results come back through onActivityResult and go to the waiting-list
 * fragment.
 */
package com.garravio.brinotra.user.groupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.webview.BaiduPaymentWebView;
import com.garravio.brinotra.widget.TabWidget;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.header.TabHeader;

public class MyGrouponMainActivity extends FragmentActivity implements
		View.OnClickListener {
	private TabHeader tabHeader;
	private Header header;
	private TabWidget tab;
	/**
	 * The order of these titles fixes the index mapping used by both click listeners: 0 is the
	 * waiting list, 1 is the already-paid list, and any other index is the last list.
	 */
	private String[] titleArray = { "待付款", "已付款", "历史" };
	private FragmentTransaction ft;
	private MyGrouponWaitFragment waitFragment;
	private MyGrouponAlreadyFragment alreadyFragment;
	private MyGrouponLastFragment lastFragment;
	/**
	 * These ids are compared case-insensitively in setFragment and setViewVisibility, and they
	 * also serve as the fragment tags.
	 */
	private String wait = "wait";
	private String already = "already";
	private String last = "last";
	private FrameLayout alreadyFra;
	private FrameLayout waitFra;
	private FrameLayout lastFra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_customers_main);
		// An absent extra reads as false, so by default the screen opens on the first tab.
		boolean status = getIntent().getBooleanExtra("status", false);
		getViews();
		initTabHeader();
		setOnClickListener();

		if (status) {
			setFragment(already);
			// getViews makes only one of the two tab controls visible, depending on whether
			// checkMall returns 27. The selection is applied to that visible control.
			if (Common.checkMall(this) == 27) {
				tab.setTabSelect(1);
			} else {
				tabHeader.setTabSelect(1);
			}
		} else {
			setFragment(wait);
			if (Common.checkMall(this) == 27) {
				tab.setTabSelect(0);
			} else {
				tabHeader.setTabSelect(0);
			}
		}

		Common.uploadBehavior(this,
				UserActions.UserActionEnum.MyGrouponOrderList, "", "1");
	}

	public void getViews() {
		waitFra = (FrameLayout) findViewById(R.id.fra_wait);
		alreadyFra = (FrameLayout) findViewById(R.id.fra_already);
		lastFra = (FrameLayout) findViewById(R.id.fra_last);
		tabHeader = (TabHeader) findViewById(R.id.tab_header);
		header = (Header) findViewById(R.id.header);
		tab = (TabWidget) findViewById(R.id.tab);
		// Mall 27 uses the plain header with a tab widget instead of the tab header
		if (Common.checkMall(MyGrouponMainActivity.this) == 27) {
			header.setLineGone();
			header.setHeaderText("团购订单");
			header.setVisibility(View.VISIBLE);
			tab.setVisibility(View.VISIBLE);
			tabHeader.setVisibility(View.GONE);
		} else {
			header.setVisibility(View.GONE);
			tab.setVisibility(View.GONE);
			tabHeader.setVisibility(View.VISIBLE);
		}
	}

	private void initTabHeader() {
		// Both branches use the same index mapping. They differ only in which control receives the
		// titles, matching the one getViews made visible.
		if (Common.checkMall(MyGrouponMainActivity.this) == 27) {
			Common.println("titleArray:" + titleArray);
			tab.init(titleArray, new TabWidget.IOnItemClickListener() {

				@Override
				public void itemCilck(int index) {
					if (index == 0) {
						setFragment(wait);
					} else if (index == 1) {
						setFragment(already);
					} else {
						setFragment(last);
					}
				}

			});
		} else {
			tabHeader.initTab(titleArray, new TabWidget.IOnItemClickListener() {

				@Override
				public void itemCilck(int index) {
					if (index == 0) {
						setFragment(wait);
					} else if (index == 1) {
						setFragment(already);
					} else {
						setFragment(last);
					}
				}

			});
		}

	}

	/**
	 * Both headers report to this activity. onClick finishes only when the clicked view's id is
	 * new_back or tab_header_back.
	 */
	private void setOnClickListener() {
		tabHeader.setLeftClickListener(this);
		header.setLeftClickListener(this);
	}

	/**
	 * Each tab has its own container, so a fragment is added by replace only the first time its
	 * tab is chosen. Later calls commit an empty transaction and only change visibility. An
	 * unknown id adds nothing and hides all three containers.
	 */
	public void setFragment(String tabId) {
		FragmentManager fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		if (tabId.equalsIgnoreCase(wait)) {
			if (waitFragment == null) {
				waitFragment = new MyGrouponWaitFragment();
				// When the waiting list reports true, the screen moves to the already-paid list.
				// It selects index 1 on the visible control and shows that fragment.
				waitFragment.setRefeschStatus(new MyGrouponWaitFragment.refreshStatusCallBackListener() {

					@Override
					public void refreshStatusCallBack(boolean status) {
						Common.println("refreshStatusCallBack:" + status);
						if (status) {
							if (Common.checkMall(MyGrouponMainActivity.this) == 27) {
								tab.setTabSelect(1);
							} else {
								tabHeader.setTabSelect(1);
							}
							setFragment(already);
						}
					}
				});
				ft.replace(R.id.fra_wait, waitFragment, wait);
			}
		} else if (tabId.equalsIgnoreCase(already)) {
			if (alreadyFragment == null) {
				alreadyFragment = new MyGrouponAlreadyFragment();
				ft.replace(R.id.fra_already, alreadyFragment, already);
			}
		} else if (tabId.equalsIgnoreCase(last)) {
			if (lastFragment == null) {
				lastFragment = new MyGrouponLastFragment();
				ft.replace(R.id.fra_last, lastFragment, last);
			}
		}
		// commitAllowingStateLoss does not throw when called after the activity's state has been
		// saved. In that case the change can be lost if the activity is recreated.
		ft.commitAllowingStateLoss();
		setViewVisibility(tabId);
	}

	private void setViewVisibility(String tabId) {
		Common.println("setViewVisibility:" + tabId);
		// All three containers are hidden first, so at most one is visible afterwards.
		waitFra.setVisibility(View.GONE);
		alreadyFra.setVisibility(View.GONE);
		lastFra.setVisibility(View.GONE);
		if (tabId.equalsIgnoreCase(wait)) {
			waitFra.setVisibility(View.VISIBLE);
		} else if (tabId.equalsIgnoreCase(already)) {
			alreadyFra.setVisibility(View.VISIBLE);
		} else if (tabId.equalsIgnoreCase(last)) {
			lastFra.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back || v.getId() == R.id.tab_header_back) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code other than the Baidu one is treated as a UnionPay result. Both kinds go
		// to the waiting-list fragment, and a null data intent is ignored.
		if (resultCode == BaiduPaymentWebView.BAI_DU_PAYMENT) {
			if (data != null) {
				waitFragment.baiduPayResult(data);
			}
		} else {
			if (data != null && waitFragment != null) {
				waitFragment.unionPayResult(data);
			}
		}

	}
}
