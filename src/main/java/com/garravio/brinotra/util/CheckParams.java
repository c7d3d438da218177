/*
 * Each check returns true for valid input. Otherwise it focuses the field and sets its error text,
 * or shows a toast when no field is given, and returns false.
 */
package com.garravio.brinotra.util;

import android.content.Context;
import android.widget.EditText;

/**
 * 输入检查，不合格时在输入框上提示并返回 false
 */
public class CheckParams {

	private Context context;

	public CheckParams(Context context) {
		this.context = context;
	}

	public boolean isPhone(String text, EditText edit) {
		if (text == null || text.trim().length() == 0) {
			return showError(edit, "请输入手机号");
		}
		// The trimmed text must be 1 followed by exactly ten digits, so "1" plus ten zeros passes
		// and any number starting with 2 fails.
		if (!text.trim().matches("^1\\d{10}$")) {
			return showError(edit, "请输入正确的手机号");
		}
		return true;
	}

	/**
	 * 密码：6-16位
	 */
	public boolean isPwd(String text, EditText edit) {
		if (text == null || text.length() == 0) {
			return showError(edit, "请输入密码");
		}
		// Length is measured without trimming, so spaces count as characters.
		if (text.length() < 6 || text.length() > 16) {
			return showError(edit, "密码长度为6-16位");
		}
		return true;
	}

	/**
	 * 密码：1到maxLength位的数字或英文字母
	 */
	public boolean isPwd(String text, EditText edit, int maxLength) {
		if (text == null || text.length() == 0) {
			return showError(edit, "请输入密码");
		}
		// Only letters and digits are allowed; the lower bound is 1 because empty input was
		// handled above.
		if (text.length() > maxLength || !text.matches("^[0-9A-Za-z]+$")) {
			return showError(edit, "密码为1-" + maxLength + "位的数字或英文字母");
		}
		return true;
	}

	public boolean isName(String text, EditText edit, int min, int max) {
		// null becomes "", and the trimmed text is measured, so "  ab " has length 2.
		String name = text == null ? "" : text.trim();
		if (name.length() == 0) {
			return showError(edit, "请输入姓名");
		}
		if (name.length() < min || name.length() > max) {
			return showError(edit, "姓名长度为" + min + "-" + max + "位");
		}
		return true;
	}

	private boolean showError(EditText edit, String msg) {
		if (edit != null) {
			// Focus comes first so the error popup appears on this field.
			edit.requestFocus();
			edit.setError(msg);
		} else {
			android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
		}
		return false;
	}
}
