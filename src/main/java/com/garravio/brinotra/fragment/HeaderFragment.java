/*
 * Shows a title bar whose text comes from the fragment arguments, and its back button finishes the
 * hosting activity. The factory methods are the way to create it, since onCreateView reads the
 * title from arguments that the no-argument constructor alone never sets.
 */
package com.garravio.brinotra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garravio.brinotra.R;
import com.garravio.brinotra.widget.header.Header;

/**
 * 标题栏 Fragment：显示标题，返回关闭所在的页面。
 */
public class HeaderFragment extends Fragment {

	private static final String TITLE = "title";
	private static final String SHARE_TYPE = "shareType";

	public static HeaderFragment newInstance(String title) {
		HeaderFragment fragment = new HeaderFragment();
		Bundle bundle = new Bundle();
		bundle.putString(TITLE, title);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * shareType is kept in the arguments; 0, the only value passed, adds nothing to the bar.
	 */
	public static HeaderFragment newInstanceForShare(int shareType, String title) {
		HeaderFragment fragment = newInstance(title);
		// getArguments is the bundle newInstance just set, so the share type goes into the same
		// arguments.
		fragment.getArguments().putInt(SHARE_TYPE, shareType);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.header_fragment, container, false);
		Header header = (Header) view.findViewById(R.id.header);
		// Reading the title from the arguments means it is restored when the system recreates the
		// fragment.
		header.setHeaderText(getArguments().getString(TITLE));
		header.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the whole activity, not just this fragment.
				getActivity().finish();
			}
		});
		return view;
	}
}
