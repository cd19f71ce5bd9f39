/*
 * Paints the scanner overlay on each draw, using the framing rectangle that CameraManager.get()
 * returns at that moment. Four translucent rectangles cover everything outside the frame, eight
 * thin bars form its corners, and a three-pixel line crosses its vertical middle. Corner sizes are
 * fixed once, at construction, from the screen density. drawViewfinder only asks for a redraw, so
 * the overlay follows whatever rectangle the manager holds then.
 */
package com.tg.yj.personal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tg.yj.personal.camera.CameraManager;

/**
 * Drawn over the camera preview of the QR scanner: the screen darkened outside the framing square,
 * the square's corners, and a line across its middle.
 */
public final class ViewfinderView extends View {

	/**
	 * ARGB values: the mask's alpha of 0x60 lets the preview show through dimmed, while the frame
	 * and laser colours are opaque.
	 */
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xff33b5e5;
	private static final int LASER_COLOR = 0xffff0000;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int cornerLength;
	private final int cornerWidth;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Scaled by density: at 2.0 each corner bar is 40 px long and 8 px thick.
		cornerLength = (int) (20 * density);
		cornerWidth = (int) (4 * density);
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.get();
		// With no manager there is no frame to place, so the view stays blank.
		if (manager == null) {
			return;
		}
		Rect frame = manager.getFramingRect();
		int width = getWidth();
		int height = getHeight();

		paint.setColor(MASK_COLOR);
		// The top and bottom bands span the full width, while the side bands only span frame.top
		// to frame.bottom, so the four pieces tile the screen without overlap and leave the frame
		// uncovered.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(FRAME_COLOR);
		// Each corner is two bars that share the corner point: one cornerLength wide and
		// cornerWidth tall, and one the other way round.
		canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
		canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

		paint.setColor(LASER_COLOR);
		// Example: a frame with top 100 and height 300 gives middle 250, so the line covers rows
		// 249 to 251. It is inset by cornerWidth on both sides so it stays off the corner bars.
		int middle = frame.height() / 2 + frame.top;
		canvas.drawRect(frame.left + cornerWidth, middle - 1, frame.right - cornerWidth, middle + 2, paint);
	}

	/** Draws the finder again (a new scan begins). */
	public void drawViewfinder() {
		invalidate();
	}
}
