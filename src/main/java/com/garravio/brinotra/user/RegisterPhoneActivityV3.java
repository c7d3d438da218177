/*
 * Runs the phone-number step of registration: it asks the server whether an SMS code is needed,
 * requests and checks that code, asks whether the number already belongs to a user, and then
 * passes the number on to the next registration screen. onCreate binds to SMSService so that a
 * received code is written into the code field. It also starts the server query whose answer
 * decides whether the code row stays visible. That visibility later chooses between checkCode and
 * checkPhone when "next" is pressed. After a successful code request, a background thread counts
 * down and posts messages to a main-thread Handler that relabels the get-code button. Screens
 * opened from here are started for LoginUtil.LOGIN_OK, and that result is passed back up.
 */
package com.garravio.brinotra.user;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.RegisterData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.service.OnServiceResultListener;
import com.garravio.brinotra.service.SMSService;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.util.LoginUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.CheckParams;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.RewriteTextView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册 输入电话号码，验证码
 *
 */
public class RegisterPhoneActivityV3 extends BaseActivity implements View.OnClickListener {
	public static final int CHECK_KEY = 5; // 验证验证码
	private Header mHeader;
	private RewriteTextView next;
	private EditText editCode;
	private TextView getCode;
	private LoadingDialog getCodeDialog;
	private LoadingDialog checkCodeDialog;
	private LoadingDialog checkPhoneDialog;
	private MyEditText textPhone;
	private LoadingView mLoadingView;
	private RelativeLayout codeRel;
	private LinearLayout lin;
	private RegisterTitleV3 registerTitle;
	/**
	 * Overwritten from the "ic" field of the getIsCode reply; any value other than 1 hides the
	 * code row.
	 */
	private int needCode = 1;// 0不需要，1需要
	/**
	 * Read from "mt" in getOnlyCode; only the value 1, together with "roc" 1, triggers the card
	 * lookup by phone here.
	 */
	private int mobileType = 1;// 手机号码绑定模式，1:不输入卡号；2:输入卡号不输入手机号码；3:同时输入卡号、手机号码
	/**
	 * Stays null until the service connects.
	 */
	SMSService msgService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register_phone_v3);
		Intent intent = new Intent(this , SMSService.class);
		// BIND_AUTO_CREATE creates the service if needed; the binding is released in onDestroy.
		bindService(intent , conn , BIND_AUTO_CREATE);
		// Must exist before getViews, which adds its title view to lin.
		registerTitle = new RegisterTitleV3(this);
		getViews();
		setOnClickLinstener();
		// May hide the title info, and next() later reads that visibility to choose the target
		// screen.
		getSettingData(); //得到会员卡配置信息
		getIsCode();//是否需要验证码
        Common.uploadBehavior(this, UserActions.UserActionEnum.UserRegeister, "", "1");
    }

	private void getViews() {
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setHeaderText("注册");
		next = (RewriteTextView) findViewById(R.id.next);
		editCode = (EditText) findViewById(R.id.code);
		getCode = (TextView) findViewById(R.id.get_code);
		textPhone = (MyEditText) findViewById(R.id.phone);
		codeRel = (RelativeLayout) findViewById(R.id.code_rel);
		lin = (LinearLayout) findViewById(R.id.lin);
		lin.addView(registerTitle.getTitle());
		registerTitle.setPhoneSelect();
		// A number handed in by the caller is prefilled so it need not be typed again.
		String phone = getIntent().getStringExtra("phone");
		if( !TextUtils.isEmpty(phone) ) textPhone.setText(phone);
		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		// Retrying after a failed load reruns only the code-requirement query.
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getIsCode();
			}
		});
	}

	private void setOnClickLinstener() {
		next.setOnClickListener(this);
		mHeader.setLeftClickListener(this);
		getCode.setOnClickListener(this); // 获取验证码
	}

	@Override
	public void onClick(View v) {
		// The header's back view arrives with id new_back; it closes the screen without setting a
		// result.
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.next) {
			JSONObject jsonObject = RegisterData.getSetting();
			Common.println("jsonObject:" + jsonObject);
			if (jsonObject == null) {
				Toast.makeText(RegisterPhoneActivityV3.this, "会员卡配置信息为空", Toast.LENGTH_LONG).show();
			} else {
				JSONArray rfl = jsonObject.optJSONArray("rfl");
				JSONArray ofl = jsonObject.optJSONArray("ofl");
				// optJSONArray returns null for a missing key; a missing list counts as empty, as in
				// getSettingData.
				if (rfl == null) rfl = new JSONArray();
				if (ofl == null) ofl = new JSONArray();
				Common.println("rfl:" + rfl + ":::" + rfl.length());
				Common.println("ofl:" + ofl + ":::" + ofl.length());
				if ((rfl.length() == 0) && (ofl.length() == 0)) {
					Toast.makeText(RegisterPhoneActivityV3.this, "会员卡配置信息为空", Toast.LENGTH_LONG).show();
				} else {//不为空，是否需要验证码判断
					// The row is visible unless getIsCode received "ic" other than 1, so if that
					// query failed the code is still required.
					if( codeRel.getVisibility() == RelativeLayout.VISIBLE ) {
						checkCode(); // 验证验证码
					} else {
						checkPhone(); // 直接验证用户信息
					}
				}
			}
		} else if (v.getId() == R.id.get_code) {
			getCode();
		}
	}

	/**
	 * Reads the card settings held in RegisterData. When neither "rfl" nor "ofl" has entries, the
	 * title info is hidden, which makes next() open RegisterActivityV3 instead of
	 * RegisterSettingActivity.
	 */
	private void getSettingData() {
		Common.println("jsonObject:::::::::" + RegisterData.getSetting());
		if (RegisterData.getSetting() == null) {
			Toast.makeText(RegisterPhoneActivityV3.this, "会员卡配置信息为空", Toast.LENGTH_LONG).show();
		} else {
			JSONObject jsonObject = RegisterData.getSetting();
			JSONArray rfl = jsonObject.optJSONArray("rfl");
			JSONArray ofl = jsonObject.optJSONArray("ofl");
			// The non-empty case deliberately leaves the title unchanged.
			if ( (rfl != null && rfl.length() > 0) || ( ofl != null && ofl.length() > 0 )) { }
			else registerTitle.setTitleInfoGone();//两个都为空
		}
	}
	
	/**
	 * Posts an empty form to IS_MOBILE_CODE_V3 and reads "ic" from "d". For example,
	 * {"d":{"ic":0}} hides the code row, while "ic" 1 keeps it. A network error only takes the
	 * loading view out of its loading state, so its fail listener can retry.
	 */
	private void getIsCode() {
		mLoadingView.setShowLoading(true);
		WebAPI.getInstance(RegisterPhoneActivityV3.this).requestPost(
				Constant.IS_MOBILE_CODE_V3, new HashMap<String, String>(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mLoadingView.setVisibility(View.GONE);
						Common.println("getIsCode:" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (CheckCallback.checkHttpResult(RegisterPhoneActivityV3.this, jsonObject) == 1) {
								jsonObject = jsonObject.optJSONObject("d");
								// getInt throws JSONException when "ic" is absent; that is caught
								// below, leaving needCode at 1 and the row visible.
								needCode = jsonObject.getInt("ic");
								if( needCode != 1 ) { //不需要验证码
									codeRel.setVisibility(View.GONE);
								}
							} else {
								// When the result is not success, the server's message is written
								// into the loading view.
								mLoadingView.setMessage(CheckCallback.getMessage(RegisterPhoneActivityV3.this, jsonObject));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingView.setShowLoading(false);
					}
		});
	}
	
	/**
	 * 获取验证码
	 */
	public void getCode() {
		// Nothing is sent unless CheckParams accepts the typed number.
		if (new CheckParams(RegisterPhoneActivityV3.this).isPhone(textPhone.getText().toString() , textPhone)) {
			getCodeDialog = new LoadingDialog();
			// Cancelling closes the dialog and cancels requests under the same constant that is
			// passed to requestPost, so the pending code request is dropped.
			getCodeDialog.progressDialogShowIsCancelable(this, "处理中...", new View.OnClickListener() {
				
				@Override 
				public void onClick(View v) {
					getCodeDialog.progressDialogDismiss();
					WebAPI.getInstance(RegisterPhoneActivityV3.this).cancelAllByTag(Constant.REGISTER_KEY_V3);
				}
			});
			Map<String, String> map = new HashMap<String, String>();
			// "b" carries the phone number, as in the check requests below.
			map.put("b", textPhone.getText().toString());
			WebAPI.getInstance(RegisterPhoneActivityV3.this).requestPost(Constant.REGISTER_KEY_V3, map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							getCodeDialog.progressDialogDismiss();
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (CheckCallback.checkHttpResult(RegisterPhoneActivityV3.this, jsonObject) == 1) {
									// The countdown starts only on success, so a failed or
									// erroring request leaves the button usable for another try.
									countdown();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							getCodeDialog.progressDialogDismiss();
						}
					});
		}
	}
	
	/**
	 * 验证验证码
	 */
	private void checkCode() {
		// Requires a valid number and a non-empty code before posting. An empty code sets an error
		// on the field and moves focus there instead of sending.
		if (new CheckParams(RegisterPhoneActivityV3.this).isPhone(textPhone.getText().toString() , textPhone)) {
			if (TextUtils.isEmpty( editCode.getText().toString() )) {
				editCode.setError("验证码不能为空");
				editCode.requestFocus();
			} else {
				checkCodeDialog = new LoadingDialog();
				checkCodeDialog.progressDialogShowIsCancelable(this, "处理中...", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							checkCodeDialog.progressDialogDismiss();
							WebAPI.getInstance(RegisterPhoneActivityV3.this).cancelAllByTag(Constant.CHECK_KEY_V3);
						}
					});
				Map<String, String> map = new HashMap<String, String>();
				// "ct" is fixed to "1", "co" carries the typed code and "b" the number.
				map.put("ct", "1");
				map.put("co", editCode.getText().toString());
				map.put("b",  textPhone.getText().toString());
				WebAPI.getInstance(RegisterPhoneActivityV3.this).requestPost(Constant.CHECK_KEY_V3, map,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								checkCodeDialog.progressDialogClose();
								try {
									JSONObject jsonObject = new JSONObject(response);
									if (CheckCallback.checkHttpResult(RegisterPhoneActivityV3.this, jsonObject) == 1) {
										// Only an accepted code reaches checkPhone, so the account
										// check always follows a passed code check.
										checkPhone();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								checkCodeDialog.progressDialogClose();
							}
						});
			}
		}
	}

	/**
	 * 验证这个用户信息
	 */
	private void checkPhone() {
		// Posts the number to CHECK_PHONE_V3. A reply whose "d" has both "u" and "t2" non-empty
		// means an existing account, so a toast asks the user to log in and the flow stops. A
		// missing "d", or either field empty (for example {"d":{"u":"x","t2":""}}), continues to
		// getOnlyCode.
		if (new CheckParams(RegisterPhoneActivityV3.this).isPhone(textPhone.getText().toString() , textPhone)) {
			checkPhoneDialog = new LoadingDialog();
			checkPhoneDialog.progressDialogShowIsCancelable(this, "处理中...", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					checkPhoneDialog.progressDialogDismiss();
					WebAPI.getInstance(RegisterPhoneActivityV3.this).cancelAllByTag(Constant.CHECK_PHONE_V3);
				}
			});
			Map<String, String> map = new HashMap<String, String>();
			map.put("b", textPhone.getText().toString());
			WebAPI.getInstance(RegisterPhoneActivityV3.this).requestPost(Constant.CHECK_PHONE_V3, map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								// Closed inside the try before parsing, so a malformed reply still
								// removes the dialog.
								checkPhoneDialog.progressDialogClose();
								JSONObject jsonObject = new JSONObject(response);
								if (CheckCallback.checkHttpResult(RegisterPhoneActivityV3.this, jsonObject) == 1) {
									jsonObject = jsonObject.optJSONObject("d");
									if( jsonObject != null ) {
										if( !TextUtils.isEmpty(jsonObject.optString("u"))
												&& !TextUtils.isEmpty(jsonObject.optString("t2")) ) {
											Toast.makeText(RegisterPhoneActivityV3.this, "您已经是用户了请直接登录", Toast.LENGTH_LONG).show();
										} else {
											getOnlyCode();
										}
									} else {
										getOnlyCode();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							checkPhoneDialog.progressDialogClose();
						}
					});
		}
	}
	
	/**
	 * Checks the card settings again, then looks up existing cards by phone only when both "roc"
	 * and "mt" equal 1. For example, "mt" 2 with "roc" 1 goes straight to next().
	 */
	private void getOnlyCode() {
		JSONObject jsonObject = RegisterData.getSetting();
		if (jsonObject == null) {
			Toast.makeText(RegisterPhoneActivityV3.this, "会员卡配置信息为空", Toast.LENGTH_LONG).show();
		} else {
			// optInt yields 0 for a missing key, so an absent "mt" or "roc" skips the lookup.
			mobileType = jsonObject.optInt("mt");
			Common.println("mt:" + mobileType);
			int roc = jsonObject.optInt("roc");
			if ((roc == 1)&&(mobileType == 1)) { //是否需要查询会员卡--并且不需要输入会员卡
				new VipCardUtil(this).getUserVipCardInfoByPhone(textPhone.getText().toString(), new VipCardUtil.SelectVipCardListener() {
					
					@Override
					public void onSelectVipCardListener(JSONArray array) {
						// A null or empty card list moves on to normal registration, while any
						// found cards open the bind screen.
						if (array != null && array.length() != 0) {
							Intent intent = new Intent(RegisterPhoneActivityV3.this, UserVipCardBindActivity.class);
							intent.putExtra("data", array.toString());
							intent.putExtra("phone", textPhone.getText().toString());
							// Started for LOGIN_OK so that the bind screen's result reaches
							// onActivityResult.
							startActivityForResult(intent, LoginUtil.LOGIN_OK);
						} else {
							next(); // 下一步
						}
					}
				});
			} else {
				next(); // 下一步
			}
		}	
	}
	
	/**
	 * Visible title info leads to RegisterSettingActivity and hidden title info leads to
	 * RegisterActivityV3. Both receive the phone number and are started for LOGIN_OK.
	 */
	private void next() {
		if(registerTitle.getTitleInfoVisibility() == View.VISIBLE) {
			Intent intent = new Intent(RegisterPhoneActivityV3.this, RegisterSettingActivity.class);
			intent.putExtra("phone", textPhone.getText().toString());
			startActivityForResult(intent , LoginUtil.LOGIN_OK);
		} else {
			Intent intent = new Intent(RegisterPhoneActivityV3.this, RegisterActivityV3.class);
			intent.putExtra("phone", textPhone.getText().toString());
			startActivityForResult(intent , LoginUtil.LOGIN_OK);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no child view consumes hides the soft keyboard.
		SystemInfoUtil.closeBoard(this);
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any child returning LOGIN_OK closes this screen and
		// forwards the same result to its caller.
		if (resultCode == LoginUtil.LOGIN_OK) {
			setResult(LoginUtil.LOGIN_OK);
			finish();
		}
	};
	@Override
	protected void onDestroy() {
		unbindService(conn);
		super.onDestroy();
	}
	
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires SMSService's binder to be its MsgBinder.
			msgService = ((SMSService.MsgBinder) service).getService();
			msgService.setOnServiceResultListener(new OnServiceResultListener() {
				
				@Override
				public void onResult(String result) {
					editCode.setText(result);
					// The cursor moves to the end of the filled-in code.
					editCode.setSelection(result.length());
				}
			});
		}
	};
	
	private static final int COUNTDOWN_START = 3;
	private static final int COUNTDOWN_STOP = 4;
	/**
	 * Created without a looper argument, so it binds to the thread that constructs the activity,
	 * and the button updates run there.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COUNTDOWN_START:
				getCode.setEnabled(false);
				// Shows countdownSeconds as it stands when the message is handled.
				getCode.setText(countdownSeconds + "秒");
				break;
			case COUNTDOWN_STOP:
				getCode.setText("获取验证码");
				getCode.setEnabled(true);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Written by the countdown thread and read by the handler. It is reset to 60 when a countdown
	 * ends, so the next one starts from 60 again.
	 */
	int countdownSeconds = 60;
	private void countdown() {
		// The button is disabled before the thread starts, so its taps are not delivered while
		// counting.
		getCode.setEnabled(false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Each pass sleeps one second, decrements, and then posts COUNTDOWN_START.
				// Starting from 60, the first post shows "59秒". After the pass that reaches 0,
				// about 60 seconds in, the value is reset and COUNTDOWN_STOP is posted instead,
				// which ends the loop.
				while (true) {
					Message msg = handler.obtainMessage();
					msg.what = COUNTDOWN_START;
					try {
						Thread.sleep(1000);
						countdownSeconds--;
					} catch (InterruptedException e) {
						// An interrupted sleep skips that pass's decrement, so the countdown takes
						// one pass longer.
						e.printStackTrace();
					}
					if (countdownSeconds == 0) {
						countdownSeconds = 60;
						msg = handler.obtainMessage();
						msg.what = COUNTDOWN_STOP;
						handler.sendMessage(msg);
						break;
					}
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
}
