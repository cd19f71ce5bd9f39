/*
 * Draws one dot per page of the attached ViewFlow, centred across the view's width, and fills the
 * dot of the page last reported by onSwitched. setViewFlow and onSwitched store their input and
 * call invalidate, so onDraw always reads the latest page count and position.
 */
package com.tg.yj.personal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewFlow, one per page, the current page's dot filled.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private final Paint paintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private ViewFlow viewFlow;
	private int currentPosition;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Four dp in pixels; the dot spacing and the view height are both derived from it.
		radius = 4 * context.getResources().getDisplayMetrics().density;
		paintInactive.setStyle(Paint.Style.STROKE);
		paintInactive.setColor(0xffffffff);
		paintActive.setStyle(Paint.Style.FILL);
		paintActive.setColor(0xffffffff);
	}

	private int getCount() {
		// Shows three dots until a ViewFlow is attached, and never fewer than one, so the modulo
		// in onDraw never divides by zero.
		return viewFlow != null ? Math.max(viewFlow.getViewsCount(), 1) : 3;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		float separation = 4 * radius;
		// Centres the row. With width 200 and radius 8, separation is 32, so three dots start at
		// (200 - 64) / 2 = 68 and sit at 68, 100 and 132.
		float left = (getWidth() - (count - 1) * separation) / 2f;
		float cy = getPaddingTop() + radius + 1;
		// Wraps positions past the last page back onto a dot.
		int active = currentPosition % count;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * separation, cy, radius, i == active ? paintActive : paintInactive);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Room for one dot plus the padding, unless the parent fixes the height exactly.
		int height = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 2);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
	}

	@Override
	public void onSwitched(View view, int position) {
		currentPosition = position;
		invalidate();
	}
}
