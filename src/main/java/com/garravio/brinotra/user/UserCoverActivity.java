/*
 * Lists each image in the app's assets "img" folder as a tappable, full-width, center-cropped
 * strip. Tapping one saves its asset path through CoverDate and closes with COVER; the back view
 * only closes.
 */
package com.garravio.brinotra.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.CoverDate;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.ImageUtil;
import com.garravio.brinotra.widget.header.Header;

import java.io.IOException;

/**
 * 我的页面封面选择:列出assets/img下的图片,点选后保存到CoverDate并返回COVER
 */
public class UserCoverActivity extends BaseActivity implements View.OnClickListener {

	/**选择封面的请求码和结果码**/
	public static final int COVER = 1400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_cover);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText("选择封面");
		header.setLeftClickListener(this);
		LinearLayout lin = (LinearLayout) findViewById(R.id.cover_lin);
		// Starts empty, so if listing the assets fails the loop adds nothing and the page shows no
		// covers.
		String[] names = new String[0];
		try {
			names = getAssets().list("img");
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (String name : names) {
			ImageView cover = new ImageView(this);
			cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cover.setImageBitmap(ImageUtil.readBitmap(this, "img/" + name));
			// The tag keeps the asset path, such as "img/a.jpg", which onClick saves as the cover.
			cover.setTag("img/" + name);
			cover.setOnClickListener(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, Common.dip2px(this, 120));
			params.setMargins(0, Common.dip2px(this, 10), 0, 0);
			lin.addView(cover, params);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		} else {
			CoverDate.setCoverImgUrl(this, v.getTag().toString());
			setResult(COVER);
			finish();
		}
	}

}
