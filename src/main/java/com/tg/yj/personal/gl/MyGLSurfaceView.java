package com.tg.yj.personal.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The video view of the oldest player (PlayVideoStream), which draws each frame on the holder's
 * canvas. The canvas it is given draws into a bitmap of the view's size that is copied to the
 * surface when posted, so the picture on screen can be taken back with getCurrentBitmap (snapshot).
 */
public class MyGLSurfaceView extends SurfaceView {

	private final FrameHolder frameHolder = new FrameHolder();
	private Bitmap frameBitmap;
	private Canvas frameCanvas;

	public MyGLSurfaceView(Context context) {
		super(context);
	}

	public MyGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Every caller of getHolder, the player included, gets the FrameHolder; the view's own holder
	 * is reached only through surfaceHolder().
	 */
	@Override
	public SurfaceHolder getHolder() {
		return frameHolder;
	}

	/**
	 * A copy of the last picture posted, or null when none has been drawn yet.
	 */
	public Bitmap getCurrentBitmap() {
		// Takes the holder's monitor, the same one lockCanvas and unlockCanvasAndPost hold, so the
		// copy never meets a bitmap being replaced or posted.
		synchronized (frameHolder) {
			if (frameBitmap == null) {
				return null;
			}
			// A copy, so the caller may keep it while later frames draw into frameBitmap.
			return frameBitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	private SurfaceHolder surfaceHolder() {
		return super.getHolder();
	}

	/** The real holder, except that drawing goes through the frame bitmap. */
	private class FrameHolder implements SurfaceHolder {

		@Override
		public void addCallback(Callback callback) {
			surfaceHolder().addCallback(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			surfaceHolder().removeCallback(callback);
		}

		@Override
		public boolean isCreating() {
			return surfaceHolder().isCreating();
		}

		@SuppressWarnings("deprecation")
		@Override
		public void setType(int type) {
			surfaceHolder().setType(type);
		}

		@Override
		public void setFixedSize(int width, int height) {
			surfaceHolder().setFixedSize(width, height);
		}

		@Override
		public void setSizeFromLayout() {
			surfaceHolder().setSizeFromLayout();
		}

		@Override
		public void setFormat(int format) {
			surfaceHolder().setFormat(format);
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
			surfaceHolder().setKeepScreenOn(screenOn);
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public synchronized Canvas lockCanvas(Rect dirty) {
			int width = getWidth();
			int height = getHeight();
			// Before layout the view has no size; null tells the drawer there is no canvas.
			if (width <= 0 || height <= 0) {
				return null;
			}
			// A new bitmap only when the size changes, e.g. after rotation; at 1280x720 ARGB_8888
			// it takes 1280*720*4 = 3,686,400 bytes. Otherwise the same canvas is reused and keeps
			// the last picture.
			if (frameBitmap == null || frameBitmap.getWidth() != width || frameBitmap.getHeight() != height) {
				frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				frameCanvas = new Canvas(frameBitmap);
			}
			return frameCanvas;
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			// Ignored when lockCanvas returned null, so a drawer may post whatever it got.
			if (canvas == null) {
				return;
			}
			// The whole surface is locked and the full bitmap drawn at 0,0; when the surface is
			// not ready the frame stays only in the bitmap.
			Canvas surfaceCanvas = surfaceHolder().lockCanvas();
			if (surfaceCanvas != null) {
				surfaceCanvas.drawBitmap(frameBitmap, 0, 0, null);
				surfaceHolder().unlockCanvasAndPost(surfaceCanvas);
			}
		}

		@Override
		public Rect getSurfaceFrame() {
			return surfaceHolder().getSurfaceFrame();
		}

		@Override
		public Surface getSurface() {
			return surfaceHolder().getSurface();
		}
	}
}
