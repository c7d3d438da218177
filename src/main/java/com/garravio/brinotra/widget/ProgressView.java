package com.garravio.brinotra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled to value/max in the given colour over a grey track.
 */
public class ProgressView extends View {

	private Paint trackPaint;
	private Paint barPaint;
	private RectF rect = new RectF();
	private int value = 0;
	private int max = 0;
	/** 进度条宽高，像素 */
	private int barWidth = 0;
	private int barHeight = 0;

	public ProgressView(Context context) {
		super(context);
		initPaint();
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setColor(Color.parseColor("#DDDDDD"));
		barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * @param color 进度颜色，如 "#698C00"
	 * @param value 当前值
	 * @param max   总值
	 * @param w     宽，像素
	 * @param h     高，像素
	 */
	public void init(String color, int value, int max, int w, int h) {
		barPaint.setColor(Color.parseColor(color));
		this.value = value;
		this.max = max;
		if (barWidth != w || barHeight != h) {
			barWidth = w;
			barHeight = h;
			requestLayout();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(barWidth, widthMeasureSpec), resolveSize(barHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		float radius = height / 2f;
		rect.set(0, 0, width, height);
		canvas.drawRoundRect(rect, radius, radius, trackPaint);
		if (max > 0 && value > 0) {
			float scale = Math.min(1f, (float) value / max);
			rect.set(0, 0, width * scale, height);
			canvas.drawRoundRect(rect, radius, radius, barPaint);
		}
	}
}
