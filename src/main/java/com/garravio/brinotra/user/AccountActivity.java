/*
 * Shows the signed-in user's stored nickname, sex, phone and avatar from UserData, and lets the
 * user change the nickname or sign out. Saving posts the trimmed nickname to MODIFY_USER_NICK.
 * Only when the response checks out as 1 is the new nickname written to UserData and the screen
 * closed with MODIFY. Signing out clears the login data, sends the sign-out broadcast and closes
 * with LOGIN_OUT, so the calling screen learns of either change from the result code.
 */
package com.garravio.brinotra.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.user.action.UserActionUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.RewriteTextView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户(个人资料):显示保存的昵称、头像、性别、手机号;修改昵称返回MODIFY,退出登录返回LOGIN_OUT
 * 修改昵称 MODIFY_USER_NICK 请求参数"nn"新昵称,返回"m"为1即成功
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

	/**退出登录(结果码)**/
	public static final int LOGIN_OUT = 1001;
	/**修改了个人资料(结果码)**/
	public static final int MODIFY = 1002;

	/**
	 * Editable nickname, prefilled with the saved one; saveNick reads it on each save.
	 */
	private EditText nick;
	/**
	 * Recreated on every save; the request callbacks dismiss whichever dialog this field holds
	 * when they run.
	 */
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_account);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText("我的账户");
		header.setLeftClickListener(this);
		nick = (EditText) findViewById(R.id.nick);
		nick.setText(UserData.getUserNick(this));
		((TextView) findViewById(R.id.sex)).setText(UserData.getUserSex(this));
		((TextView) findViewById(R.id.phone)).setText(UserData.getUserPhone(this));
		NetworkImageView avatar = (NetworkImageView) findViewById(R.id.avatar);
		String url = UserData.getUserUrl(this);
		// The saved avatar URL may be empty or the literal text "null". In both cases no download
		// starts and the avatar keeps its layout image.
		if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
			DownImage.getInstance(this).batchDownloadImg(DownImage.getInstance(this).getImageLoader(), avatar,
					R.drawable.bg_my_icon_v2, url, 75, 75, 1, 0);
		}
		((RewriteTextView) findViewById(R.id.save)).setOnClickListener(this);
		((RewriteTextView) findViewById(R.id.exit_login)).setOnClickListener(this);
		UserActionUtil.MyInfo(this);
	}

	@Override
	public void onClick(View v) {
		// The header's left click is routed to this listener, so new_back is the back view.
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.save) {
			saveNick();
		} else if (v.getId() == R.id.exit_login) {
			// Login data is cleared and the sign-out broadcast sent before the result is set.
			// setResult must run before finish for the caller to receive LOGIN_OUT.
			UserData.exitLogin(this);
			new Receiver().sendSignOutBroadcastReceiver(this);
			setResult(LOGIN_OUT);
			finish();
		}
	}

	private void saveNick() {
		// Trimmed, so a nickname of only spaces counts as empty and is rejected below.
		final String nn = nick.getText().toString().trim();
		if (TextUtils.isEmpty(nn)) {
			nick.setError("请输入昵称");
			nick.requestFocus();
			return;
		}
		dialog = new LoadingDialog();
		dialog.progressDialogShowIsCancelable(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.progressDialogDismiss();
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		map.put("nn", nn);
		WebAPI.getInstance(this).requestPost(Constant.MODIFY_USER_NICK, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dialog.progressDialogDismiss();
				try {
					// Any other result, or a body that is not JSON, leaves the screen open with
					// the old nickname still saved.
					if (CheckCallback.checkHttpResult(AccountActivity.this, new JSONObject(response)) == 1) {
						UserData.setUserNick(AccountActivity.this, nn);
						setResult(MODIFY);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error only the dialog goes away; nothing is saved and no result is
				// set.
				dialog.progressDialogDismiss();
			}
		});
	}

}
