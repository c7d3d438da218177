package com.garravio.brinotra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garravio.brinotra.R;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;

/**
 * 活动列表。单独的页面ActivitiesListActivityV4用(Activity)，显示返回；首页栏目传false。
 */
@SuppressLint("ValidFragment")
public class ActivitiesMainFragmentV4 extends Fragment implements View.OnClickListener {

	private View view;
	private Header mHeader;
	private LoadingView mLoadingView;
	private boolean isShowBack = true;
	private Activity mActivity;

	public ActivitiesMainFragmentV4() {
		super();
	}

	public ActivitiesMainFragmentV4(Activity mActivity) {
		this(true, mActivity);
	}

	public ActivitiesMainFragmentV4(boolean isShowBack, Activity mActivity) {
		super();
		this.isShowBack = isShowBack;
		this.mActivity = mActivity;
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
		mHeader.setHeaderText("活动");
		if (isShowBack) {
			mHeader.setLeftClickListener(this);
		} else {
			mHeader.setLeftVisibility(View.INVISIBLE);
		}
		mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
		mLoadingView.setNoData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			getActivity().finish();
		}
	}

}
