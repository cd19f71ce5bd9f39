// Stand-in for the share SDK's UMImage (Umeng social): the picture to share, as a URL, bitmap or file.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {

	private String url;
	private Bitmap bitmap;
	private File file;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public UMImage(Context context, File file) {
		this.file = file;
	}

	public String toUrl() {
		return url;
	}

	public Bitmap asBitmap() {
		return bitmap;
	}

	public File asFile() {
		return file;
	}
}
