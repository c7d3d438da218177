package com.garravio.brinotra.preferential;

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
 * 优惠列表（栏目2）。
 */
@SuppressLint("ValidFragment")
public class PreferentialMainFragmentV4 extends Fragment implements View.OnClickListener {

	private View view;
	private Header mHeader;
	private LoadingView mLoadingView;
	private boolean isShowBack = false;
	private Activity mActivity;

	public PreferentialMainFragmentV4() {
		super();
	}

	public PreferentialMainFragmentV4(boolean isShowBack, Activity mActivity) {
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
		mHeader.setHeaderText("优惠");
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
