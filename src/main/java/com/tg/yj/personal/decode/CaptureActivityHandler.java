/*
 * Two threads share the scan: this handler on the main looper keeps the scan state, and
 * DecodeThread runs ZXing on its own looper. The constructor starts the thread and the preview,
 * then restartPreviewAndDecode asks CameraManager for one frame sent to the decode handler and
 * starts the focus loop. Each decode answers here with DECODE_SUCCEEDED or DECODE_FAILED, and a
 * failure requests one more frame, so frames are taken one at a time. quitSynchronously ends the
 * thread and drops queued results.
 */
package com.tg.yj.personal.decode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.tg.yj.personal.activity.MipcaActivityCapture;
import com.tg.yj.personal.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the scan of MipcaActivityCapture on the main thread: starts the preview, sends each preview
 * frame to a decoding thread, asks for the next frame while nothing is found, and gives a found code
 * (with the picture of the framing square) to the activity's handleDecode.
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * Message codes shared by both handlers: AUTO_FOCUS and the two results arrive here, DECODE
	 * and QUIT go to the decode thread.
	 */
	static final int AUTO_FOCUS = 1;
	static final int DECODE = 2;
	static final int DECODE_SUCCEEDED = 3;
	static final int DECODE_FAILED = 4;
	static final int RESTART_PREVIEW = 5;
	static final int QUIT = 6;

	/**
	 * Bundle key of the thumbnail sent with a successful result.
	 */
	private static final String BARCODE_BITMAP = "barcode_bitmap";

	/**
	 * PREVIEW while scanning, SUCCESS after a hit until restarted, DONE after quitting; only
	 * SUCCESS lets restartPreviewAndDecode run and only PREVIEW keeps focus requests going.
	 */
	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final MipcaActivityCapture activity;
	private final DecodeThread decodeThread;
	private State state;

	public CaptureActivityHandler(MipcaActivityCapture activity, Vector decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		decodeThread = new DecodeThread(this, decodeFormats, characterSet);
		decodeThread.start();
		// Starts at SUCCESS so the restartPreviewAndDecode call below passes its guard and moves
		// to PREVIEW.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case AUTO_FOCUS:
			// Keep focusing while scanning
			if (state == State.PREVIEW) {
				// After a hit or quit the loop ends, because the next delayed AUTO_FOCUS finds
				// another state.
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			}
			break;
		case RESTART_PREVIEW:
			// Has no effect unless a code was found, since restartPreviewAndDecode checks for
			// SUCCESS.
			restartPreviewAndDecode();
			break;
		case DECODE_SUCCEEDED:
			// Leaving PREVIEW stops the focus loop; scanning resumes only on RESTART_PREVIEW.
			state = State.SUCCESS;
			Bundle bundle = message.getData();
			Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(BARCODE_BITMAP);
			activity.handleDecode((Result) message.obj, barcode);
			break;
		case DECODE_FAILED:
			// Nothing found in this frame: decode the next one
			state = State.PREVIEW;
			// The frame goes to the decode thread's handler, not to this one.
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			break;
		}
	}

	/**
	 * Stops the preview and the decoding thread, and drops pending messages; no result arrives after
	 * this returns.
	 */
	public void quitSynchronously() {
		// DONE before anything else, so restartPreviewAndDecode and AUTO_FOCUS no longer start new
		// work.
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
		try {
			// Waits at most half a second for the looper to quit; the thread may still be running
			// afterwards.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		// Results already queued by the decode thread are dropped so handleDecode is not called
		// after quitting.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
		removeMessages(AUTO_FOCUS);
	}

	/**
	 * One scanning round: a single frame to the decode thread, one focus request whose answer
	 * returns here as AUTO_FOCUS, and a redraw of the viewfinder.
	 */
	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			activity.drawViewfinder();
		}
	}

	/**
	 * The thread frames are decoded on, with a MultiFormatReader for the wanted formats (QR codes
	 * when none are given).
	 */
	private static final class DecodeThread extends Thread {

		private final CaptureActivityHandler captureHandler;
		private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		/**
		 * Released once run has assigned handler, so getHandler never hands out the handler before
		 * its looper exists.
		 */
		private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
		private Handler handler;

		@SuppressWarnings("unchecked")
		DecodeThread(CaptureActivityHandler captureHandler, Vector decodeFormats, String characterSet) {
			this.captureHandler = captureHandler;
			Collection<BarcodeFormat> formats;
			if (decodeFormats == null || decodeFormats.isEmpty()) {
				formats = EnumSet.of(BarcodeFormat.QR_CODE);
			} else {
				// The Vector is used as is and must hold only BarcodeFormat values.
				formats = (Collection<BarcodeFormat>) decodeFormats;
			}
			hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
			if (characterSet != null) {
				hints.put(DecodeHintType.CHARACTER_SET, characterSet);
			}
		}

		Handler getHandler() {
			try {
				// An interrupt ends the wait early, and the handler may then still be null.
				handlerInitLatch.await();
			} catch (InterruptedException ie) {
				// continue
			}
			return handler;
		}

		@Override
		public void run() {
			Looper.prepare();
			// Created on this thread and used only here, so the reader needs no locking.
			final MultiFormatReader reader = new MultiFormatReader();
			reader.setHints(hints);
			handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					switch (message.what) {
					case DECODE:
						decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
						break;
					case QUIT:
						// Quitting the looper lets run return and the thread end, which is what
						// join waits for.
						Looper.myLooper().quit();
						break;
					}
				}
			};
			// Counted down only after handler is assigned, so waiters in getHandler see it.
			handlerInitLatch.countDown();
			Looper.loop();
		}

		private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
			Result rawResult = null;
			// Crops to the framing rectangle in preview coordinates, so width and height must be
			// the turned size sent with the frame.
			PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				rawResult = reader.decodeWithState(bitmap);
			} catch (ReaderException re) {
				// no code in this frame
			} finally {
				// Clears the reader's state between frames whether or not decoding threw.
				reader.reset();
			}
			if (rawResult != null) {
				Message message = Message.obtain(captureHandler, DECODE_SUCCEEDED, rawResult);
				Bundle bundle = new Bundle();
				// The thumbnail shows only the cropped square that was decoded.
				int[] pixels = source.renderThumbnail();
				int thumbWidth = source.getThumbnailWidth();
				int thumbHeight = source.getThumbnailHeight();
				bundle.putParcelable(BARCODE_BITMAP,
						Bitmap.createBitmap(pixels, 0, thumbWidth, thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888));
				message.setData(bundle);
				message.sendToTarget();
			} else {
				// Each failed frame answers with DECODE_FAILED, which makes the main handler ask
				// for the next frame.
				Message.obtain(captureHandler, DECODE_FAILED).sendToTarget();
			}
		}
	}
}
