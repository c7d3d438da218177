package com.garravio.brinotra.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MainActivity的启动帮助：处理打开应用的链接和带来的首页条目；其它页面由它取商场配置。
 */
public class MainUtil {
	private Context context;

	public MainUtil(Context context) {
		this.context = context;
	}

	/**
	 * 商场配置，尚未加载时为null。
	 */
	public MallConfig getMallConfig() {
		return BrinotraApplication.getInstance().mallConfig;
	}

	/**
	 * A launching link (".../open?t=..&mid=..") goes to OpenUtil. When it switched the current mall,
	 * the listener is told so the main screen reloads the new mall.
	 */
	public void create(Intent intent, IMallInfoListener listener) {
		// Read before OpenUtil runs, so the comparison below shows whether the link switched the
		// mall.
		String mid = Common.getMid(context);
		if (intent != null && !TextUtils.isEmpty(intent.getDataString())) {
			new OpenUtil(context).checkResult(intent.getDataString());
		}
		if (!mid.equals(Common.getMid(context))) {
			listener.getMallInfo();
		}
	}

	/**
	 * A home item brought by the launching intent (extra "item", JSON text with "type", "id",
	 * "url", "title") is handed to clickListener once; the extra is then removed.
	 */
	public void resume(Intent intent, HomeWidgetUtil.IClickListener clickListener) {
		// A missing or empty extra means there is nothing to open.
		if (intent == null || TextUtils.isEmpty(intent.getStringExtra("item"))) {
			return;
		}
		String item = intent.getStringExtra("item");
		// Removed before parsing, so a later resume with the same intent does not open it again,
		// even if the JSON is bad.
		intent.removeExtra("item");
		try {
			clickListener.clickListener(new JSONObject(item));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public interface IMallInfoListener {
		void getMallInfo();
	}

}
