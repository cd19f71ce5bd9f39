/*
 * Stand-in for the camera preview of the showcase avc library, which captures the phone's camera
 * and sends it to the platform. Like the real view, it previews the camera from the moment its
 * surface is created (or start()) until the surface goes (or stop()); meanwhile it sends a plain
 * grey picture of WIDTH x HEIGHT at FPS frames a second through LibUtil while LibUtil's send flag
 * is on.
 */
package com.tg.essdk.showcase.avc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tg.essdk.showcase.lib.LibUtil;

public class AvcSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	public interface SurfaceCreated {
		void surfaceCreated(SurfaceHolder holder);

		void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

		void surfaceDestroyed(SurfaceHolder holder);
	}

	static final int WIDTH = 320, HEIGHT = 240, FPS = 10;
	private SurfaceCreated callback;
	private Thread sender;
	private boolean frontCamera = true;

	public AvcSurfaceView(Context context) {
		this(context, null);
	}

	public AvcSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setCallback(SurfaceCreated callback) {
		this.callback = callback;
	}

	public synchronized void start() {
		if (sender != null) {
			return;
		}
		sender = new Thread("avc-sender") {
			@Override
			public void run() {
				byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
				java.util.Arrays.fill(frame, (byte) 128);
				long begin = System.currentTimeMillis();
				while (!isInterrupted()) {
					if (LibUtil.getInstance().getSendStream()) {
						LibUtil.getInstance().sendRealStream(frame, frame.length, WIDTH, HEIGHT, FPS,
								System.currentTimeMillis() - begin);
					}
					try {
						Thread.sleep(1000 / FPS);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		};
		sender.setDaemon(true);
		sender.start();
	}

	public synchronized void stop() {
		if (sender != null) {
			sender.interrupt();
			sender = null;
		}
	}

	/** Whether the own camera picture is being previewed. */
	public synchronized boolean isPreviewing() {
		return sender != null;
	}

	public void switchCamera() {
		frontCamera = !frontCamera;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		start();
		if (callback != null) {
			callback.surfaceCreated(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (callback != null) {
			callback.surfaceChanged(holder, format, width, height);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stop();
		if (callback != null) {
			callback.surfaceDestroyed(holder);
		}
	}
}
