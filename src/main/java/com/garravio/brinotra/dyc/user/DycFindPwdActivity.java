/*
 * Screen that collects a name and/or a number to recover the password for the phone given in the
 * "phone" intent extra. onCreate binds the views and makes this activity the click handler for
 * both header buttons and the two option labels. onClick dispatches by view ID. submit checks the
 * input and shows a cancelable progress dialog, then posts b, n and idno to
 * Constant.SHDYC_FIND_PWD. On result 1 it sets result code 1200 and, if the reply carries msg,
 * shows that message and finishes once the alert reports type 1.
 */
package com.garravio.brinotra.dyc.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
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

public class DycFindPwdActivity extends BaseActivity implements View.OnClickListener {
	private Header header;
	private MyEditText nameEdit, numberEdit;
	private LoadingDialog tjdycAndshdycDialog;
	private TextView name, number;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_shdyc_fin_pwd);
		// getStringExtra returns null when the extra is absent; the value is sent unchanged as the
		// "b" parameter.
		phone = getIntent().getStringExtra("phone");
		getViews();
		setOnClickListener();
	}

	private void getViews() {
		header = (Header) findViewById(R.id.header);
		header.setHeaderText("找回密码");
		header.setRightText("下一步");

		nameEdit = (MyEditText) findViewById(R.id.name_edit);
		numberEdit = (MyEditText) findViewById(R.id.number_edit);

		name = (TextView) findViewById(R.id.name);
		number = (TextView) findViewById(R.id.number);
	}

	private void setOnClickListener() {
		header.setRightClickListener(this);
		header.setLeftClickListener(this);
		name.setOnClickListener(this);
		number.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is closed before dispatching, so every click, including back and submit,
		// hides it.
		SystemInfoUtil.closeBoard(this);
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.new_share) {
			submit();
		} else if (v.getId() == R.id.name) {
			// Selecting one label gives it the selected drawable and tag "1", and gives the other
			// the unselected drawable and tag "-1", so only one appears selected.
			name.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_selected), null, null, null);
			name.setTag("1");
			number.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_unselected), null, null, null);
			number.setTag("-1");
		} else if (v.getId() == R.id.number) {
			name.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_unselected), null, null, null);
			name.setTag("-1");
			number.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_selected), null, null, null);
			number.setTag("1");

		}
	}

	private void submit() {
		// When both fields are empty, only a toast is shown and no request is made.
		if (nameEdit.length() == 0 && numberEdit.length() == 0) {
			Toast.makeText(DycFindPwdActivity.this, "至少输入一种验证信息", Toast.LENGTH_LONG).show();
		} else if (nameEdit.length() == 0 || new CheckParams(DycFindPwdActivity.this).isName(nameEdit.getText().toString(), nameEdit, 1, 18) || numberEdit.length() != 0) {
			tjdycAndshdycDialog = new LoadingDialog();
			tjdycAndshdycDialog.progressDialogShowIsCancelable(DycFindPwdActivity.this, "处理中...", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tjdycAndshdycDialog.progressDialogDismiss();
					// Cancelling uses the same constant that requestPost receives below as its
					// first argument.
					WebAPI.getInstance(DycFindPwdActivity.this).cancelAllByTag(Constant.SHDYC_FIND_PWD);

				}
			});
			Map<String, String> map = new HashMap<String, String>();
			map.put("b", phone);
			map.put("n", nameEdit.getText().toString());
			map.put("idno", numberEdit.getText().toString());
			WebAPI.getInstance(DycFindPwdActivity.this).requestPost(Constant.SHDYC_FIND_PWD, map, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// The dialog is dismissed before parsing, so it closes even when the response
					// is not valid JSON.
					tjdycAndshdycDialog.progressDialogDismiss();
					Common.println(response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						int result = CheckCallback.checkHttpResult(DycFindPwdActivity.this, jsonObject);
						// Only result 1 is handled here; any other value leaves the screen open.
						if (result == 1) {
							// The 1200 result is set before the message check. The caller receives
							// it even when no msg is present and the activity stays open until the
							// user leaves.
							DycFindPwdActivity.this.setResult(1200);
							if (!jsonObject.isNull("msg")) {
								new LoadingDialog().alertDialogCallback(DycFindPwdActivity.this, "信息", jsonObject.optString("msg"), "确定", new LoadingDialog.CallbackListener() {

									@Override
									public void callback(int type) {
										if (type == 1) {
											DycFindPwdActivity.this.finish();
										}

									}
								});
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network error only the dialog closes; the fields keep their text for
					// another attempt.
					tjdycAndshdycDialog.progressDialogDismiss();

				}
			});

		}

	}
}
