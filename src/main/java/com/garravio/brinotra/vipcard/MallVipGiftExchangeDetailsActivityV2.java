/*
 * Shows one points gift and lets the member redeem it. onCreate reads the gift id and calls
 * getGift, which posts the id and fills the name, points, stock and image from the reply; a failed
 * load can be retried from the loading view. The exchange button needs the loaded gift and a saved
 * login. It asks for confirmation, then passes the id to MallVipRegisterOrBindActivity.submit,
 * which finishes this screen with the list's REFRESH code on success.
 */
package com.garravio.brinotra.vipcard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换礼品详情(extra "gid")
 * <p>
 * GET_MALL_GIFT_DETAILS {"gid"} 返回 "d":{"n":名称,"p":图片,"b":所需积分,"s":库存};
 * EXCHANGE_MALL_GIFT {"gid"} 返回 {"m":1} 为兑换成功(返回MallVipPointsExchangeListActivityV2.REFRESH),否则提示"msg"(如积分不足)。
 */
public class MallVipGiftExchangeDetailsActivityV2 extends BaseActivity implements View.OnClickListener {

	private String gid;
	/**
	 * Stays null until a successful load, which keeps the exchange button inert before then.
	 */
	private JSONObject gift;
	private LoadingView mLoadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_vip_gift_exchange_details);
		gid = getIntent().getStringExtra("gid");
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText("礼品详情");
		header.setLeftClickListener(this);
		findViewById(R.id.exchange).setOnClickListener(this);
		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the failed-load view sends the same request again.
				getGift();
			}
		});
		getGift();
	}

	/** 获取礼品详情 */
	private void getGift() {
		mLoadingView.setShowLoading(true);
		Map<String, String> map = new HashMap<String, String>();
		// String concatenation turns a missing gid into the text "null" rather than a null map
		// value.
		map.put("gid", "" + gid);
		WebAPI.getInstance(this).requestPost(Constant.GET_MALL_GIFT_DETAILS, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (CheckCallback.checkHttpResult(MallVipGiftExchangeDetailsActivityV2.this, jsonObject) == 1) {
						// On success the loading view is hidden entirely. If the check fails it
						// stays visible and shows the server message instead.
						mLoadingView.setVisibility(View.GONE);
						gift = jsonObject.optJSONObject("d");
						((TextView) findViewById(R.id.name)).setText(gift.optString("n"));
						((TextView) findViewById(R.id.score)).setText(gift.optString("b") + "积分");
						((TextView) findViewById(R.id.stock)).setText("库存：" + gift.optString("s"));
						DownImage downImage = DownImage.getInstance(MallVipGiftExchangeDetailsActivityV2.this);
						downImage.batchDownloadImg(downImage.getImageLoader(), (NetworkImageView) findViewById(R.id.img), gift.optString("p"));
					} else {
						mLoadingView.setMessage(CheckCallback.getMessage(MallVipGiftExchangeDetailsActivityV2.this, jsonObject));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error only turns the spinner off.
				mLoadingView.setShowLoading(false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.exchange && gift != null && UserUtil.isLogin(this)) {
			new LoadingDialog().alertDialogCallback(this, "提示", "确认使用" + gift.optString("b") + "积分兑换" + gift.optString("n") + "吗？",
					"确认兑换", "取消", new LoadingDialog.CallbackListener() {

						@Override
						public void callback(int type) {
							// Only callback type 1 submits the exchange; any other type leaves
							// things as they are.
							if (type == 1) {
								Map<String, String> map = new HashMap<String, String>();
								map.put("gid", "" + gid);
								// submit handles the reply. On success it shows the toast and
								// finishes with REFRESH; on failure the screen stays open.
								MallVipRegisterOrBindActivity.submit(MallVipGiftExchangeDetailsActivityV2.this, Constant.EXCHANGE_MALL_GIFT,
										map, MallVipPointsExchangeListActivityV2.REFRESH, "兑换成功");
							}
						}
					});
		}
	}
}
