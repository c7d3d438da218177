/*
 * Wraps an inflated layout that holds a label and an EditText; the label stays hidden until
 * setName gives it text. Both hint setters pick left or right text alignment, and setHintRequired
 * also marks the field required. For a required field left empty, getTextStr focuses the field,
 * shows an error and returns an empty string.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

public class EditTextNumberByDataView extends LinearLayout {

	private View view = null;
	private TextView name = null;
	private EditText values = null;
	/**
	 * Set only by setHintRequired and never cleared, so a field stays required once marked.
	 */
	private boolean isRequired = false;
	private int minlen = 0;
	private int maxlen = 0;

	public EditTextNumberByDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = LayoutInflater.from(context).inflate(R.layout.edit_text_number_by_data, null);
		name = (TextView) view.findViewById(R.id.name);
		name.setVisibility(View.GONE);
		values = (EditText) view.findViewById(R.id.values);
		addView(view);
	}

	public void setHintText(String HintText, boolean isRegister){
		values.setHint(HintText);
		// isRegister true gives left-aligned text; false gives right-aligned text.
		if(isRegister) {
			values.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		} else {
			values.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}
	}
	
	public void setHintRequired(String HintText, boolean isRegister) {
		isRequired = true;
		values.setHint(HintText);
		if(isRegister) {
			values.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		} else {
			values.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}
	}

	public void setValues(String str) {
		values.setText(str);
	}
	
	public void setName(String str) {
		name.setVisibility(View.VISIBLE);
		name.setText(str);
	}

	public void setSingleLine(boolean SingleLine) {
		values.setSingleLine(SingleLine);
	}

	public String getTextStr() {
		String str = "";
		// When the check fails, the result is "", the same value an optional empty field returns,
		// so callers must test for empty text themselves.
		if (isRequired && TextUtils.isEmpty(values.getText())) {
			values.requestFocus();
			values.setError("不能为空");
		} else {
			str = values.getText().toString();
		}
		return str;
	}	

	public boolean isRequired() {
		return isRequired;
	}

}
