/*
 * Signs the user in with account and password after checking that both are filled, then hands the
 * request to LoginUtil.loginByPwd. The typed account and password are saved in UserData before the
 * request goes out. From here the user can also open registration or, only in the Dyc app type,
 * password recovery; both get the typed account as "phone". When any screen started here returns
 * LoginUtil.LOGIN_OK, this screen passes the same result on and closes, so the caller gets one
 * success signal whichever path was taken.
 */
package com.garravio.brinotra.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dyc.user.DycFindPwdActivity;
import com.garravio.brinotra.user.action.UserActionUtil;
import com.garravio.brinotra.user.util.LoginUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.app.DycUtil;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.RewriteTextView;
import com.garravio.brinotra.widget.header.Header;

/**
 * 用户登录(账号+密码)
 * 登录成功由LoginUtil返回1000并关闭本页;注册或手机号登录页返回1000时同样返回1000并关闭
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

	private Header mHeader;
	private MyEditText accountText;
	private MyEditText passText;
	private RewriteTextView login;
	private TextView findPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		getViews();
		UserActionUtil.UserLogin(this);
	}

	private void getViews() {
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setHeaderText("登录");
		mHeader.setRightText("注册");
		mHeader.setLeftClickListener(this);
		mHeader.setRightClickListener(this);
		accountText = (MyEditText) findViewById(R.id.account);
		passText = (MyEditText) findViewById(R.id.pass);
		login = (RewriteTextView) findViewById(R.id.login);
		findPwd = (TextView) findViewById(R.id.find_pwd);
		// 只有大悦城应用有找回密码
		findPwd.setVisibility(DycUtil.isDycByAppType(this) ? View.VISIBLE : View.GONE);
		// Prefills the last saved account, skipping an empty value or the literal text "null".
		String account = UserData.getUserAccount(this);
		if (!TextUtils.isEmpty(account) && !"null".equals(account)) {
			accountText.setText(account);
		}
		login.setOnClickListener(this);
		findPwd.setOnClickListener(this);
		passText.setOnEditorActionListener(this);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is closed on every click, before the branch for the clicked view.
		SystemInfoUtil.closeBoard(this);
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.new_share) {//注册
			// Started with LOGIN_OK as the request code; its result is handled in
			// onActivityResult.
			Intent intent = new Intent(this, RegisterPhoneActivityV3.class);
			intent.putExtra("phone", accountText.getText().toString().trim());
			startActivityForResult(intent, LoginUtil.LOGIN_OK);
		} else if (v.getId() == R.id.login) {
			login();
		} else if (v.getId() == R.id.find_pwd) {
			Intent intent = new Intent(this, DycFindPwdActivity.class);
			intent.putExtra("phone", accountText.getText().toString().trim());
			startActivityForResult(intent, 1200);
		}
	}

	private void login() {
		String account = accountText.getText().toString().trim();
		// The account is trimmed but the password is not, so spaces in a password are sent as
		// typed.
		String pwd = passText.getText().toString();
		// The account is checked first, so each attempt shows at most one error and focuses one
		// field.
		if (TextUtils.isEmpty(account)) {
			accountText.setError("请输入账号");
			accountText.requestFocus();
		} else if (TextUtils.isEmpty(pwd)) {
			passText.setError("请输入密码");
			passText.requestFocus();
		} else {
			// 手机号登录页(未注册的账号)要用到保存的账号和密码
			UserData.setUserName(this, account);
			UserData.setUserAccount(this, account);
			UserData.setUserPwd(this, pwd);
			new LoginUtil(this).loginByPwd(account, pwd);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Done key starts a login, but every editor action is reported as consumed.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			SystemInfoUtil.closeBoard(this);
			login();
		}
		return true;
	}

	/**点击空闲关闭软键盘**/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity gets touch events only for touches that no view consumed, so tapping empty
		// space hides the keyboard.
		SystemInfoUtil.closeBoard(this);
		return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code, so the find-password screen
		// (request 1200) returning LOGIN_OK also closes this screen.
		if (resultCode == LoginUtil.LOGIN_OK) {//注册或手机号登录成功
			setResult(LoginUtil.LOGIN_OK);
			finish();
		}
	}
}
