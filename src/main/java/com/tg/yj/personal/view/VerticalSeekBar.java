/*
 * A SeekBar turned on its side so that it runs from bottom (0) to top (max). onMeasure and
 * onSizeChanged swap width and height before passing them to the superclass, and onDraw rotates
 * the canvas, so the inherited horizontal layout and drawing appear vertical. Touches are handled
 * here rather than by the superclass: vertical position is mapped straight to progress. When the
 * bar is flagged as inside a scrolling container, a drag starts only after the finger moves past
 * the touch slop. Once dragging starts, the parent is asked not to intercept touches.
 */
package com.tg.yj.personal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    private int touchSlop;
    /**
     * When true, ACTION_DOWN only records downY and waits; it defaults to false.
     */
    private boolean inScrollingContainer = false;
    private float downY;
    private boolean tracking;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Only the single-argument constructor leaves the touch slop 0, so inside a
        // scrolling container any vertical movement starts a drag.
        touchSlop = configuration.getScaledTouchSlop();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        // The superclass measures itself as horizontal, with the height constraint as its width.
        // The two measured sizes are then swapped back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The sizes are swapped so that the superclass sizes its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    protected synchronized void onDraw(Canvas c) {
        // The rotation maps a superclass point (x, y) to (y, height - x), so superclass x = 0
        // lands at the bottom edge.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    /**
     * This is added to progress only for touches inside the padded area. Nothing shown here
     * assigns it, so it stays 0.
     */
    float offset;

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);

        // Re-runs the size handling with the current size, so the superclass again sees the
        // swapped dimensions after each progress change.
        onSizeChanged(getWidth(), getHeight(), 0, 0);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            // 接触
            case MotionEvent.ACTION_DOWN:
                // In a scrolling container, tracking is deferred to ACTION_MOVE, so the parent can
                // still scroll.
                if (isInScrollingContainer()) {
                    downY = event.getY();
                } else {
                    setPressed(true);
                    invalidate();
                    startTracking();
                    setProgressFromEvent(event);
                    disallowParentIntercept();
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                }
                break;
            // 离开
            case MotionEvent.ACTION_UP:
                // If no drag ever passed the slop, the else branch still moves the thumb to the
                // lift-off point, so a tap sets progress.
                if (tracking) {
                    setProgressFromEvent(event);
                    stopTracking();
                    setPressed(false);
                } else {
                    startTracking();
                    setProgressFromEvent(event);
                    stopTracking();
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                invalidate();
                break;
            // 拖动
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    setProgressFromEvent(event);
                } else {
                    // Only the vertical distance from the ACTION_DOWN point counts toward the
                    // slop.
                    if (Math.abs(event.getY() - downY) > touchSlop) {
                        setPressed(true);
                        invalidate();
                        startTracking();
                        setProgressFromEvent(event);
                        disallowParentIntercept();
                    }
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
        }

        // Every event is reported as consumed while enabled, so the view keeps receiving the rest
        // of the gesture.
        return true;
    }

    private void setProgressFromEvent(MotionEvent event) {
        // 单项滑动条
        float percent;
        float base = 0.0f;

        final int height = getHeight();
        final int top = getPaddingTop();
        final int bottom = getPaddingBottom();
        final int available = height - top - bottom;

        int y = (int) event.getY();

        // A point below the padded bottom clamps to 0, and a point above the padded top clamps to
        // max. Example: height 200 with padding 10 and 10 gives available 180. y = 100 gives (180
        // - 100 + 10) / 180 = 0.5, so max 100 gives progress 50.
        if (y > height - bottom) {
            percent = 0.0f;
        } else if (y < top) {
            percent = 1.0f;
        } else {
            percent = (float) (available - y + top) / (float) available;
            base = offset;
        }

        final int range = getMax();
        // The int cast truncates toward zero.
        final int progress = (int) (base + percent * range);

        setProgress(progress);

    }

    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            // This stops a scrolling parent from taking over the drag once tracking has begun.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * These only set the flag; they do not notify any SeekBar change listener.
     */
    void startTracking() {
        tracking = true;
    }

    void stopTracking() {
        tracking = false;
    }

    public boolean isInScrollingContainer() {
        return inScrollingContainer;
    }

    public void setInScrollingContainer(boolean inScollingContainer) {
        this.inScrollingContainer = inScollingContainer;
    }

}
