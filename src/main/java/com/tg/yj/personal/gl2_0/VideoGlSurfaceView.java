package com.tg.yj.personal.gl2_0;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows decoded video: each YUV (I420) frame handed to getMyRenderer().update() is drawn with
 * OpenGL ES 2.0 by a VideoGlProgram, stretched over the whole view. It renders only when a frame
 * arrives.
 */
public class VideoGlSurfaceView extends GLSurfaceView {

	private final MyRenderer renderer;

	public VideoGlSurfaceView(Context context) {
		this(context, null);
	}

	public VideoGlSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must precede setRenderer; GLSurfaceView accepts the client version only before a
		// renderer is set.
		setEGLContextClientVersion(2);
		renderer = new MyRenderer(this);
		setRenderer(renderer);
		// Allowed only after setRenderer; frames are then drawn only on requestRender.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	public MyRenderer getMyRenderer() {
		return renderer;
	}

	/**
	 * Keeps the latest frame (frames come on a decoder thread) and draws it on the GL thread.
	 */
	public static class MyRenderer implements GLSurfaceView.Renderer {

		private final GLSurfaceView view;
		private final VideoGlProgram program = new VideoGlProgram();
		private ByteBuffer frame;
		private int frameWidth;
		private int frameHeight;
		private boolean frameChanged;
		private boolean texturesBuilt;

		MyRenderer(GLSurfaceView view) {
			this.view = view;
		}

		/**
		 * A new frame: buf holds size bytes of I420 (Y plane, then U and V at half size).
		 */
		public void update(byte[] buf, int width, int height, int size) {
			synchronized (this) {
				// Never reads past buf: a size beyond the array is cut to buf.length.
				int length = Math.min(size, buf.length);
				// The direct buffer only grows; smaller frames reuse it. 1280x720 I420 needs
				// 1280*720*3/2 = 1,382,400 bytes.
				if (frame == null || frame.capacity() < length) {
					frame = ByteBuffer.allocateDirect(length);
				}
				frame.clear();
				frame.put(buf, 0, length);
				// Rewound so the program reads from the start.
				frame.position(0);
				frameWidth = width;
				frameHeight = height;
				frameChanged = true;
			}
			// Outside the lock; the GL thread takes the same lock in onDrawFrame.
			view.requestRender();
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			GLES20.glClearColor(0f, 0f, 0f, 1f);
			// A new EGL context: the program and textures are made again
			program.setProgramObjectId(0);
			program.buildProgram();
			// Textures are built on the first frame drawn in the new context.
			texturesBuilt = false;
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			GLES20.glViewport(0, 0, width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			// Without a built program the view just shows the black clear colour.
			if (!program.isProgramBuild()) {
				return;
			}
			synchronized (this) {
				if (frame == null) {
					return;
				}
				if (!texturesBuilt) {
					program.buildTextures();
					texturesBuilt = true;
				}
				// Only a new frame is uploaded; otherwise the last upload is drawn again.
				if (frameChanged) {
					program.setBuffer(frame, frameWidth, frameHeight);
					frameChanged = false;
				}
				program.drawFrame();
			}
		}
	}
}
