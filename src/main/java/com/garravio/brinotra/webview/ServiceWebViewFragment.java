package com.garravio.brinotra.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.data.HomeTabData;
import com.garravio.brinotra.util.WebViewUtil;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务栏目（栏目8）：打开底部栏里服务栏目的 "weburl"。没有网址时显示暂无数据。
 */
@SuppressLint("SetJavaScriptEnabled")
public class ServiceWebViewFragment extends Fragment {

	private View view;
	private WebView webview;
	private LoadingView mLoadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tab_fragment, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Header header = (Header) view.findViewById(R.id.header);
		header.setHeaderText("服务");
		header.setLeftVisibility(View.INVISIBLE);
		mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
		webview = new WebView(getActivity());
		((LinearLayout) view.findViewById(R.id.lin)).addView(webview, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		String url = getServiceUrl();
		if (TextUtils.isEmpty(url)) {
			mLoadingView.setNoData();
			return;
		}
		mLoadingView.setShowLoading(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					mLoadingView.setVisibility(View.GONE);
				}
			}
		});
		webview.loadUrl(WebViewUtil.getUrl(getActivity(), url));
	}

	/**
	 * The "weburl" of the service entry in the stored tab list, or "" without one.
	 */
	private String getServiceUrl() {
		try {
			JSONArray jsonArray = new JSONArray(HomeTabData.getTabData(getActivity()));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tab = jsonArray.optJSONObject(i);
				if (tab.optInt("t") == HomeWidgetUtil.TAB_SERVICE) {
					return tab.optString("weburl");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	public boolean canGoBack() {
		return webview != null && webview.canGoBack();
	}

	public void goBack() {
		webview.goBack();
	}

}
