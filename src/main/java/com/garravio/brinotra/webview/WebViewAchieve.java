package com.garravio.brinotra.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.WebViewUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.ReconstructionUtil;
import com.garravio.brinotra.widget.home.TemplateFour;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用内浏览器的 WebView：加载进度交给 IDataLoadCompletedLinstener，页面标题交给 ITitleChangedLinstener；
 * 不能直接加载的应用链接重组后交给 IClickListener。
 */
public class WebViewAchieve {

	private Activity mActivity;
	private WebView webview;
	private HomeWidgetUtil.IClickListener itemClickListener;
	private TemplateFour.IDataLoadCompletedLinstener compleatedListener;
	private TemplateFour.ITitleChangedLinstener titleChangedListener;
	/** 当前页面的地址，登录或支付后用它重新加载 */
	private String currentUrl = "";

	public WebViewAchieve(Activity mActivity, WebView webview, String url, HomeWidgetUtil.IClickListener itemClickListener,
			TemplateFour.IDataLoadCompletedLinstener compleatedListener, TemplateFour.ITitleChangedLinstener titleChangedListener) {
		this.mActivity = mActivity;
		this.webview = webview;
		this.itemClickListener = itemClickListener;
		this.compleatedListener = compleatedListener;
		this.titleChangedListener = titleChangedListener;
		getView(url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void getView(String url) {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				compleatedListener.onDataLoadCompleted(progress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				titleChangedListener.onTitleChanged(title);
			}
		});
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String loadurl) {
				// 可直接加载的链接在webview中打开，否则交给应用内页面处理
				if (WebViewUtil.isLoadUrl(mActivity, loadurl)) {
					webview.loadUrl(loadurl);
				} else {
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("parameters", Common.getQuery(loadurl));
						itemClickListener.clickListener(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_WEB_VIEW, jsonObject));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String loadurl) {
				super.onPageFinished(view, loadurl);
				currentUrl = loadurl;
			}
		});
		currentUrl = WebViewUtil.getUrl(mActivity, url);
		Common.println("url == " + currentUrl);
		webview.loadUrl(currentUrl);
	}

	/**
	 * 登录或支付成功后，带上新的用户参数重新加载当前页面
	 */
	public void redirectUrl() {
		webview.loadUrl(WebViewUtil.getRedirectUrl(mActivity, currentUrl));
	}
}
