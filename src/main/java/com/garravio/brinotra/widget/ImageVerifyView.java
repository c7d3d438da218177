package com.garravio.brinotra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;

import java.util.Random;

/**
 * Image captcha: an input box and beside it a picture of a random code drawn with noise.
 * getImgVerifyResult tells whether the box holds the drawn code (letters in any case);
 * refresh draws a new code and empties the box.
 */
public class ImageVerifyView extends LinearLayout {

	/** 去掉了易混淆的 0/O、1/I/L */
	private static final String CHARS = "23456789ABCDEFGHJKMNPQRSTUVWXYZ";
	private static final int CODE_LENGTH = 4;

	private Random random = new Random();
	private String code;
	private EditText codeEdit;
	private CodeImage codeImage;

	public ImageVerifyView(Context context) {
		super(context);
		init(context);
	}

	public ImageVerifyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		float density = getResources().getDisplayMetrics().density;

		codeEdit = new EditText(context);
		codeEdit.setHint(R.string.img_verify_hint);
		codeEdit.setSingleLine(true);
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(CODE_LENGTH) });
		addView(codeEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		codeImage = new CodeImage(context);
		LayoutParams lp = new LayoutParams((int) (90 * density), (int) (40 * density));
		lp.leftMargin = (int) (8 * density);
		addView(codeImage, lp);

		code = createCode();
	}

	private String createCode() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/** 换一张验证码 */
	public void refresh() {
		code = createCode();
		codeEdit.setText("");
		codeImage.invalidate();
	}

	/** 输入的验证码是否与图片一致，不区分大小写 */
	public boolean getImgVerifyResult() {
		return code.equalsIgnoreCase(codeEdit.getText().toString().trim());
	}

	/** 画出当前验证码：浅色底、干扰线和点、每个字符随机颜色和倾斜 */
	private class CodeImage extends View {

		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		CodeImage(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth();
			int h = getHeight();
			canvas.drawColor(Color.rgb(235, 240, 245));

			paint.setStrokeWidth(2);
			for (int i = 0; i < 4; i++) {
				paint.setColor(randomColor());
				canvas.drawLine(random.nextInt(w + 1), random.nextInt(h + 1), random.nextInt(w + 1), random.nextInt(h + 1), paint);
			}
			for (int i = 0; i < 40; i++) {
				paint.setColor(randomColor());
				canvas.drawPoint(random.nextInt(w + 1), random.nextInt(h + 1), paint);
			}

			paint.setTextSize(h * 0.6f);
			paint.setFakeBoldText(true);
			float step = w / (float) (code.length() + 1);
			for (int i = 0; i < code.length(); i++) {
				paint.setColor(randomColor());
				float x = step * (i + 0.6f);
				float y = h * 0.7f;
				canvas.save();
				canvas.rotate(random.nextInt(41) - 20, x + step / 2, y - h * 0.2f);
				canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
				canvas.restore();
			}
		}

		private int randomColor() {
			return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
		}
	}
}
