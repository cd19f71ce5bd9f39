package com.tg.yj.personal.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Owns the back camera for the QR scanner: opens it on a preview surface, hands single preview
 * frames and auto-focus results to a Handler, and knows the square framing rectangle (the part of
 * the picture that is decoded, drawn by the ViewfinderView).
 */
public final class CameraManager {

	/**
	 * How long after a focus result the handler is asked to focus again.
	 */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	/**
	 * One per process; init only makes it the first time, so a later context is ignored.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Point screenResolution;
	private Point previewResolution;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean previewing;
	private boolean portrait;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	/**
	 * Null until init has been called.
	 */
	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the camera and shows its preview on the holder's surface.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		// A second call while open keeps the first camera and surface.
		if (camera == null) {
			// Camera.open() opens the first back-facing camera and gives null when there is none.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewResolution = new Point(size.width, size.height);
			// The sensor is landscape: in a portrait screen the preview is turned and the frames are
			// turned the same way before decoding
			portrait = screenResolution.x < screenResolution.y;
			if (portrait) {
				camera.setDisplayOrientation(90);
			}
			// Reset so both rectangles are worked out again from the new preview size.
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	/**
	 * Releases the camera; openDriver may be called again after this.
	 */
	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Dropped first so no frame callback arrives after the preview stopped.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to the handler as message what: obj is the frame (NV21), arg1 and
	 * arg2 its width and height as the screen sees it (already turned for portrait).
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					if (handler == null) {
						return;
					}
					// Portrait example: a 1280x720 preview gives a frame of width 720 and height
					// 1280 after rotate.
					int width = previewResolution.x;
					int height = previewResolution.y;
					if (portrait) {
						data = rotate(data, width, height);
						width = previewResolution.y;
						height = previewResolution.x;
					}
					handler.obtainMessage(what, width, height, data).sendToTarget();
				}
			});
		}
	}

	/**
	 * Focuses once; the handler gets message what about 1.5 s later, to ask again.
	 */
	public void requestAutoFocus(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					if (handler != null) {
						Message message = handler.obtainMessage(what, success);
						handler.sendMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
					}
				}
			});
		}
	}

	/**
	 * The square in the middle of the screen where a code is looked for, in screen pixels.
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			// Taken from the display when openDriver has not run yet.
			if (screenResolution == null) {
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
			}
			// E.g. a 1080x1920 screen gives side 675, left 202, top 622.
			int side = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
			int left = (screenResolution.x - side) / 2;
			int top = (screenResolution.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * The framing rectangle in the coordinates of a (turned) preview frame.
	 */
	public Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			Rect rect = new Rect(getFramingRect());
			// Portrait frames are turned, so the preview's sides swap.
			int previewWidth = portrait ? previewResolution.y : previewResolution.x;
			int previewHeight = portrait ? previewResolution.x : previewResolution.y;
			// Multiplied before dividing to keep precision; e.g. a 720x1280 turned preview on a
			// 1080x1920 screen turns left 202 into 134 and top 622 into 414.
			rect.left = rect.left * previewWidth / screenResolution.x;
			rect.right = rect.right * previewWidth / screenResolution.x;
			rect.top = rect.top * previewHeight / screenResolution.y;
			rect.bottom = rect.bottom * previewHeight / screenResolution.y;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/**
	 * The luminance of the framing rectangle of a preview frame, for ZXing.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		// width and height must be those of the frame as delivered, turned for portrait; false
		// means no horizontal mirroring.
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(),
				rect.height(), false);
	}

	/** Turns the luminance plane of a frame 90 degrees clockwise. */
	private static byte[] rotate(byte[] data, int width, int height) {
		byte[] rotated = new byte[data.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		return rotated;
	}
}
