/*
 * Shows one text input under a header whose title comes from the "title" extra. The "id" extra is
 * held and sent back unchanged. The left header control leaves with no result, and the right one
 * checks the input and then returns it.
 */
package com.garravio.brinotra;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.header.Header;

/**
 * 联想输入:为会员资料的一个配置项输入内容,确定后以SUGGEST_RESULT返回"id"(配置项id)和"data"(输入内容)
 */
public class SuggestActivity extends BaseActivity implements View.OnClickListener {

	public static final int SUGGEST_RESULT = 300;

	private Header mHeader;
	private MyEditText input;
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest_activity);
		// When the caller sends no "id", this defaults to 0. The value is only echoed back in the
		// result.
		id = getIntent().getIntExtra("id", 0);
		mHeader = (Header) findViewById(R.id.header);
		String title = getIntent().getStringExtra("title");
		mHeader.setHeaderText(TextUtils.isEmpty(title) ? "请输入" : title);
		mHeader.setRightText("确定");
		mHeader.setLeftClickListener(this);
		mHeader.setRightClickListener(this);
		input = (MyEditText) findViewById(R.id.input);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before either action, so it does not stay up after finish.
		SystemInfoUtil.closeBoard(this);
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.new_share) {
			// The text is trimmed before the empty check, so input made only of spaces is refused
			// and the page stays open.
			String data = input.getText().toString().trim();
			if (TextUtils.isEmpty(data)) {
				Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("id", id);
			intent.putExtra("data", data);
			// The result code is SUGGEST_RESULT (300), not RESULT_OK, so callers must test for
			// 300.
			setResult(SUGGEST_RESULT, intent);
			finish();
		}
	}
}
