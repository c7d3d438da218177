package com.garravio.brinotra.map;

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
 * 商场地图（栏目11）。mid是要显示的商场。
 */
@SuppressLint("ValidFragment")
public class MapFragment extends Fragment implements View.OnClickListener {

	private View view;
	private Header mHeader;
	private LoadingView mLoadingView;
	private boolean isShowBack = false;
	private String mid = "";

	public MapFragment() {
		super();
	}

	public MapFragment(String mid, boolean isShowBack) {
		super();
		this.mid = mid;
		this.isShowBack = isShowBack;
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
		mHeader.setHeaderText("地图");
		if (isShowBack) {
			mHeader.setLeftClickListener(this);
		} else {
			mHeader.setLeftVisibility(View.INVISIBLE);
		}
		mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
		mLoadingView.setNoData();
	}

	/**
	 * 是否有打开的弹出层。这个页面没有弹出层，所以总是false，closePopLayer也就无事可做。
	 */
	public boolean checkPopLayer() {
		return false;
	}

	public void closePopLayer() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			getActivity().finish();
		}
	}

}
