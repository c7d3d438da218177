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

import org.json.JSONObject;

/**
 * 商场上网（栏目12）。本页条目的点击交给IStartItem。
 */
@SuppressLint("ValidFragment")
public class WifiInternetFragment extends Fragment implements View.OnClickListener {

	private View view;
	private Header mHeader;
	private LoadingView mLoadingView;
	private boolean isShowBack = false;
	private IStartItem callback;

	public WifiInternetFragment() {
		super();
	}

	public WifiInternetFragment(IStartItem callback) {
		super();
		this.callback = callback;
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
		mHeader.setHeaderText("上网");
		if (isShowBack) {
			mHeader.setLeftClickListener(this);
		} else {
			mHeader.setLeftVisibility(View.INVISIBLE);
		}
		mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
		mLoadingView.setNoData();
	}

	public interface IStartItem {
		void startItem(JSONObject jsonObject);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			getActivity().finish();
		}
	}

}
