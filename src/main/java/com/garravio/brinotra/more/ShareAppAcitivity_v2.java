/*
 * A share screen that fetches share texts from a web API, draws a QR code for a link built from
 * one of them, and sends taps on eight share buttons to shareSNS with the fetched values. onCreate
 * inflates the layout, binds the views, installs the header fragment and then posts the request.
 * The Volley success callback parses the reply, and only when the result check passes does it
 * store sina, shareUrl and weixin and attach the click listeners. Until that happens the buttons
 * do nothing.
 */
package com.garravio.brinotra.more;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.fragment.HeaderFragment;
import com.garravio.brinotra.qr.QRCode;
import com.garravio.brinotra.sns.SNSFragmentActivity;
import com.garravio.brinotra.sns.SNSUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareAppAcitivity_v2 extends SNSFragmentActivity implements View.OnClickListener {

	public ShareAppAcitivity_v2() {
		GET_SHAREAPPDOCS = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareapp_v2);
		initView();
		// The request is sent after initView so that the views the callback touches are already
		// bound when the reply arrives.
		getShareAppDocs();
	}

	private void initView() {
		shareapp_weixin_v2 = (TextView)findViewById(R.id.shareapp_weixin_v2);
		shareapp_weixinfriend_v2 = (TextView)findViewById(R.id.shareapp_weixinfriend_v2);
		shareapp_sina_v2 = (TextView)findViewById(R.id.shareapp_sina_v2);
		shareapp_tencent_v2 = (TextView)findViewById(R.id.shareapp_tencent_v2);
		
		shareapp_code_v2 = (ImageView)findViewById(R.id.shareapp_code_v2);
		
		shareapp_email_v2 = (TextView)findViewById(R.id.shareapp_email_v2);
		shareapp_sms_v2 = (TextView)findViewById(R.id.shareapp_sms_v2);
		shareAppQQ = (TextView)findViewById(R.id.shareapp_qq_v2);
		shareAppZONE = (TextView)findViewById(R.id.shareapp_zone_v2);
		
		getHeaderFragment();
	}

	public void getHeaderFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// The existing fragment is reused when this method runs again, and replace swaps out
		// whatever the container holds.
		if (headerFragment == null) {
			headerFragment = HeaderFragment.newInstance("分享APP给好友");
		}
		ft.replace(R.id.shareapp_title_v2, headerFragment, "header");
		ft.commit();
	}
	
	public void initData() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int iWidth = metric.widthPixels;
		int iMarginWidth = Common.dip2px(this, 12);
		
		// Five margins are reserved for four items, and each item then takes one right margin. For
		// example, on a 1080 px screen where dip2px gives 36, the result is (1080 - 180) / 4 = 225
		// px square.
		int iItemWidth = (iWidth - iMarginWidth*5)/4;
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iItemWidth, iItemWidth);
		lp.setMargins(0, 0, iMarginWidth, 0);
		
		shareapp_weixin_v2.setLayoutParams(lp);
		shareapp_weixinfriend_v2.setLayoutParams(lp);
		shareapp_sina_v2.setLayoutParams(lp);
		shareapp_tencent_v2.setLayoutParams(lp);
	}

	private void getShareAppDocs() {
		Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(this).requestPost(Constant.GET_SHAREAPPDOCS, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						setShareAppDocs(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request is only logged, so the listeners are never attached and
						// the share buttons stay inert.
						Common.println("error:" + error.getMessage());
					}
				});
	}

	@Override
	public void getResult(Message msg) {

	}

	public void setShareAppDocs(String response) {

		try {
			JSONObject jsonObj = new JSONObject(response);
			// Parsing goes on only when checkHttpResult returns 1. Any other value leaves the
			// fields unset and the buttons without listeners.
			if (CheckCallback.checkHttpResult(this, jsonObj) == 1) {
				// optString returns an empty string for a missing key, so these fields become
				// empty rather than null.
				sina = jsonObj.optString("sr");
				Common.println("url: " + Common.getSinaUrl(sina));

				String url = Common.getSinaUrl(sina);
				QRCode qr = new QRCode();
				// The QR image is requested at 300 by 300 and encodes the URL derived from the
				// sina value, not shareUrl.
				shareapp_code_v2.setImageBitmap(qr.create2DCode(url, 300, 300));
				
				shareUrl = jsonObj.optString("wu");
				weixin = jsonObj.optString("wr");

				// Listeners are attached only after sina, shareUrl and weixin are assigned, so
				// onClick never runs with the fields still unset.
				shareapp_weixin_v2.setOnClickListener(this);
				shareapp_weixinfriend_v2.setOnClickListener(this);
				shareapp_sina_v2.setOnClickListener(this);
				shareapp_tencent_v2.setOnClickListener(this);
				shareapp_email_v2.setOnClickListener(this);
				shareapp_sms_v2.setOnClickListener(this);
				shareAppQQ.setOnClickListener(this);
				shareAppZONE.setOnClickListener(this);
			}
		} catch (JSONException e) {
			// Malformed JSON is printed and swallowed, which leaves the screen without a QR image
			// or working buttons.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Each button id selects one share-target constant, and every branch passes the same three
		// fetched strings.
		if (v.getId() == R.id.shareapp_weixin_v2) {
			shareSNS(SNSUtil.WEIXIN, sina, weixin, shareUrl);
		} else if (v.getId() == R.id.shareapp_weixinfriend_v2) {
			shareSNS(SNSFragmentActivity.WEIXIN_CIRCLE, sina, weixin, shareUrl);
		} else if (v.getId() == R.id.shareapp_sina_v2) {
			shareSNS(SNSFragmentActivity.SINA, sina, weixin, shareUrl);
		} else if (v.getId() == R.id.shareapp_tencent_v2) {
			shareSNS(SNSFragmentActivity.TENCENT, sina, weixin, shareUrl);
		} else if (v.getId() == R.id.shareapp_email_v2) {
			shareSNS(SNSFragmentActivity.EMAIL, sina, weixin, shareUrl);
		} else if (v.getId() == R.id.shareapp_sms_v2){
			shareSNS(SNSFragmentActivity.SMS, sina, weixin, shareUrl);
		} else if (v.getId() == R.id.shareapp_qq_v2) {
			shareSNS(SNSFragmentActivity.QQ, sina, weixin, shareUrl);
		} else if (v.getId() == R.id.shareapp_zone_v2) {
			shareSNS(SNSFragmentActivity.QZONE, sina, weixin, shareUrl);
		}
	}


	final int GET_SHAREAPPDOCS;
	String sina;
	String shareUrl;
	String weixin;
	String weixinfriend;
	
	HeaderFragment headerFragment;
	
	TextView shareapp_weixin_v2, shareapp_weixinfriend_v2, shareapp_sina_v2, shareapp_tencent_v2;
	ImageView shareapp_code_v2;
	TextView shareapp_email_v2, shareapp_sms_v2, shareAppQQ, shareAppZONE;
}
