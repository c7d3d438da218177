/*
 * Builds the registration step header from register_title and highlights one step by color. The
 * header is inflated without a parent, so the caller must add getTitle() to its own layout.
 */
package com.garravio.brinotra.user;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * 注册步骤标题(手机号码 > 验证码 > 设置密码)
 *
 */
public class RegisterTitle {

	public RegisterTitle(Activity mActivity) {
		this.mActivity = mActivity;
		view = LayoutInflater.from(mActivity).inflate(R.layout.register_title, null);
		titlePhone = (TextView) view.findViewById(R.id.title_phone);
		titleKey = (TextView) view.findViewById(R.id.title_key);
		titlePass = (TextView) view.findViewById(R.id.title_pass);
	}

	/**获取标题view*/
	public View getTitle() {
		return view;
	}

	/**选中设置密码*/
	public void setPassSelect() {
		setSelect(titlePass);
	}

	/**不需要验证码时隐藏验证码步骤,密码变为第二步*/
	public void setKeyGone() {
		titleKey.setVisibility(View.GONE);
		// The password step is renumbered because the code step it followed is now hidden.
		titlePass.setText("  >  2设置密码");
	}

	/**
	 * All three steps are reset to the normal color first and then only the given one turns green,
	 * so after each call exactly one step is highlighted.
	 */
	private void setSelect(TextView select) {
		titlePhone.setTextColor(mActivity.getResources().getColor(R.color.register_title_text));
		titleKey.setTextColor(mActivity.getResources().getColor(R.color.register_title_text));
		titlePass.setTextColor(mActivity.getResources().getColor(R.color.register_title_text));
		select.setTextColor(mActivity.getResources().getColor(R.color.green_text));
	}

	private Activity mActivity;

	private View view;

	private TextView titlePhone, titleKey, titlePass;

}
