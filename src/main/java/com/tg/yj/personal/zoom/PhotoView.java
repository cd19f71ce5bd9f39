package com.tg.yj.personal.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with pinch zoom, drag and double-tap zoom (see PhotoViewAttacher).
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attacher = new PhotoViewAttacher(this, null, null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// This rebuilds the attacher dropped by an earlier detach.
		if (attacher == null) {
			attacher = new PhotoViewAttacher(this, null, null);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The pager may attach this page again: fit the picture anew then
		attacher.update();
		attacher.cleanup();
		// Dropped so that the next attach builds a fresh attacher.
		attacher = null;
	}
}
