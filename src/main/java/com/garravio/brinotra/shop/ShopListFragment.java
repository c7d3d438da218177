package com.garravio.brinotra.shop;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garravio.brinotra.R;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;

/**
 * 商铺列表（栏目10）。
 */
@SuppressLint("ValidFragment")
public class ShopListFragment extends Fragment implements View.OnClickListener {

	private View view;
	private Header mHeader;
	private LoadingView mLoadingView;
	private boolean isShowBack = false;
	private FragmentActivity fragmentActivity;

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
		view = inflater.inflate(R.layout.tab_fragment, container, false);
		return view;
	}

	/**
	 * The back button shows only when isShowBack; the content panel says there is nothing to show.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHeader = (Header) view.findViewById(R.id.header);
		mHeader.setHeaderText("商铺");
		if (isShowBack) {
			mHeader.setLeftClickListener(this);
		} else {
			mHeader.setLeftVisibility(View.INVISIBLE);
		}
		mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
		mLoadingView.setNoData();
	}

	/**
	 * 返回键：本页消费了返回时为true。这个页面没有要先关闭的内容，所以是false。
	 */
	public boolean onKeyDown() {
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			getActivity().finish();
		}
	}

}
