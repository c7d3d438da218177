package com.garravio.brinotra.widget.home;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.garravio.brinotra.webview.HomeWebViewUtil;

/**
 * 网页模板：一个由HomeWebViewUtil驱动的WebView。页面内的应用链接交给IClickListener，
 * 加载进度交给IDataLoadCompletedLinstener。
 */
public class TemplateFour {
	private Activity mActivity;
	private String url = "";
	private HomeWebViewUtil homeWebViewUtil;
	private WebView webView;

	public TemplateFour(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * titleChangedListener may be null (the home page passes none).
	 */
	public View initTemplateFour(String url, boolean isFromHome, HomeWidgetUtil.IClickListener itemClickListener,
			IDataLoadCompletedLinstener compleatedListener, ITitleChangedLinstener titleChangedListener) {
		// Kept so that reload() asks for this first page, not for whatever page the web view has
		// moved on to.
		this.url = url;
		// Each call builds a new web view and helper, replacing the ones from an earlier call.
		webView = new WebView(mActivity);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		homeWebViewUtil = new HomeWebViewUtil(mActivity, webView, isFromHome, url, itemClickListener,
				compleatedListener, titleChangedListener);
		return webView;
	}

	/**
	 * Does nothing until initTemplateFour has built the page.
	 */
	public void reload() {
		if (homeWebViewUtil != null) {
			homeWebViewUtil.reload(url);
		}
	}

	/**
	 * The page's WebView (null until initTemplateFour), whose history the host's back key goes through.
	 */
	public WebView getWebView() {
		return webView;
	}

	public interface IDataLoadCompletedLinstener {
		void onDataLoadCompleted(int progress);
	}

	public interface ITitleChangedLinstener {
		void onTitleChanged(String title);
	}

}
