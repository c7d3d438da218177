/*
 * Shows the member-card settings form for the phone number passed in. When "next" is pressed, the
 * card settings' "mt" mode decides whether existing cards are looked up before the form is
 * validated on the server. The path runs getOnlyCode, then an optional VipCardUtil lookup, then
 * checkingParameter, and then next(). next() either opens RegisterActivityV3 with the form data or
 * registers directly through RegisterUtil. A LOGIN_OK result from a child is passed up and closes
 * this screen, while a SuggestActivity result fills one form field by its id.
 */
package com.garravio.brinotra.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.SuggestActivity;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.RegisterData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.util.LoginUtil;
import com.garravio.brinotra.user.util.RegisterUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.RewriteTextView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSettingActivity extends BaseActivity implements View.OnClickListener {
	private Header mHeader;
	private RewriteTextView next;
	private LoadingDialog checkDialog;
	private LinearLayout lin;
	private LinearLayout settingLin;
	private VipCardSetting setting;
	/**
	 * Replaced in onCreate by the "phone" extra, which is null if the caller sent none.
	 */
	private String phone = "";
	private RegisterTitleV3 registerTitle;
	private TextView explain;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register_setting);
		registerTitle = new RegisterTitleV3(this);
		phone = getIntent().getStringExtra("phone");
		getViews();
		setOnClickLinstener();
		getSettingView();
	}

	private void getViews() {
		mHeader = (Header) findViewById(R.id.header);
		explain = (TextView) findViewById(R.id.explain);
		mHeader.setHeaderText("注册");
		next = (RewriteTextView) findViewById(R.id.next);
		lin = (LinearLayout) findViewById(R.id.lin);
		lin.addView(registerTitle.getTitle());
		settingLin = (LinearLayout) findViewById(R.id.setting_lin);
		registerTitle.setInfoSelect();
	}

	private void setOnClickLinstener() {
		next.setOnClickListener(this);
		mHeader.setLeftClickListener(this);
		settingLin.setOnClickListener(this);
		// onClick handles only new_back and next, so clicks on these two layouts do nothing here.
		lin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.next) {
			getOnlyCode();
		}
	}
	
	private void getSettingView() {
		setting = new VipCardSetting(this);
		settingLin.addView(setting.getView(true));
	}
	
	private void getOnlyCode() {
		// Read once per press and captured by the lookup listeners below, so the value sent
		// matches what was typed at the moment of pressing.
		String IDCard = setting.getIDCard();
		JSONObject jsonObject = RegisterData.getSetting();
		if (jsonObject == null) {
			Toast.makeText(RegisterSettingActivity.this, "会员卡配置信息为空", Toast.LENGTH_LONG).show();
		} else {
			// The "act" text is shown in the explanation view each time next is pressed, or hidden
			// when it is empty.
			String act = jsonObject.optString("act");
			if(!TextUtils.isEmpty(act)) {
				explain.setVisibility(View.VISIBLE);
				explain.setText(act);
			} else {
				explain.setVisibility(View.GONE);
			}
			// Mode 1 skips the lookup, mode 2 looks up by card number, and mode 3 looks up by
			// phone and card number. Any other value, including 0 for a missing key, does nothing.
			int mobileType = jsonObject.optInt("mt");
			Common.println("mt:" + mobileType);
			if (mobileType == 1) { //手机号码绑定模式：不输入卡号
				checkingParameter();
			} else if( mobileType == 2 ) { //输入卡号不输入手机号码
				new VipCardUtil(this).getUserVipCardInfoByCardID(IDCard, new VipCardUtil.SelectVipCardListener() {
					
					@Override
					public void onSelectVipCardListener(JSONArray array) {
						if (array != null && array.length() != 0) {
							Intent intent = new Intent(RegisterSettingActivity.this, UserVipCardBindActivity.class);
							intent.putExtra("data", array.toString());
							intent.putExtra("IDCard", IDCard);
							intent.putExtra("phone", phone);
							// The bind screen is started for a result, so its 1000 result also
							// closes this screen.
							startActivityForResult(intent, LoginUtil.LOGIN_OK);
						} else {
							checkingParameter();
						}
					}
				});
			} else if( mobileType == 3 ) { //同时输入卡号、手机号码
				new VipCardUtil(this).getUserVipCardInfoByPhoneAndCardID(phone, IDCard, new VipCardUtil.SelectVipCardListener() {
					
					@Override
					public void onSelectVipCardListener(JSONArray array) {
						if (array != null && array.length() != 0) {
							Intent intent = new Intent(RegisterSettingActivity.this, UserVipCardBindActivity.class);
							intent.putExtra("data", array.toString());
							intent.putExtra("IDCard", IDCard);
							intent.putExtra("phone", phone);
							startActivityForResult(intent, LoginUtil.LOGIN_OK);
						} else {
							checkingParameter();
						}
					}
				});
			}
		}	
	}
	
	private void checkingParameter() {
		// The field values are collected again in next(), so the submitted data reflects any
		// changes made while the check was running. An empty required field stops here.
		String data = setting.getValues(phone);
		// A null result means the form was rejected locally, and nothing is sent.
		if (data == null) {
			return;
		}
		checkDialog = new LoadingDialog();
		// Cancelling only closes the dialog and does not cancel the request, so a late success
		// still calls next().
		checkDialog.progressDialogShowIsCancelable(this, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkDialog.progressDialogDismiss();
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		// The whole form travels as one "mcSetting" value.
		map.put("mcSetting", data);
		WebAPI.getInstance(RegisterSettingActivity.this).requestPost(Constant.CHECK_PARAMERTER,
				map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						checkDialog.progressDialogDismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (CheckCallback.checkHttpResult(
									RegisterSettingActivity.this, jsonObject) == 1) {
								next();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						checkDialog.progressDialogDismiss();
					}
				});
	}
	
	/**
	 * With "hap" 1, RegisterActivityV3 is opened with the form data and phone number. Any other
	 * value, for example 0 or missing, registers at once through RegisterUtil with an empty second
	 * argument.
	 */
	private void next() {
		JSONObject jsonObject = RegisterData.getSetting();
		if (jsonObject == null) {
			Toast.makeText(RegisterSettingActivity.this, "会员卡配置信息为空", Toast.LENGTH_LONG).show();
		} else {
			String data = setting.getValues(phone);
			if (data == null) {
				return;
			}
			if (jsonObject.optInt("hap") == 1) {
				Intent intent = new Intent(RegisterSettingActivity.this, RegisterActivityV3.class);
				intent.putExtra("data", data);
				intent.putExtra("phone", phone);
				startActivityForResult(intent, LoginUtil.LOGIN_OK);
			} else {
				new RegisterUtil(this).userRegister(phone, "", data);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked; any child returning LOGIN_OK ends this screen too.
		if (resultCode == LoginUtil.LOGIN_OK) {
			setResult(LoginUtil.LOGIN_OK);
			finish();
		} else if (resultCode == SuggestActivity.SUGGEST_RESULT) {
			// The field id defaults to 0 when absent. The returned intent must be non-null for
			// this branch.
			int id = data.getIntExtra("id", 0);
			String value = data.getStringExtra("data");
			setting.setSuggestText(id , value);
		}
	}

}
