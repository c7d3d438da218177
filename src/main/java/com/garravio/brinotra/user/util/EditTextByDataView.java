/*
 * Wraps a labelled text field, inflated from a layout, inside this LinearLayout, and keeps the
 * label hidden until setName gives it text. Callers pick the hint and alignment with setHintText
 * or setHintRequired. setHintRequired also arms a required check that getTextStr enforces when the
 * value is read, so it must be called before the value is read for the check to apply.
 */
package com.garravio.brinotra.user.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * 输入框(带提示述文字)
 *
 */
public class EditTextByDataView extends LinearLayout {

	public EditTextByDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated with no parent, so the layout root's own layout params are not applied; the
		// inflated tree is then added as this view's only child.
		view = LayoutInflater.from(context).inflate(R.layout.edit_text_by_data,null);
		name = (TextView)view.findViewById(R.id.name);
		name.setVisibility(GONE);
		values = (EditText)view.findViewById(R.id.values);
		rel = (RelativeLayout)view.findViewById(R.id.rel);
		line = (View)view.findViewById(R.id.line);
		this.addView(view);
	}

	/**设置提示文字,注册样式时输入框居左并带边框,否则居右*/
	public void setHintText(String hintStr, boolean register){
		values.setHint(hintStr);
		// Only the register style sets the bordered background; the other branch changes alignment
		// alone, so any earlier background stays.
		if (register) {
			values.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			rel.setBackgroundResource(R.drawable.gray_box_radius_2);
		}else {
			values.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}
	}
	
	/**设置提示文字并标记为必填项,注册样式时输入框居左并带边框,否则居右*/
	public void setHintRequired(String hintStr, boolean register){
		// Nothing in this class clears the flag again, so the field stays required for the life of
		// the view.
		isRequired = true;
		values.setHint(hintStr);
		if (register) {
			values.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			rel.setBackgroundResource(R.drawable.gray_box_radius_2);
		}else {
			values.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}
	}
	
	/**设置值*/
	public void setValues(String text){
		values.setText(text);
		// Moves the cursor after the new text; skipped for null or empty text, since text.length()
		// cannot be taken on null.
		if (!TextUtils.isEmpty(text))
			values.setSelection(text.length());
	}

	/**设置名字*/
	public void setName(String text){
		name.setVisibility(VISIBLE);
		name.setText(text);
	}
	
	/**设置单行输入*/
	public void setSingleLine(boolean isLine){
		values.setSingleLine(isLine);
	}
	
	/**获取输入的信息*/
	public String getTextStr(){
		String text = "";
		// A required but empty field gets focus and an inline "cannot be empty" error and returns
		// "", the same value an optional empty field returns, so callers use isRequired to tell
		// the two apart.
		if (isRequired && TextUtils.isEmpty(values.getText())) {
			values.requestFocus();
			values.setError("不能为空");
		}
		else {
			text = values.getText().toString();
		}
		return text;
	}
	
	/**是否必填*/
	public boolean isRequired(){
		return  isRequired;
	}
	
	private boolean isRequired = false;
	
	private TextView name;
	
	private EditText values;
	
	private RelativeLayout rel;
	private View line;
	
	private int minlen = 0;
	
	private int maxlen = 0;
	
	private View view = null;
	
}
