/*
 * Inflates a header layout into itself and looks up the back area, centre title, right button area
 * and divider once in the constructor; the setters then change text, images, listeners and
 * visibility of those views. On the left, showing an image or the second text hides the back text.
 * On the right, the container is shown whenever text or an image is set, and hidden when the text
 * is cleared while no image is visible.
 */
package com.garravio.brinotra.widget.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * 标题栏。左边是返回（R.id.new_back），中间是标题（R.id.text），右边是按钮（R.id.new_share）；
 * 点击时调用方的 OnClickListener 收到的就是这三个 id。
 * The right side stays hidden until it is given a text or an image.
 */
public class Header extends RelativeLayout {

	private LinearLayout left;
	private TextView backText;
	private ImageView leftImg;
	private TextView leftText;
	private TextView text;
	private LinearLayout right;
	private ImageView rightImg;
	private TextView rightText;
	private View line;

	public Header(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.header_view, this);
		// A background given in XML attributes is kept; the default colour applies only when none
		// was set.
		if (getBackground() == null) {
			setBackgroundResource(R.color.header_bg);
		}
		// The casts rely on header_view declaring these ids with these view types.
		left = (LinearLayout) findViewById(R.id.new_back);
		backText = (TextView) findViewById(R.id.header_back_text);
		leftImg = (ImageView) findViewById(R.id.header_left_img);
		leftText = (TextView) findViewById(R.id.header_left_text);
		text = (TextView) findViewById(R.id.text);
		right = (LinearLayout) findViewById(R.id.new_share);
		rightImg = (ImageView) findViewById(R.id.header_right_img);
		rightText = (TextView) findViewById(R.id.header_right_text);
		line = findViewById(R.id.header_line);
	}

	public void setHeaderText(String str) {
		text.setText(str);
	}

	public void setHeaderTextClickListener(View.OnClickListener listener) {
		text.setOnClickListener(listener);
	}

	/**
	 * position: 0 左, 1 上, 2 右, 3 下
	 */
	public void setHeaderTextCompoundDrawables(Context context, int drawableRes, int position) {
		Drawable drawable = context.getResources().getDrawable(drawableRes);
		// Only one slot is filled, so drawables already on the other three sides of the title are
		// cleared; position must be 0 to 3 or the array index fails.
		Drawable[] drawables = new Drawable[4];
		drawables[position] = drawable;
		text.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	public void setHeaderBackground(int drawableRes) {
		setBackgroundResource(drawableRes);
	}

	public void setLineGone() {
		line.setVisibility(View.GONE);
	}

	// 左边

	public void setLeftClickListener(View.OnClickListener listener) {
		left.setOnClickListener(listener);
	}

	public void setLeftVisibility(int visibility) {
		left.setVisibility(visibility);
	}

	public void setLeftEnabled(boolean enabled) {
		// Clickable follows enabled so a disabled back area also stops taking taps.
		left.setEnabled(enabled);
		left.setClickable(enabled);
	}

	/**
	 * w and h are pixel sizes written straight into the image's layout params.
	 */
	public void setLeftImg(int resId, int w, int h) {
		leftImg.setImageResource(resId);
		setLeftImgSize(w, h);
		showLeftImg();
	}

	public void setLeftImg(Bitmap bitmap, int w, int h) {
		leftImg.setImageBitmap(bitmap);
		setLeftImgSize(w, h);
		showLeftImg();
	}

	/**
	 * Keeps the size the image view already has.
	 */
	public void setLeftImg(Bitmap bitmap) {
		leftImg.setImageBitmap(bitmap);
		showLeftImg();
	}

	private void setLeftImgSize(int w, int h) {
		ViewGroup.LayoutParams lp = leftImg.getLayoutParams();
		// Relies on the image view already having layout params from the inflated layout.
		lp.width = w;
		lp.height = h;
		leftImg.setLayoutParams(lp);
	}

	/**
	 * Hides the back text so the image takes its place; the second left text is left as it is.
	 */
	private void showLeftImg() {
		backText.setVisibility(View.GONE);
		leftImg.setVisibility(View.VISIBLE);
	}

	public void setLeftText2(Context context, String str) {
		backText.setVisibility(View.GONE);
		leftText.setVisibility(View.VISIBLE);
		leftText.setText(str);
		// Clears any icon left by an earlier three- or four-argument call.
		leftText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	/**
	 * 文字右边带一个图（如下拉箭头）
	 */
	public void setLeftText2(Context context, String str, int drawableRes) {
		// The two-argument form runs first and clears the drawables, then only the right-side one
		// is set.
		setLeftText2(context, str);
		leftText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(drawableRes), null);
	}

	public void setLeftText2(Context context, String str, int colorRes, int drawableRes) {
		setLeftText2(context, str, drawableRes);
		setLeftText2Color(context, colorRes);
	}

	public void setLeftText2Color(Context context, int colorRes) {
		leftText.setTextColor(context.getResources().getColor(colorRes));
	}

	// 右边

	public void setRightClickListener(View.OnClickListener listener) {
		right.setOnClickListener(listener);
	}

	public void setRightVisibility(int visibility) {
		right.setVisibility(visibility);
	}

	/**
	 * 空字符串隐藏右边的文字
	 */
	public void setRightText(String str) {
		rightText.setText(str);
		if (TextUtils.isEmpty(str)) {
			rightText.setVisibility(View.GONE);
			// The container stays visible while an image is showing, e.g. after setRightImg
			// followed by setRightText("").
			if (rightImg.getVisibility() != View.VISIBLE) {
				right.setVisibility(View.GONE);
			}
		} else {
			rightText.setVisibility(View.VISIBLE);
			right.setVisibility(View.VISIBLE);
		}
	}

	public void setRightTextColor(int colorRes) {
		rightText.setTextColor(getResources().getColor(colorRes));
	}

	/**
	 * Shows the image and the right container together; nothing in this class hides the image
	 * again.
	 */
	public void setRightImg(int drawableRes) {
		rightImg.setImageResource(drawableRes);
		rightImg.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
	}
}
