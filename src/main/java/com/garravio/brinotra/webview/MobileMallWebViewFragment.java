/*
 * Shows a shopping page inside a fragment and picks one of two display paths from the value
 * Common.checkMall returns for the activity. For 89, the URL is looked up in the bundled Tab.json
 * and rendered through a TemplateFour view placed in webViewLin, with a LoadingView whose retry
 * rebuilds it. For 15, the fragment's own WebView is used: a logged-in user first gets a URL from
 * the server in wfjAuth, and setView then loads whatever url holds. The url field is the shared
 * state, starting at a default and possibly overwritten by getUrl or the auth response before
 * anything loads. canGoBack and goBack let a host pass back navigation to whichever WebView is in
 * use.
 */
package com.garravio.brinotra.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.areaPicker.FileUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.TemplateFour;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class MobileMallWebViewFragment extends Fragment{
	
	/**
	 * Default address, kept when Tab.json has no matching entry or the auth response does not
	 * report success.
	 */
	private String url =  "http://www.mobile-mall.example";
	/**
	 * Stays null until setData runs; page() uses that to decide which WebView receives back
	 * navigation.
	 */
	private TemplateFour templateFour;
	
	private Activity mActivity;
	private View view;
	private WebView webview;
	private LoadingDialog dialog;
	private LinearLayout webViewLin;
	private LoadingView loadingpage;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dialog = new LoadingDialog();
		// getUrl has to run before setData, because setData hands the current url to TemplateFour.
		if(Common.checkMall(getActivity()) == 89){
			loadingpage.setShowLoading(true);
			getUrl();
			webViewLin.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
			// A retry tap calls setData again with the same url, building a fresh TemplateFour.
			loadingpage.setOnLoadFailClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setData();
				}
			});
			setData();
		}
		if(Common.checkMall(getActivity()) == 15){
			webViewLin.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
			loadingpage.setVisibility(View.GONE);
			// On the logged-in path setView is called from the request callbacks, so the page only
			// loads after the auth request finishes, whether it succeeds or fails.
			if(UserUtil.isLogin(mActivity)){
				wfjAuth();
			}else{
				setView();
			}
		}
	}

	/**
	 * Each call creates a new TemplateFour and clears webViewLin first, so retries replace the old
	 * view instead of stacking, and page() then follows the newest WebView.
	 */
	private void setData(){
		Common.println("传入的url == " + url);
		templateFour = new TemplateFour(mActivity);
		webViewLin.removeAllViews();
		webViewLin.addView(templateFour.initTemplateFour(
				url, 
				false, 
				new HomeWidgetUtil.IClickListener() {
					@Override
					public void clickListener(JSONObject jsonObject) {
						// HomeWebViewUtil has already reconstructed the tapped link
						new StartActivityUtil(mActivity).startActivity(jsonObject, null, null);
					}
				}, 
				new TemplateFour.IDataLoadCompletedLinstener() {
					@Override
					public void onDataLoadCompleted(int progress) {
						Common.println("progress:"+progress);
						// The loading overlay is hidden only at exactly 100; lower values are just
						// logged.
						if(progress == 100){
							loadingpage.setVisibility(View.GONE);
						}
					}
				},
				new TemplateFour.ITitleChangedLinstener(){
					@Override
					public void onTitleChanged(String title) {
					}
				}));
	}
	
	/**
	 * Walks every entry of the Tab.json array whose "mid" equals Common.getMid, and takes "weburl"
	 * from the first element of its "d" array whose "t" is TAB_MOBILE_MALL. Example:
	 * [{"mid":"7","d":[{"t":1},{"t":TAB_MOBILE_MALL,"weburl":"X"}]}] with mid "7" sets url to X.
	 * The break leaves only the inner loop, so a later entry with the same mid can overwrite it.
	 * With no match or a JSONException, url keeps its previous value.
	 */
	private void getUrl() {
		String jsonStr = FileUtil.readAssets(mActivity, "Tab.json");
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(jsonStr);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					if (jsonObject.optString("mid").equals(
							Common.getMid(mActivity))) {
						Common.println(":getHomeTabData::"+jsonObject.optJSONArray("d"));
						for(int n = 0; n < jsonObject.optJSONArray("d").length();n++){
		                    if(jsonObject.optJSONArray("d").getJSONObject(n).optInt("t") == HomeWidgetUtil.TAB_MOBILE_MALL ){
		                        url = jsonObject.optJSONArray("d").getJSONObject(n).optString("weburl");
		                        break;
		                    }
		                }
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts the stored user password under key "p" to Constant.WFJ_AUTH. url is replaced only when
	 * the response has "m" equal to 1. setView runs in every outcome: success, another "m", a
	 * parse failure or a network error.
	 */
	public void wfjAuth(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("p", UserData.getUserPwd(mActivity));
		WebAPI.getInstance(mActivity).requestPost(Constant.WFJ_AUTH,
				map, 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Common.println(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject.optInt("m") == 1){
								url = jsonObject.getString("url");
								Common.println("url == " + url);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 授权失败时打开未登录的页面
						setView();
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.progressDialogClose();
						setView();
					}
		});
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
        view = inflater.inflate(R.layout.mobile_mall, container, false);
        webview = (WebView) view.findViewById(R.id.webView);
        webViewLin = (LinearLayout) view.findViewById(R.id.webview_lin);
        loadingpage = (LoadingView) view.findViewById(R.id.loadingpage);
        return view;
    }
	
	/**
	 * Sets up the fragment's own WebView and loads url. The progress dialog shown here is closed
	 * in onPageFinished.
	 */
	public void setView(){
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		
		dialog.progressDialogShow(mActivity,"加载中请耐心等待...",new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		// Returning true consumes long presses, so the WebView's default long-press handling does
		// not run.
		webview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
            public boolean onLongClick(View v) {  
                return true;  
            }  
        });  
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
		        // The WebView reports 0 to 100, but the activity's window progress runs from 0 to
		        // 10000, so 50 becomes 5000.
		        mActivity.setProgress(newProgress * 100);
		    }
		});
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView instead of being handed to another
				// app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for each finished page load, including redirects, and each time closes the
				// dialog.
				dialog.progressDialogClose();
				super.onPageFinished(view, url);
			}
			
		});
		webview.loadUrl(url);
	}
	
	 /**
	  * Asks page(), so the answer comes from the TemplateFour WebView once setData has run, and
	  * from the fragment's own WebView otherwise.
	  */
	 public boolean canGoBack() {
		 Common.println(""+page().canGoBack());
			return (page().canGoBack());
	    }
	   
	    public void goBack() {
	    	page().goBack();
	    }

	// Mall 89 shows its page in TemplateFour's WebView; the others in this fragment's own
	private WebView page() {
		return templateFour != null ? templateFour.getWebView() : webview;
	}

}
