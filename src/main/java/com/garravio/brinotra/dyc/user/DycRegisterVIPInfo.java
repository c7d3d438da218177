/*
 * Registration step that collects a nick, an ID card number and a password. It posts them,
 * together with the phone, key and ic values from the intent, to Constant.SHDYC_JOYCITY. ic
 * chooses the step label and whether the key prompt stays visible. On result 1 the response's u
 * and t2 become the stored UID and token, and the caller receives LoginUtil.LOGIN_OK. User info is
 * then requested, a broadcast is sent, and the screen closes.
 */
package com.garravio.brinotra.dyc.user;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.user.util.LoginUtil;
import com.garravio.brinotra.util.BaiduPushUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.CheckParams;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DycRegisterVIPInfo extends BaseActivity implements View.OnClickListener {
	private Header header;
	private MyEditText nick, number, pass;
	private TextView showPass, inputPass, inputKey;
	private String phone, key;
	private LoadingDialog dialog;
	private int ic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shdyc_register_vip_info);

		phone = getIntent().getStringExtra("phone");
		key = getIntent().getStringExtra("key");
		// Defaults to 1 when the extra is missing, which keeps the "3" step label and leaves the
		// key prompt visible.
		ic = getIntent().getIntExtra("ic", 1);

		getViews();
		setOnClickListener();
		// The password starts visible: passing "1" shows plain text and sets the tag to "-1" for
		// the next click.
		isShowPass("1");
	}

	private void getViews() {
		header = (Header) findViewById(R.id.header);
		header.setHeaderText("注册");
		header.setRightText("下一步");
		nick = (MyEditText) findViewById(R.id.nick);
		number = (MyEditText) findViewById(R.id.number);
		pass = (MyEditText) findViewById(R.id.pass);
		showPass = (TextView) findViewById(R.id.show_pass);
		inputPass = (TextView) findViewById(R.id.input_pass);
		inputKey = (TextView) findViewById(R.id.input_key);
		// With ic 1 the label reads step 3. Any other ic reads step 2 and hides inputKey.
		if (ic == 1) {
			inputPass.setText("  >  3会员信息");
		} else {
			inputPass.setText("  >  2会员信息");
			inputKey.setVisibility(View.GONE);
		}

		inputPass.setTextColor(getResources().getColor(R.color.green_text));
	}

	private void setOnClickListener() {
		header.setRightClickListener(this);
		header.setLeftClickListener(this);
		showPass.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SystemInfoUtil.closeBoard(this);
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.new_share) {
			submit();
		} else if (v.getId() == R.id.show_pass) {
			// The tag that isShowPass set last decides the next state, so each click flips
			// visibility. Any tag other than "1" hides the text.
			isShowPass(v.getTag().toString());
		}
	}

	public void isShowPass(String isShow) {
		if (isShow.equals("1")) {
			showPass.setTag("-1");
			pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			// Moving the cursor to the end after swapping the transformation keeps it after the
			// last character.
			pass.setSelection(pass.getText().length());
			Drawable checkImg = getResources().getDrawable(R.drawable.btn_selected);
			// setCompoundDrawables draws using the drawable's own bounds, so the bounds are set
			// from its intrinsic size first; with unset bounds the icon would have no size.
			checkImg.setBounds(0, 0, checkImg.getIntrinsicWidth(), checkImg.getIntrinsicHeight());
			showPass.setCompoundDrawables(checkImg, null, null, null);
		} else {
			showPass.setTag("1");
			pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
			pass.setSelection(pass.getText().length());
			Drawable checkImg = getResources().getDrawable(R.drawable.btn_unselected);
			checkImg.setBounds(0, 0, checkImg.getIntrinsicWidth(), checkImg.getIntrinsicHeight());
			showPass.setCompoundDrawables(checkImg, null, null, null);
		}
	}

	private void submit() {
		// Checks run in order: nick through isName with bounds 1 and 18, then a non-empty number,
		// then isPwd with 6. Only when all three pass is a request sent.
		if (new CheckParams(this).isName(nick.getText().toString(), nick, 1, 18)) {
			if (number.length() == 0) {
				Toast.makeText(DycRegisterVIPInfo.this, "请输入身份证号码", Toast.LENGTH_LONG).show();
			} else if (new CheckParams(this).isPwd(pass.getText().toString(), pass, 6)) {
				dialog = new LoadingDialog();
				dialog.progressDialogShowIsCancelable(DycRegisterVIPInfo.this, "注册中...", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.progressDialogDismiss();
					}
				});
				Map<String, String> map = new HashMap<String, String>();
				map.put("b", phone);
				map.put("n", nick.getText().toString());
				map.put("idno", number.getText().toString());
				// The password is saved before the request goes out, so it stays stored even if
				// registration fails or the dialog is dismissed.
				UserData.setUserPwd(this, pass.getText().toString());
				map.put("p", pass.getText().toString());
				// ic + "" sends the int as its decimal string, e.g. 2 becomes "2".
				map.put("ic", ic + "");
				// key is null when the "key" extra was absent.
				map.put("co", key);
				WebAPI.getInstance(DycRegisterVIPInfo.this).requestPost(Constant.SHDYC_JOYCITY, map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Common.println(response);
						dialog.progressDialogDismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							int result = CheckCallback.checkHttpResult(DycRegisterVIPInfo.this, jsonObject);
							if (result == 1) {
								// getString throws when u or t2 is missing, and the catch only
								// prints the trace. addConfig has run by then, and if only t2 is
								// missing the UID is already written; the screen stays open.
								new BaiduPushUtil().addConfig(DycRegisterVIPInfo.this);
								UserData.setUserUID(DycRegisterVIPInfo.this, jsonObject.getString("u"));
								UserData.setUserToken(DycRegisterVIPInfo.this, jsonObject.getString("t2"));
								// setResult must come before finish so that the caller receives
								// LOGIN_OK.
								DycRegisterVIPInfo.this.setResult(LoginUtil.LOGIN_OK);
								WebAPI.getInstance(DycRegisterVIPInfo.this).getUserInfo();
								new Receiver().sendBroadcastReceiver(DycRegisterVIPInfo.this);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error only the dialog closes, and the saved password stays
						// stored.
						dialog.progressDialogDismiss();
					}
				});
			}

		}
	}
}
