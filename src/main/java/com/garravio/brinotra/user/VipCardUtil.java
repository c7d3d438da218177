/*
 * Looks up member cards by phone number, card number or both, posting "b" and/or "c" to
 * GET_USER_VIP_CARD_INFO_V3 behind a cancelable loading dialog. The listener is called only when
 * the response checks out as 1, and gets the "d" array. Other results are shown as a toast, and
 * network or parse failures only close the dialog.
 */
package com.garravio.brinotra.user;

import android.app.Activity;
import android.view.View;

import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册时查询用户已有的会员卡
 * 请求参数"b"手机号、"c"会员卡号,返回"d"为会员卡数组,每张卡 {"ct":等级,"n":持卡人,"cn":卡号,"t":手机号,"bgi":卡背景图}
 */
public class VipCardUtil {

	public VipCardUtil(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**根据手机号查询会员卡*/
	public void getUserVipCardInfoByPhone(String phone, SelectVipCardListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("b", phone);
		getUserVipCardInfo(map, listener);
	}

	/**根据会员卡号查询会员卡*/
	public void getUserVipCardInfoByCardID(String cardId, SelectVipCardListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("c", cardId);
		getUserVipCardInfo(map, listener);
	}

	/**根据手机号和会员卡号查询会员卡*/
	public void getUserVipCardInfoByPhoneAndCardID(String phone, String cardId, SelectVipCardListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("b", phone);
		map.put("c", cardId);
		getUserVipCardInfo(map, listener);
	}

	/**
	 * Each call replaces the dialog field. Dismissing the dialog also cancels the requests WebAPI
	 * holds under the endpoint constant as tag.
	 */
	private void getUserVipCardInfo(Map<String, String> map, final SelectVipCardListener listener) {
		dialog = new LoadingDialog();
		dialog.progressDialogShowIsCancelable(mActivity, "查询会员卡...", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.progressDialogDismiss();
				WebAPI.getInstance(mActivity).cancelAllByTag(Constant.GET_USER_VIP_CARD_INFO_V3);
			}
		});
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_USER_VIP_CARD_INFO_V3, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Common.println("getUserVipCardInfo:" + response);
				dialog.progressDialogDismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// 查询失败时提示信息并停在当前页;成功时没有卡返回空数组或null,继续注册
					if (CheckCallback.checkHttpResult(mActivity, jsonObject) == 1) {
						// optJSONArray gives null when "d" is missing or is not an array.
						listener.onSelectVipCardListener(jsonObject.optJSONArray("d"));
					} else {
						CheckCallback.Toast(mActivity, jsonObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the listener is not called, so the caller stays where it is.
				dialog.progressDialogDismiss();
			}
		});
	}

	/**查询到的会员卡(null或空数组表示没有卡)*/
	public interface SelectVipCardListener {
		/**
		 * array may be null as well as empty.
		 */
		public void onSelectVipCardListener(JSONArray array);
	}

	private LoadingDialog dialog;

	private Activity mActivity;

}
