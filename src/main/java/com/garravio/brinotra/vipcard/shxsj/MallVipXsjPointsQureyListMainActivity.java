/*
 * Hosts four point-query tabs in one screen, each tab backed by its own fragment and its own
 * frame. The tab header reports a position; setFragment shows that position's frame and adds its
 * fragment the first time the tab is chosen. Opening the screen shows tab 0 and records a refresh
 * behaviour event.
 */
package com.garravio.brinotra.vipcard.shxsj;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.TabWidget;
import com.garravio.brinotra.widget.header.TabHeader;

public class MallVipXsjPointsQureyListMainActivity extends
		BaseFragmentActivity {

	private TabHeader header;
	/**
	 * These four fragments are created lazily, once per tab, and kept so that later tab switches
	 * reuse them.
	 */
	private MallVipXsjRebatePointsFragment rebateFragment;
	private MallVipXsjUpgradePointsFragment upgradeFragment;
	private MallVipXsjCumulativePointsFragment cumulativeFragment;
	private MallVipXsjReadyPointsFragment readyFragment;
	private FrameLayout rebateFra, upgradeFra, cumulativeFra, readyFra;
	private FragmentTransaction ft;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mall_vip_xsj_points_qurey_list_main);

		readyFra = (FrameLayout) findViewById(R.id.ready);
		rebateFra = (FrameLayout) findViewById(R.id.rebate);
		upgradeFra = (FrameLayout) findViewById(R.id.upgrade);
		cumulativeFra = (FrameLayout) findViewById(R.id.cumulative);

		header = (TabHeader) findViewById(R.id.header);
		// The label order fixes the positions: 0 upgrade, 1 cumulative, 2 rebate, 3 ready,
		// matching setFragment and setViewVisibility.
		header.initTab(new String[] { "升级金额", "累计金额", "返利积分", "现金积分" },
				new TabWidget.IOnItemClickListener() {
					@Override
					public void itemCilck(final int position) {
						setFragment(position);
					}
				});
		header.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				finish();
			}
		});

		setFragment(0);

		Common.uploadBehavior(this, UserActions.UserActionEnum.MallCardRefresh, "", "1");

	}

	/**
	 * The fragments sit in separate frames and are never removed, so a switch only changes which
	 * frame is visible and a revisited tab keeps its loaded list. The transaction is committed
	 * even when nothing was added. commitAllowingStateLoss lets a switch go through after the
	 * state has been saved, though that change may then not be restored.
	 */
	public void setFragment(final int type) {

		final FragmentManager fm = getSupportFragmentManager();
		ft = fm.beginTransaction();

		setViewVisibility(type);

		if (type == 0) {
			if (upgradeFragment == null) {
				upgradeFragment = new MallVipXsjUpgradePointsFragment();
				ft.replace(R.id.upgrade, upgradeFragment, "upgrade");
			}
		} else if (type == 1) {
			if (cumulativeFragment == null) {
				cumulativeFragment = new MallVipXsjCumulativePointsFragment();
				ft.replace(R.id.cumulative, cumulativeFragment, "cumulative");
			}
		} else if (type == 2) {
			if (rebateFragment == null) {
				rebateFragment = new MallVipXsjRebatePointsFragment();
				ft.replace(R.id.rebate, rebateFragment, "rebate");
			}
		} else if (type == 3) {
			if (readyFragment == null) {
				readyFragment = new MallVipXsjReadyPointsFragment();
				ft.replace(R.id.ready, readyFragment, "ready");
			}
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * Hides all four frames first, then shows the frame for position; a position outside 0 to 3
	 * leaves all four hidden.
	 */
	private void setViewVisibility(final int position) {
		readyFra.setVisibility(View.GONE);
		rebateFra.setVisibility(View.GONE);
		upgradeFra.setVisibility(View.GONE);
		cumulativeFra.setVisibility(View.GONE);
		if (position == 0) {
			upgradeFra.setVisibility(View.VISIBLE);
		} else if (position == 1) {
			cumulativeFra.setVisibility(View.VISIBLE);
		} else if (position == 2) {
			rebateFra.setVisibility(View.VISIBLE);
		} else if (position == 3) {
			readyFra.setVisibility(View.VISIBLE);
		}
	}

}
