/*
 * Gives an ImageView touch zoom, drag and double-tap zoom by driving its image matrix. baseMatrix
 * fits the drawable, centered, inside the padded view. suppMatrix holds the user's zoom and pan on
 * top of that fit, and drawMatrix is their product, pushed to the view after each change. Touch
 * events go to both a pinch detector and a gesture detector, and each handler edits suppMatrix and
 * then calls applyMatrix, which keeps the picture placed before drawing. onPreDraw calls update
 * again whenever the drawable or view size changes, which resets the zoom. A mostly sideways fling
 * while unzoomed decodes the neighbouring list file and moves the shared static
 * SeeImageActivity.index.
 */
package com.tg.yj.personal.zoom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.tg.yj.personal.activity.SeeImageActivity;

import java.util.ArrayList;

/**
 * Gives an ImageView pinch zoom, drag and double-tap zoom. The picture starts fitted in the view.
 * When a list of picture files is given, a sideways fling on the unzoomed picture shows the
 * previous or next file of the list (SeeImageActivity.index follows it).
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnPreDrawListener {

	/**
	 * Zoom bounds are measured on suppMatrix alone, so 1 is the fitted size and 3 is three times
	 * it; onScale keeps the scale between 1 and this value.
	 */
	private static final float MAX_SCALE = 3.0f;
	private static final float DOUBLE_TAP_SCALE = 2.0f;
	/**
	 * GestureDetector reports fling velocity in pixels per second.
	 */
	private static final int SWITCH_VELOCITY = 800;

	private ImageView imageView;
	private final ArrayList<String> fileList;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Scratch buffer for the nine matrix values, reused by every getScale call.
	 */
	private final float[] values = new float[9];
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	/**
	 * The drawable and size seen by the last update; onPreDraw compares against them to decide
	 * whether to fit again.
	 */
	private Drawable lastDrawable;
	private int lastWidth;
	private int lastHeight;

	public PhotoViewAttacher(ImageView imageView, Activity activity, ArrayList<String> fileList) {
		this.imageView = imageView;
		this.fileList = fileList;
		// Without the MATRIX scale type, the view ignores setImageMatrix.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnPreDrawListener(this);
		scaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						float scale = getScale();
						// The factor is trimmed so the result lands exactly on a bound. For
						// example, scale 2.5 with factor 1.5 would give 3.75, so the factor
						// becomes 3/2.5 = 1.2. Scale 1.2 with factor 0.5 becomes 1/1.2, about
						// 0.833, giving exactly 1.
						if (scale * factor > MAX_SCALE) {
							factor = MAX_SCALE / scale;
						} else if (scale * factor < 1f) {
							factor = 1f / scale;
						}
						// Scaling is about the pinch focus in view coordinates, so the point under
						// the fingers stays put.
						suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						applyMatrix();
						return true;
					}
				});
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event is what makes GestureDetector go on to report scroll,
				// fling and double tap for the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Panning works only when zoomed in and not during a pinch. Scroll distances are
				// the previous position minus the current one, so they are negated to follow the
				// finger.
				if (!scaleDetector.isInProgress() && getScale() > 1f) {
					suppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A double tap toggles: when zoomed in it resets to the fitted picture, and
				// otherwise it zooms 2x about the tap point.
				if (getScale() > 1f) {
					suppMatrix.reset();
				} else {
					suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A negative velocityX (finger moving left) steps to the next file, and a positive
				// one to the previous file.
				if (getScale() <= 1f && Math.abs(velocityX) > SWITCH_VELOCITY
						&& Math.abs(velocityX) > Math.abs(velocityY)) {
					switchPicture(velocityX < 0 ? 1 : -1);
				}
				return true;
			}
		});
		// Before layout the width is 0, so baseMatrix stays identity until onPreDraw sees the real
		// size and calls update again.
		update();
	}

	/**
	 * Releases the view: touch handling stops and the view keeps its last picture.
	 */
	public void cleanup() {
		// Safe to call twice. Afterwards update and applyMatrix return at once because imageView
		// is null.
		if (imageView == null) {
			return;
		}
		imageView.setOnTouchListener(null);
		ViewTreeObserver observer = imageView.getViewTreeObserver();
		// Removing a listener from an observer that is no longer alive throws
		// IllegalStateException.
		if (observer.isAlive()) {
			observer.removeOnPreDrawListener(this);
		}
		imageView = null;
	}

	/**
	 * Fits the current picture in the view again and drops the zoom.
	 */
	public void update() {
		if (imageView == null) {
			return;
		}
		Drawable d = imageView.getDrawable();
		lastDrawable = d;
		lastWidth = imageView.getWidth();
		lastHeight = imageView.getHeight();
		baseMatrix.reset();
		suppMatrix.reset();
		// The fit uses the area inside the padding. For example, a 1080x1920 view with no padding
		// and a 540x480 picture scales by min(2, 4) = 2, giving 1080x960 centered 480 px down.
		int viewWidth = lastWidth - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int viewHeight = lastHeight - imageView.getPaddingTop() - imageView.getPaddingBottom();
		// With no picture, an unsized picture or an unsized view, baseMatrix stays identity.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	@Override
	public boolean onPreDraw() {
		if (imageView != null && (imageView.getDrawable() != lastDrawable || imageView.getWidth() != lastWidth
				|| imageView.getHeight() != lastHeight)) {
			update();
		}
		// Returning true lets the current draw go ahead.
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Both detectors see every event. Consuming all events means the view's own touch handling
		// never runs.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * This returns only the x scale of suppMatrix, so it is the zoom relative to the fitted
	 * picture.
	 */
	private float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Keeps the zoomed picture over the view (no empty border when it is larger than the view). */
	private void checkBounds() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return;
		}
		// Builds the current display matrix so the picture's bounds can be mapped into view
		// coordinates.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		float dx = 0;
		float dy = 0;
		// When the picture is narrower than the view it is centered; when wider, a gap at either
		// edge is closed. For example, viewWidth 1080, width 600 and left 100 give dx = 240 - 100
		// = 140.
		if (rect.width() <= viewWidth) {
			dx = (viewWidth - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < viewWidth) {
			dx = viewWidth - rect.right;
		}
		if (rect.height() <= viewHeight) {
			dy = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewHeight) {
			dy = viewHeight - rect.bottom;
		}
		// The correction is put into suppMatrix so it persists into later gestures.
		suppMatrix.postTranslate(dx, dy);
	}

	private void applyMatrix() {
		if (imageView == null) {
			return;
		}
		checkBounds();
		// The product is recomputed because checkBounds has just translated suppMatrix.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	/**
	 * step is +1 or -1. At either end of the list nothing happens, and the index moves only when
	 * decoding succeeded.
	 */
	private void switchPicture(int step) {
		if (fileList == null || fileList.isEmpty()) {
			return;
		}
		int next = SeeImageActivity.index + step;
		if (next < 0 || next >= fileList.size()) {
			return;
		}
		Bitmap bitmap = decode(fileList.get(next));
		if (bitmap != null) {
			SeeImageActivity.index = next;
			imageView.setImageBitmap(bitmap);
			// Fits the new picture and drops any zoom.
			update();
		}
	}

	private Bitmap decode(String path) {
		// Two passes: the bounds-only decode fills in the picture's size, and the sample size is
		// then chosen against the view size before the real decode.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = SeeImageActivity.calculateInSampleSize(options,
				Math.max(imageView.getWidth(), 1), Math.max(imageView.getHeight(), 1));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
