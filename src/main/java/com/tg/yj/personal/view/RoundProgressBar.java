package com.tg.yj.personal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress bar: a ring whose arc grows with the progress, and the percentage written in
 * its middle.
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	private int circleColor = 0xffcccccc;
	private int circleProgressColor = 0xff33b5e5;
	private int textColor = 0xff33b5e5;
	private float roundWidth;
	private float textSize;
	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		roundWidth = 5 * density;
		textSize = 15 * density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centre = getWidth() / 2f;
		float centreY = getHeight() / 2f;
		float radius = Math.min(centre, centreY) - roundWidth / 2;
		if (radius <= 0) {
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(circleColor);
		canvas.drawCircle(centre, centreY, radius, paint);

		paint.setColor(circleProgressColor);
		oval.set(centre - radius, centreY - radius, centre + radius, centreY + radius);
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);

		int percent = (int) (progress * 100f / max);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		String text = percent + "%";
		float textWidth = paint.measureText(text);
		canvas.drawText(text, centre - textWidth / 2, centreY + textSize / 2 - paint.descent() / 2, paint);
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
		postInvalidate();
	}

	public void setCircleProgressColor(int circleProgressColor) {
		this.circleProgressColor = circleProgressColor;
		postInvalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		postInvalidate();
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
		postInvalidate();
	}

	/**
	 * May be called from any thread; values above the maximum are shown as full.
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		this.progress = progress > max ? max : progress;
		postInvalidate();
	}
}
