/*
 * Opens a food-ordering web page by first POSTing the stored user credentials to a login endpoint,
 * with the chosen target page added as the last form field, so the server can sign the user in and
 * then show that page. Boolean intent extras pick the target, and only the first true one in the
 * if-chain of onCreate is used; with none set, the site root is loaded. Page scripts reach the app
 * through the "food" bridge to save a login, log out or close the screen. Web cookies and caches
 * are wiped on start unless both a token and the stored cookie marker are non-empty.
 */
package com.garravio.brinotra.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.LoadingView;

import org.apache.http.util.EncodingUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CydycFoodWebViewActivity extends BaseActivity{

	private WebView webView;
	public LoadingView mLoadingView;//加载等待页
		
	/**
	 * Each target URL is URL-encoded and appended after the "url=" that getParameters ends with.
	 */
	private String urlDetailOpen = "https://food.shop-portal.example/Supplier/Detail?";//采用post传递参数,门店详情页
	private String urlTakeoutOpen = "https://food.shop-portal.example/Order/OrderListIndex?orderType=WaiMai";//采用post传递参数,外卖页
	private String urlMenuOpen = "https://food.shop-portal.example/Order/OrderListIndex?orderType=TangShi";//采用post传递参数,订座点菜页
	private String urlBookOpen = "https://food.shop-portal.example/Order/OrderListIndex?orderType=DingTai";//采用post传递参数,预订台位页
	private String urlQueueOpen = "https://food.shop-portal.example/Order/OrderListIndex?orderType=PaiDui";//采用post传递参数,排队页
	private String urlGroupOpen = "https://tuan.shop-portal.example/wap/account/user/mygroup";//采用post传递参数,团购订单页
	private String urlEvaluationOpen = "https://food.shop-portal.example/Comment/CommentOrderListIndex?orderType=0";//采用post传递参数,点评进入界面
	private String urlPaymentOpen = "https://food.shop-portal.example/Order/OrderListIndex?orderType=DirectPay";//采用post传递参数,直接支付订单页
	private String urlOpen="https://food.shop-portal.example/";
	/**
	 * Every branch posts to this endpoint, and the target page travels in the POST body rather
	 * than in the query.
	 */
	private String url = "https://m.shop-portal.example/open/user/AppDoLogin?";//post传递用户信息登录
	/**
	 * Read from same-named intent extras in onCreate; when several are true, only the earliest in
	 * the if-chain takes effect.
	 */
	private boolean isDetail=false;
	private boolean isTakeout=false;
	private boolean isMenu=false;
	private boolean isBook=false;
	private boolean isQueue=false;
	private boolean isGroup=false;
	private boolean isEvaluation=false;
	private boolean isPayment =false;
	private boolean isFromHome =false;
	/**
	 * Set only in the detail branch, from the "ytsid" extra, and sent as the suppliercode query
	 * value of the detail URL.
	 */
	private String ytsid="";//供应商id
	/**
	 * Counts onPageFinished callbacks: the login response is expected to finish first and the
	 * redirected target page second.
	 */
	private int pageFinishedCount=0;
	
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cydyc_food_webview);
		
		isDetail = getIntent().getBooleanExtra("isDetail", false);
		isTakeout = getIntent().getBooleanExtra("isTakeout", false);
		isMenu = getIntent().getBooleanExtra("isMenu", false);
		isBook = getIntent().getBooleanExtra("isBook", false);
		isQueue = getIntent().getBooleanExtra("isQueue", false);
		isGroup = getIntent().getBooleanExtra("isGroup", false);
		isEvaluation = getIntent().getBooleanExtra("isEvaluation", false);
		isPayment = getIntent().getBooleanExtra("isPayment", false);
		isFromHome = getIntent().getBooleanExtra("isFromHome", false);
		webView = (WebView) findViewById(R.id.webView);
		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		mLoadingView.setShowLoading(true);
		webView.getSettings().setJavaScriptEnabled(true);//设置js可用
		// Page scripts see the bridge as window.food; its methods are called off the UI thread,
		// which is why each one posts its work to the main looper.
		webView.addJavascriptInterface(new CydycFoodJavaScriptInterface(), "food");//设置js

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Returning true consumes the long click, so the WebView's default long-press handling
		// does not run.
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
		   public void onProgressChanged(WebView view, int progress) {
		       // The loading view is also hidden on the first progress callback, so it can
		       // disappear before the page-finished count reaches two.
		       mLoadingView.setVisibility(View.GONE);
		       // Scales the 0–100 page progress to the window's 0–10000 progress range, e.g. 40
		       // becomes 4000.
		       setProgress(progress * 100);
		   }
		});
		webView.setWebViewClient(new WebViewClient() {
			

			@SuppressLint("NewApi")
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				// 第二次加载完成(登录跳转后的目标页)时隐藏加载页
				pageFinishedCount++;
				Common.println("n == "+pageFinishedCount);
				// The test is for equality, so finishes after the second leave the loading view as
				// it is.
				if(pageFinishedCount==2){
					mLoadingView.setVisibility(View.GONE);
				}
			}
		});
		

		String token = UserData.getUserToken(this);
		String cookieValue = UserData.getCydycCookieValue(this);
		// With both values non-empty the cookie marker is set to "1"; otherwise the old web
		// session is cleared so the login POST starts from nothing.
		if(token!=null&&!"".equals(token)&&cookieValue!=null&&!"".equals(cookieValue)){
			if(token!=null||!"".equals(token))
				UserData.setCydycCookie(this, "1");
		}else{
			removeCookie();
		}
			
		if(isDetail){
			ytsid = getIntent().getStringExtra("ytsid");
			// Example: ytsid "88" gives ".../Supplier/Detail?suppliercode=88", which is then
			// encoded so "?" becomes %3F and "=" becomes %3D inside the url field.
			String postData = getParameters() + encode(urlDetailOpen+ "suppliercode=" + ytsid);
			webView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
		}
		else if(isTakeout){
			Common.println("isTakeout");
			String postData = getParameters() + encode(urlTakeoutOpen);
			webView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
		}else if(isMenu){
			Common.println("isMenu");
			String postData = getParameters() + encode(urlMenuOpen);
			webView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
		}else if(isBook){
			Common.println("isBook");
			String postData = getParameters() + encode(urlBookOpen);
			webView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
		}else if(isQueue){
			Common.println("isQueue");
			String postData = getParameters() + encode(urlQueueOpen);
			webView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
		}else if(isGroup){
			Common.println("isGroup");
			String postData = getParameters() + encode(urlGroupOpen);
			webView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
		}else if(isEvaluation){
			Common.println("isEvaluation");
			String postData = getParameters() + encode(urlEvaluationOpen);
			webView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
		}else if(isPayment){
			Common.println("isPayment");
			String postData = getParameters() + encode(urlPaymentOpen);
			webView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
		}else if(isFromHome){
			Common.println("isFromHome");
			// The home screen supplies its own target through the "urlOpen" extra, and it replaces
			// the default root URL.
			urlOpen = getIntent().getStringExtra("urlOpen");
			String postData = getParameters() + encode(urlOpen);
			webView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
		}else{
			Common.println("美食");
			String postData = getParameters() + encode(urlOpen);
			Common.println("mobile = "+UserData.getUserAccount(this));
			Common.println("url = "+url+EncodingUtils.getBytes(postData, "BASE64"));
			webView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
		}
	}
	/**
	   * 定制js API，给页面JavaScript调用
	   */
	  class CydycFoodJavaScriptInterface {

	    /**
	     * 登录
	     */
	    @JavascriptInterface
	    @SuppressWarnings("unused")
	    public void signOn(final String m,final String token) {
	      // A login only takes effect when both arguments are non-null: the trimmed uid and token
	      // are saved, user info is fetched again and a broadcast tells other parts of the app.
	      new Handler(getMainLooper()).post(new Runnable() {
	        public void run() {
	        	Common.println("登陆成功");
	        	Common.println("m == "+m);
	        	if(m!=null&&token!=null){
	        		UserData.setUserUID(CydycFoodWebViewActivity.this, m.trim());
	            	UserData.setUserToken(CydycFoodWebViewActivity.this, token.trim());
	            	WebAPI.getInstance(CydycFoodWebViewActivity.this).getUserInfo();
	            	new Receiver().sendBroadcastReceiver(CydycFoodWebViewActivity.this);
	        	}
	        }
	      });
	    }
	    

	    /**
	     * 退出登录
	     */
	    @JavascriptInterface
	    @SuppressWarnings("unused")
	    public void signOut() {
	      // Clears the stored login, wipes the web cookies and caches, and broadcasts the
	      // sign-out, all in that order on the main thread.
	      new Handler(getMainLooper()).post(new Runnable() {
	        public void run() {
	        	Common.println("退出成功");
	        	UserData.exitLogin(CydycFoodWebViewActivity.this);
	        	removeCookie();
	        	new Receiver().sendSignOutBroadcastReceiver(CydycFoodWebViewActivity.this);
	        	
	        }
	      });

	    }

	    /**
	     * 关闭WebView，或者返回到上一界面
	     */
	    @JavascriptInterface
	    @SuppressWarnings("unused")
	    public void finishWebView() {
	      new Handler(getMainLooper()).post(new Runnable() {
	        @SuppressLint("ShowToast") public void run() {
	        	// A current URL holding a finish marker, in any of the three spellings, finishes
	        	// the activity; the history check below still runs afterwards.
	        	String url = webView.getUrl();
	        	if(url.contains("finishWebView")||url.contains("finishwebView")||url.contains("finishwebview")){
	        		finish();
	        	}
	            if (webView.canGoBack()) {
	            	webView.goBack();
	            	
	            } else {
	            	finish();
	            
	            }
	        }
	      });
	    }
	    

	  }
	  
	/**
	 * 获取request参数
	 * @return
	 */
	private String getParameters(){
		
		// Builds the form body up to an empty "url=" so callers can append the encoded target. mid
		// and the fixed type of 1 are added unencoded. Example: uid "u1" and token "t 2" give
		// "m=u1&token=t+2&mid=…&type=1&…".
		return "m=" +encode(UserData.getUserUID(this))
							 +"&token="+ encode(UserData.getUserToken(this))
							 +"&mid=" + Common.getMid(this)
							 + "&type=" + 1
							 + "&mobile=" + encode(UserData.getUserAccount(this))
							 + "&password=" + encode(UserData.getUserPwd(this)) 
							 + "&url=";
	}

	/**
	 * 表单值编码
	 */
	private String encode(String value){
		// Java platforms must support UTF-8, so the fallback of returning the raw value should not
		// be reached in practice.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	  
	 /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web history first; only on the first page does the key go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
        	webView.goBack(); //后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    
    private void removeCookie(){
    	//清除cookie及webview缓存
    	CookieSyncManager.createInstance(this);  
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();//移除cookies
	    CookieManager.getInstance().removeAllCookie();
	    // Deletes the app-private databases with these names, if they exist.
	    deleteDatabase("webview.db");  
	    deleteDatabase("webviewCache.db"); 
	    webView.clearHistory(); 
	    webView.clearFormData();
	    // Passing true also removes the disk cache files, not just the in-memory cache.
	    webView.clearCache(true);
    }
	  
	
}
