/*
 * Lets the member edit the VIP card settings and send them back to the server. onCreate builds the
 * header and the settings form, then getData loads the stored values into that form behind a
 * full-page loading view that can retry. Pressing next runs submit, which reads the form, posts it
 * under one key and closes the screen on success; the header's back and skip actions close without
 * saving. checkingParameters does the same read and post against a check endpoint, and calls
 * submit only when that check passes.
 */
package com.garravio.brinotra.vipcard;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.VipCardSetting;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.RewriteTextView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyVipCardInfoActivityV3 extends BaseActivity implements
		OnClickListener {
	private Header mHeader;
	private RewriteTextView next;
	private LinearLayout settingLin;
	/**
	 * Settings form shared by getData, which fills it, and by submit and checkingParameters, which
	 * read it; created in getSettingView.
	 */
	private VipCardSetting setting;
	/**
	 * A new dialog is built into this field for each check request, so the callbacks dismiss the
	 * dialog that the request showed.
	 */
	private LoadingDialog checkDialog;
	/**
	 * A new dialog is built into this field for each save request, so the callbacks dismiss the
	 * dialog that the request showed.
	 */
	private LoadingDialog modifyDialog;
	private LoadingView mLoadingView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_vip_card_info_v3);
		getView();
		setOnClickListener();
		// getSettingView must run before getData, because the data callback writes into setting
		// and would otherwise meet a null field.
		getSettingView();
		getData();
	}

	private void getView() {
		next = (RewriteTextView) findViewById(R.id.next);
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setHeaderText("编辑");
		mHeader.setRightText("跳过");
		settingLin = (LinearLayout) findViewById(R.id.setting_lin);
		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		// A failed load can be retried from the loading view, which reruns the whole fetch.
		mLoadingView.setOnLoadFailClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getData();
			}
		});

	}

	private void setOnClickListener() {
		next.setOnClickListener(this);
		mHeader.setLeftClickListener(this);
		mHeader.setRightClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		// The back and skip ids both just finish the screen, so the server's values stay
		// unchanged; only next sends anything.
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.new_share) {
			finish();
		} else if (v.getId() == R.id.next) {
			submit();
		}
	}

	/**
	 * 获取信息
	 */
	private void getData() {

		// Both callbacks hide the loading view again, whatever the result.
		mLoadingView.setShowLoading(true);

		// The fetch sends no parameters.
		final Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(this).requestPost(Constant.GET_VIP_CARD_INFO_V3,
				map, new Response.Listener<String>() {
					@Override
					public void onResponse(final String response) {
						Common.println(response);
						mLoadingView.setVisibility(View.GONE);
						try {
							final JSONObject jsonObject = new JSONObject(
									response);
							// A result of 1 means success; the payload's d object carries the
							// option array ov that fills the form.
							if (CheckCallback.checkHttpResult(
									ModifyVipCardInfoActivityV3.this,
									jsonObject) == 1) {
								final JSONObject dObject = jsonObject
										.optJSONObject("d");
								setting.setValues(dObject.optJSONArray("ov"));
							} else {
								// On any other result the server's message is handed to the
								// loading view.
								mLoadingView.setMessage(CheckCallback
										.getMessage(
												ModifyVipCardInfoActivityV3.this,
												jsonObject));
							}
						} catch (final JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(final VolleyError error) {
						mLoadingView.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * 设置配置view
	 */
	private void getSettingView() {
		setting = new VipCardSetting(this);
		settingLin.addView(setting.getView(false));
	}

	/**
	 * 提交保存修改后的用户资料
	 */
	private void submit() {
		// An empty required field shows its error and nothing is sent.
		final String data = setting.getValues();
		if (data == null) {
			return;
		}

		// The user can cancel the dialog, but cancelling only closes it; the request keeps running
		// and its callbacks dismiss it again.
		modifyDialog = new LoadingDialog();
		modifyDialog.progressDialogShowIsCancelable(this,
				new OnClickListener() {

					@Override
					public void onClick(final View v) {
						modifyDialog.progressDialogDismiss();
					}
				});

		final Map<String, String> map = new HashMap<String, String>();

		// The whole form travels as one string under mcSetting.
		map.put("mcSetting", data);

		WebAPI.getInstance(this).requestPost(Constant.MODIFY_VIP_CARD_INFO_V3,
				map, new Response.Listener<String>() {
					@Override
					public void onResponse(final String response) {
						modifyDialog.progressDialogDismiss();
						try {
							final JSONObject jsonObject = new JSONObject(
									response);
							// Only a success result shows a toast and closes; any other result
							// leaves the screen open with the entered values.
							if (CheckCallback.checkHttpResult(
									ModifyVipCardInfoActivityV3.this,
									jsonObject) == 1) {
								Toast.makeText(ModifyVipCardInfoActivityV3.this,
										"修改成功", Toast.LENGTH_LONG).show();
								finish();
							}
						} catch (final JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(final VolleyError error) {
						// A network error just closes the dialog and leaves the form as it was.
						modifyDialog.progressDialogDismiss();
					}
				});
	}

	/**
	 * 检查输入参数是否通过
	 */
	private void checkingParameters() {
		// This is the same form read as submit: a null value stops here, before any dialog or
		// request.
		final String data = setting.getValues();
		if (data == null) {
			return;
		}
		checkDialog = new LoadingDialog();
		checkDialog.progressDialogShowIsCancelable(
				ModifyVipCardInfoActivityV3.this, new OnClickListener() {

					@Override
					public void onClick(final View v) {
						checkDialog.progressDialogDismiss();
					}
				});

		final Map<String, String> map = new HashMap<String, String>();
		map.put("mcSetting", data);

		WebAPI.getInstance(this).requestPost(Constant.CHECK_PARAMERTER, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(final String response) {
						checkDialog.progressDialogDismiss();
						try {
							final JSONObject jsonObject = new JSONObject(
									response);
							// Once the check passes, submit reads the form again and posts it to
							// the modify endpoint, so one save makes two requests.
							if (CheckCallback.checkHttpResult(
									ModifyVipCardInfoActivityV3.this,
									jsonObject) == 1) {
								submit();
							}
						} catch (final JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(final VolleyError error) {
						checkDialog.progressDialogDismiss();
					}
				});
	}
}
