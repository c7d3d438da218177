/*
 * Displays a single value chosen from a pull-down as text with an optional label, using an
 * inflated layout added as this view's only child. setHintText or setHintRequired sets the hint
 * and alignment, and the latter also marks the field required. getMultipleChoiceText returns the
 * shown text, or, for a required empty value, focuses the view, shows an error and returns "".
 */
package com.garravio.brinotra.user.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * 下拉单选输入框
 *
 */
public class RadioButtonPullDownDataView extends LinearLayout {

	public RadioButtonPullDownDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = LayoutInflater.from(context).inflate(R.layout.radio_button_pull_down_data,null);
		name = (TextView)view.findViewById(R.id.name);
		name.setVisibility(GONE);
		values = (TextView)view.findViewById(R.id.values);
		this.addView(view);
	}

	/**设置提示文字,注册样式时居左居中,否则居右居中*/
	public void setHintText(String hintStr, boolean register){
		values.setHint(hintStr);
		// register picks left alignment, otherwise the value is right-aligned; neither branch
		// changes the background.
		if (register) {
			values.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}else {
			values.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}
	}
	
	/**设置提示文字并标记为必填项,注册样式时居左居中,否则居右居中*/
	public void setHintRequired(String hintStr, boolean register){
		// Once set, the required flag is never reset by this class.
		isRequired = true;
		values.setHint(hintStr);
		if (register)  {
			values.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}else {
			values.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}
	}
	
	public void setName(String text){
		name.setVisibility(VISIBLE);
		name.setText(text);
	}

	/**获取文本信息*/
	public String getMultipleChoiceText(){
		String text = "";
		if (isRequired && TextUtils.isEmpty(values.getText())) {
			values.requestFocus();
			values.setError("不能为空");
		}
		else {
			text = values.getText().toString();
		}
		return text;
	}
	
	/**是否为必填项*/
	public boolean isRequired(){
		return  isRequired;
	}
	
	private boolean isRequired = false;
	
	private TextView name;
	
	private TextView values;

	private View view = null;
	
}
