/*
 * A shop tab that inflates a header and a container, then hands the filterable shop list to
 * ShopListBottomFragmentV2 and registers itself for floor and scroll events. The host activity
 * must forward back presses to onKeyDown so that open filter panels close first. Scroll callbacks
 * hide or show the header.
 */
package com.garravio.brinotra.shop;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garravio.brinotra.R;
import com.garravio.brinotra.widget.header.Header;

/**
 * 商铺列表（栏目10）：标题栏下面是ShopListBottomFragmentV2（楼层、分类、排序和商铺列表）。
 */
@SuppressLint("ValidFragment")
public class ShopListFragment extends Fragment implements View.OnClickListener,
		ShopListBottomFragmentV2.IfloorChange, ShopListBottomFragmentV2.IListViewScroll {

	private View view;
	private Header mHeader;
	private boolean isShowBack = false;
	/**
	 * Passed on to ShopListBottomFragmentV2; the no-argument constructor leaves it null and
	 * isShowBack false.
	 */
	private FragmentActivity fragmentActivity;
	private ShopListBottomFragmentV2 shopListBottomFragment;

	public ShopListFragment() {
		super();
	}

	public ShopListFragment(boolean isShowBack, FragmentActivity fragmentActivity) {
		super();
		this.isShowBack = isShowBack;
		this.fragmentActivity = fragmentActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because onActivityCreated looks up the header inside it.
		view = inflater.inflate(R.layout.shop_list_fragment, container, false);
		return view;
	}

	/**
	 * The back button shows only when isShowBack. The list itself is ShopListBottomFragmentV2, put in
	 * shop_list_bottom through the activity's fragment manager, as it does with its own filter panels.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHeader = (Header) view.findViewById(R.id.header);
		mHeader.setHeaderText("商铺");
		if (isShowBack) {
			// Wired only when a back button is shown; onClick then closes the activity if the
			// click came from new_back.
			mHeader.setLeftClickListener(this);
		} else {
			mHeader.setLeftVisibility(View.INVISIBLE);
		}
		// 不预设楼层，"-1"为不带tag搜索
		shopListBottomFragment = new ShopListBottomFragmentV2("", "", "-1", fragmentActivity, this, this);
		// Uses the activity's fragment manager, not a child manager, so the list fragment becomes
		// a sibling of this fragment.
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.shop_list_bottom, shopListBottomFragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * 返回键：打开着楼层、分类或排序面板时先关闭面板，返回true。
	 */
	public boolean onKeyDown() {
		if (shopListBottomFragment != null && shopListBottomFragment.checkPopLayer()) {
			shopListBottomFragment.chosePopLayer();
			return true;
		}
		// False tells the caller the back press was not consumed and is theirs to handle.
		return false;
	}

	/**
	 * 列表上滑（0）隐藏标题栏，下滑（1）显示。
	 */
	@Override
	public void onListViewScroll(int scroll_state) {
		if (0 == scroll_state) {
			mHeader.setVisibility(View.GONE);
		} else if (1 == scroll_state) {
			mHeader.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTopListener() {
		// Reaching the list top shows the header again, whatever the last scroll direction was.
		mHeader.setVisibility(View.VISIBLE);
	}

	/**
	 * 选中的楼层只用于列表本身，这里没有要跟着变的内容。
	 */
	@Override
	public void onFloorChange(String floorId, String floorName) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			getActivity().finish();
		}
	}

}
