/*
 * Base for section pages. onCreateView inflates tab_fragment, then onActivityCreated finds the
 * header and loading view in it, sets the title and shows the empty-data state. Subclasses get
 * view, mHeader and mLoadingView from these steps, so they can use them only after
 * onActivityCreated has run.
 */
package com.garravio.brinotra.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garravio.brinotra.R;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;

/**
 * 栏目页：tab_fragment的标题栏（返回按钮只在isShowBack时显示）加一个LoadingView。
 * 子类往 "lin" 里放内容，否则显示暂无数据。
 */
@SuppressLint("ValidFragment")
public class TabFragment extends Fragment implements View.OnClickListener {

	protected View view;
	protected Header mHeader;
	protected LoadingView mLoadingView;
	protected boolean isShowBack;
	private String title;

	public TabFragment(String title, boolean isShowBack) {
		super();
		this.title = title;
		this.isShowBack = isShowBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because onActivityCreated looks up the header and loading view in it.
		view = inflater.inflate(R.layout.tab_fragment, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHeader = (Header) view.findViewById(R.id.header);
		mHeader.setHeaderText(title);
		if (isShowBack) {
			mHeader.setLeftClickListener(this);
		} else {
			// INVISIBLE hides the back button but keeps its space in the layout.
			mHeader.setLeftVisibility(View.INVISIBLE);
		}
		mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
		mLoadingView.setNoData();
	}

	@Override
	public void onClick(View v) {
		// Only a click on new_back finishes the activity. With isShowBack false, this listener is
		// never set on the header.
		if (v.getId() == R.id.new_back) {
			getActivity().finish();
		}
	}

}
