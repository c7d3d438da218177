/*
 * Same step header as RegisterTitle, but with phone, member-info and password steps and a public
 * selector for each of the three. The member-info step can be hidden, and a caller can read back
 * its visibility.
 */
package com.garravio.brinotra.user;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * 注册步骤标题V3(手机验证 > 会员信息 > 设置密码)
 *
 */
public class RegisterTitleV3 {

	public RegisterTitleV3(Activity mActivity) {
		this.mActivity = mActivity;
		// Inflated without a parent; the caller places getTitle() in its own layout.
		view = LayoutInflater.from(mActivity).inflate(R.layout.register_title_v3, null);
		titlePhone = (TextView) view.findViewById(R.id.title_phone);
		titleInfo = (TextView) view.findViewById(R.id.title_info);
		titlePass = (TextView) view.findViewById(R.id.title_pass);
	}

	/**获取标题view*/
	public View getTitle() {
		return view;
	}

	/**选中手机验证*/
	public void setPhoneSelect() {
		setSelect(titlePhone);
	}

	/**选中会员信息*/
	public void setInfoSelect() {
		setSelect(titleInfo);
	}

	/**选中设置密码*/
	public void setPassSelect() {
		setSelect(titlePass);
	}

	/**没有会员信息需要填写时隐藏会员信息步骤,密码变为第二步*/
	public void setTitleInfoGone() {
		titleInfo.setVisibility(View.GONE);
		titlePass.setText("  >  2设置密码");
	}

	/**会员信息步骤是否显示*/
	public int getTitleInfoVisibility() {
		// Reports View.GONE once setTitleInfoGone has run; before that, it reports the visibility
		// the layout gave the step.
		return titleInfo.getVisibility();
	}

	/**
	 * Resets all three labels to the normal color, then turns only the chosen one green.
	 */
	private void setSelect(TextView select) {
		titlePhone.setTextColor(mActivity.getResources().getColor(R.color.register_title_text));
		titleInfo.setTextColor(mActivity.getResources().getColor(R.color.register_title_text));
		titlePass.setTextColor(mActivity.getResources().getColor(R.color.register_title_text));
		select.setTextColor(mActivity.getResources().getColor(R.color.green_text));
	}

	private Activity mActivity;

	private View view;

	private TextView titlePhone, titleInfo, titlePass;

}
