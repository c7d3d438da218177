/*
 * Shows the group-buy terms page for the deal id given in the "gid" intent extra, inside a WebView
 * placed under a header fragment. A cancelable loading dialog stays up until a page finishes
 * loading, and cancelling it closes the activity. The test host is used when Constant.getApi()
 * returns true.
 */
package com.garravio.brinotra.webview;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.fragment.HeaderFragment;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;

public class GrouponWebViewActivity extends FragmentActivity{

	private WebView webView;
	private LoadingDialog dialog;
	HeaderFragment headerFragment;	
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupon_webview);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);//设置js可用
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// gid falls back to 0 when the extra is missing. Example: mid "a1" and gid 42 give
		// ".../groupon/terms?mid=a1&id=42&t=1".
		int gid = getIntent().getIntExtra("gid", 0);
		String url = String.format("http://m.brand-site.example/groupon/terms?mid=%s&id=%s&t=%s", Common.getMid(this),gid,1);
		if(Constant.getApi()){
			url = String.format("http://test.m.brand-site.example/groupon/terms?mid=%s&id=%s&t=%s", Common.getMid(this),gid,1);
		}
		dialog = new LoadingDialog();
		// Cancelling the dialog, for example with the back key while it is shown, ends the
		// activity instead of leaving an empty page.
		dialog.progressDialogShow(this,
				"加载中请耐心等待...",new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
		   public void onProgressChanged(WebView view, int progress) {
		       setProgress(progress * 100);
		   }
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@SuppressLint("NewApi")
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs on every finished page, including later navigations, so the dialog is
				// closed again each time.
				dialog.progressDialogClose();
				super.onPageFinished(view, url);
			}
		});
		webView.loadUrl(url);
		getHeaderFragment();	
	}
	
	
	/**
    * 监听返回键
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
       // Back goes through the web history first and only leaves the activity from the first page.
       if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
       	webView.goBack(); //后退
           return true;
       }
       return super.onKeyDown(keyCode, event);
   }
	
	/*
	  * 标题头
	  */
	 public void getHeaderFragment() {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			// The fragment is created only once, so repeated calls reuse it, while replace swaps
			// out whatever the title container holds under the tag "header".
			if (headerFragment == null) {
				headerFragment = HeaderFragment.newInstanceForShare(0,
						"团购流程");
			}
			ft.replace(R.id.groupon_webview_title_v2, headerFragment,
					"header");
			ft.commit();
		} 
	
}
