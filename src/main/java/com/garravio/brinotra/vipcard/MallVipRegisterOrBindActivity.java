/*
 * Runs the apply-for-card and bind-card forms on one screen, chosen by intent flags read once in
 * onCreate. Apply sends the VipCardSetting values, and bind sends either the typed card number and
 * password or only the phone number. putCard and submit are package-level helpers that other card
 * screens also call: putCard validates the inputs and fills the request map, and submit posts with
 * a progress dialog and finishes the calling activity with the given result code on success.
 * Suggestion picks returning from a child screen are fed back into the setting form.
 */
package com.garravio.brinotra.vipcard;

import android.app.Activity;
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
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.VipCardSetting;
import com.garravio.brinotra.user.util.LoginUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请("isRegister")或绑定("isBind")会员卡;注册流程中两者都不带,申请和绑定都可选,
 * 带"phone","isPhoneSelect"(绑定手机号名下的卡),"isAppRegisterAndOpenCard"(返回即完成注册,结果1000)。
 * <p>
 * 申请 APPLY_MALL_CARD {"mcSetting":VipCardSetting.getValues(phone)},成功返回500;
 * 绑定 BIND_MALL_CARD {"cn":卡号,"pwd":密码} 或 {"b":手机号},成功返回600(MallVipCardFragment.CARD_BIND)。
 * 返回 {"m":1} 为成功,否则提示"msg"并留在本页。
 */
public class MallVipRegisterOrBindActivity extends BaseActivity implements View.OnClickListener {

	private Header mHeader;
	/**
	 * Hidden in phone-select mode, where only the phone number is sent.
	 */
	private MyEditText cardNumber, cardPassword;
	/**
	 * Builds the apply form and produces its submitted value. A null from getValues aborts the
	 * apply.
	 */
	private VipCardSetting setting;
	private String phone;
	/**
	 * Both are read from the intent once and stay fixed for the life of the screen; a missing
	 * extra means false.
	 */
	private boolean isPhoneSelect, isAppRegisterAndOpenCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_vip_register_or_bind);
		boolean isRegister = getIntent().getBooleanExtra("isRegister", false);
		boolean isBind = getIntent().getBooleanExtra("isBind", false);
		phone = getIntent().getStringExtra("phone");
		isPhoneSelect = getIntent().getBooleanExtra("isPhoneSelect", false);
		isAppRegisterAndOpenCard = getIntent().getBooleanExtra("isAppRegisterAndOpenCard", false);

		mHeader = (Header) findViewById(R.id.header);
		// isRegister wins over isBind for the title, and with neither flag set the page reads as
		// opening a card.
		mHeader.setHeaderText(isRegister ? "申请会员卡" : isBind ? "绑定会员卡" : "开通会员卡");
		mHeader.setLeftClickListener(this);
		// Each flag hides the other section. For example, isBind true and isRegister false shows
		// only the bind form, while neither flag shows both.
		findViewById(R.id.register_lin).setVisibility(isBind ? View.GONE : View.VISIBLE);
		findViewById(R.id.bind_lin).setVisibility(isRegister ? View.GONE : View.VISIBLE);
		setting = new VipCardSetting(this);
		((LinearLayout) findViewById(R.id.setting_lin)).addView(setting.getView(true));
		cardNumber = (MyEditText) findViewById(R.id.card_number);
		cardPassword = (MyEditText) findViewById(R.id.card_password);
		// In phone-select mode the card fields give way to a line naming the phone, so the bind
		// path never calls putCard.
		if (isPhoneSelect) {
			cardNumber.setVisibility(View.GONE);
			cardPassword.setVisibility(View.GONE);
			TextView phoneCard = (TextView) findViewById(R.id.phone_card);
			phoneCard.setVisibility(View.VISIBLE);
			phoneCard.setText("绑定手机号" + phone + "名下的会员卡");
		}
		findViewById(R.id.apply).setOnClickListener(this);
		findViewById(R.id.bind).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			// 注册时账号已建好,返回即完成注册
			if (isAppRegisterAndOpenCard) {
				// The result is set before finish so the caller sees LOGIN_OK; otherwise the
				// default canceled result comes back.
				setResult(LoginUtil.LOGIN_OK);
			}
			finish();
		} else if (v.getId() == R.id.apply) {
			String data = setting.getValues(phone);
			// A null value from the setting form stops here and no request is sent.
			if (data == null) {
				return;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("mcSetting", data);
			// 500 is set as the result code when the apply succeeds.
			submit(this, Constant.APPLY_MALL_CARD, map, 500, "申请成功");
		} else if (v.getId() == R.id.bind) {
			Map<String, String> map = new HashMap<String, String>();
			// Phone mode skips the card-field check entirely and sends only "b".
			if (isPhoneSelect) {
				map.put("b", phone);
			} else if (!putCard(this, map, cardNumber, cardPassword)) {
				return;
			}
			submit(this, Constant.BIND_MALL_CARD, map, MallVipCardFragment.CARD_BIND, "绑定成功");
		}
	}

	/**
	 * 卡号"cn"和密码"pwd"放入请求参数
	 * @return false - 有一项为空(已提示)
	 */
	static boolean putCard(Activity activity, Map<String, String> map, MyEditText number, MyEditText password) {
		// The number is trimmed but the password is kept as typed. A number made only of spaces
		// therefore counts as empty, while spaces in a password are sent.
		String cn = number.getText().toString().trim();
		String pwd = password.getText().toString();
		if (TextUtils.isEmpty(cn) || TextUtils.isEmpty(pwd)) {
			Toast.makeText(activity, "请输入会员卡号和密码", Toast.LENGTH_SHORT).show();
			return false;
		}
		map.put("cn", cn);
		map.put("pwd", pwd);
		return true;
	}

	/**
	 * 提交会员卡操作:成功提示后以resultCode返回,失败提示服务器信息并留在本页
	 */
	static void submit(final Activity activity, String url, Map<String, String> map, final int resultCode, final String success) {
		// A new dialog is made on each call, and both the reply path and the error path close it
		// before doing anything else.
		final LoadingDialog dialog = new LoadingDialog();
		dialog.progressDialogShowIsCancelable(activity, "提交中...");
		WebAPI.getInstance(activity).requestPost(url, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dialog.progressDialogClose();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only result code 1 finishes the screen. Any other code leaves the activity
					// open for another try.
					if (CheckCallback.checkHttpResult(activity, jsonObject) == 1) {
						Toast.makeText(activity, success, Toast.LENGTH_SHORT).show();
						// setResult must come before finish for the caller to receive resultCode.
						activity.setResult(resultCode);
						activity.finish();
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is only logged. The dialog is already closed
					// and the screen stays open.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error only closes the dialog and leaves the form open.
				dialog.progressDialogClose();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matched on resultCode alone, whatever the request code was. The "id" extra defaults to 0
		// when absent.
		if (resultCode == SuggestActivity.SUGGEST_RESULT) {
			setting.setSuggestText(data.getIntExtra("id", 0), data.getStringExtra("data"));
		}
	}
}
