/*
 * Sets up a WebView owned by the caller to show home-screen content: zoom is off, pages fit the
 * screen width, and load progress is passed to a listener. Each link tap is either loaded in place
 * or, if WebViewUtil.isLoadUrl rejects it, turned into a JSON click event that the app handles.
 * The constructor does all the setup and starts loading the URL resolved by WebViewUtil.getUrl
 * right away, and reload loads a redirect URL into the same view.
 */
package com.garravio.brinotra.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.WebViewUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.ReconstructionUtil;
import com.garravio.brinotra.widget.home.TemplateFour;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeWebViewUtil {


	private Activity mActivity;
	private WebView webview;
	private String url="";
	/**
	 * None of the listeners is checked for null: the progress listener is called on every progress
	 * change, and the click listener on every link that is not loaded in place.
	 */
	private HomeWidgetUtil.IClickListener itemClickListener;
	private TemplateFour.IDataLoadCompletedLinstener compleatedListener;
	private TemplateFour.ITitleChangedLinstener titleChangedListener;
	private boolean isFromHome = false;
	private JSONObject reloadJson = new JSONObject();
	
	private StartActivityUtil startActivityUtil;
	
	public HomeWebViewUtil(Activity mActivity, WebView webview,boolean isFromHome, String url,HomeWidgetUtil.IClickListener itemClickListener,TemplateFour.IDataLoadCompletedLinstener compleatedListener,TemplateFour.ITitleChangedLinstener titleChangedListener) {
		super();
		this.mActivity = mActivity;
		this.webview = webview;
		this.itemClickListener = itemClickListener;
		this.compleatedListener = compleatedListener;
		this.titleChangedListener = titleChangedListener;
		this.url = url;
		this.isFromHome = isFromHome;
		startActivityUtil = new StartActivityUtil(mActivity);
		getView();

	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void getView(){
		webview.getSettings().setJavaScriptEnabled(true);//设置js可用
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.setWebChromeClient(new WebChromeClient() {
		   public void onProgressChanged(WebView view, int progress) {
		       // Every intermediate progress value from 0 to 100 is passed on, not only the final
		       // 100.
		       compleatedListener.onDataLoadCompleted(progress);
		   }
		});
		webview.setWebViewClient(new WebViewClient() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String loadurl) {
				
				Common.println("isLoad:"+WebViewUtil.isLoadUrl(mActivity, loadurl));
				// 可直接加载的链接在webview中打开，否则交给应用内页面处理
				if(WebViewUtil.isLoadUrl(mActivity, loadurl)){
					webview.loadUrl(loadurl);
				}else{
					try {
						// The link's query string is wrapped as {"parameters": query} and rebuilt
						// for the web-view location; a JSONException is only logged, and the tap
						// is then lost.
						String parameters = Common.getQuery(loadurl);
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("parameters", parameters);
						itemClickListener.clickListener(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_WEB_VIEW, jsonObject));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Returning true in both cases means the WebView never starts a navigation by
				// itself, so every link goes through this method.
				return true;
			}

			@SuppressLint("NewApi")
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String loadurl) {
				super.onPageFinished(view, loadurl);
			}
		});
		// The url field is overwritten with the resolved URL, so it holds the address that was
		// actually loaded.
		url = WebViewUtil.getUrl(mActivity, url);
		Common.println("url == "+url);
		webview.loadUrl(url);
		
	}
	
	public void reload(String mUrl){
		// Loads the redirect form of the given URL without changing the stored url field.
		webview.loadUrl(WebViewUtil.getRedirectUrl(mActivity, mUrl));
	}
	
}
