/*
 * Placeholder page whose header is titled "敬请期待". Only when isShowBack is true does the header's
 * left item finish the host activity. Otherwise that item is made invisible, so it keeps its space
 * but cannot be seen.
 */
package com.garravio.brinotra;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garravio.brinotra.widget.header.Header;

public class LookingForwardFragment extends Fragment implements View.OnClickListener {

	private Header mHeader;
	private View view;
	private boolean isShowBack = false;

	public LookingForwardFragment() {
		super();
	}

	/**
	 * The flag lives only in a field. A fragment the system recreates through the no-argument
	 * constructor gets false.
	 */
	public LookingForwardFragment(boolean isShowBack) {
		super();
		this.isShowBack = isShowBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.looking_forward, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHeader = (Header) view.findViewById(R.id.header);
		mHeader.setHeaderText("敬请期待");
		if (isShowBack) {
			mHeader.setLeftClickListener(this);
		} else {
			mHeader.setLeftVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Only a click from the view with id new_back finishes the activity; other ids fall
		// through to default.
		case R.id.new_back:
			getActivity().finish();
			break;

		default:
			break;
		}

	}

}
