package com.tg.yj.personal.activity;

import java.io.File;

import top.zibin.luban.OnCompressListener;

/**
 * The cover picture is compressed before the share is uploaded; if compressing fails the original
 * picture is sent.
 */
public class CompressCallback implements OnCompressListener {

	private VideoShareActivity activity;

	public CompressCallback(VideoShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(File file) {
		// Here the file is the compressed copy of the cover.
		activity.new ShareVideoTask(activity.shareRequest, file).execute(new Void[0]);
	}

	@Override
	public void onError(Throwable e) {
		e.printStackTrace();
		// The uncompressed picture at imagePath is sent instead, so a compress error does not stop
		// the share.
		activity.new ShareVideoTask(activity.shareRequest, new File(activity.imagePath)).execute(new Void[0]);
	}
}
