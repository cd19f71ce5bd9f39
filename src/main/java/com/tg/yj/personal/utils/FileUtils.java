package com.tg.yj.personal.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * Folders of the app's files, sizes, and a few picture helpers.
 */
public class FileUtils {

	/** Deletes a file, or a folder with everything in it. */
	public static void deleteFile(File file) {
		ToolUtils.deleteFile(file);
	}

	/** Full path of the logged-in user's recordings (isVideo) or pictures folder; created. */
	public static String getUserPath(Context context, boolean isVideo) {
		String path = ToolUtils.getSDPath(context) + ToolUtils.getUserParh(context, isVideo);
		new File(path).mkdirs();
		return path;
	}

	/** Full path of the folder of the devices' thumbnails (isVideo: their recordings); created. */
	public static String getDevicePath(Context context, boolean isVideo) {
		String path = ToolUtils.getSDPath(context) + "/TGPersonal/device" + (isVideo ? "/video" : "/image");
		new File(path).mkdirs();
		return path;
	}

	/** The app's cache folder for user files (avatars); created. */
	public static String getUserCacheParh(Context context) {
		File dir = new File(context.getCacheDir(), "user");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** Where the avatar of account is kept. */
	public static String getUserHeadParh(Context context, String account) {
		// The file name is head followed by the account, with no extension: account abc gives
		// .../user/headabc.
		return getUserCacheParh(context) + "/head" + account;
	}

	/** Size in bytes of a file or of everything in a folder. */
	public static long getFolderSize(File file) {
		long size = 0;
		// A null or missing file counts as 0 bytes.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		// listFiles is null when the folder cannot be read; it then counts as 0.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/** Size in bytes as KB/MB/GB text with two decimals. */
	public static String getFormatSize(long size) {
		// Units step by 1024: 512 stays 512B, 1536 gives 1.50KB.
		double kiloByte = size / 1024.0;
		if (kiloByte < 1) {
			return size + "B";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// new BigDecimal(double) takes the double's exact binary value, and HALF_UP rounds
			// that value.
			return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}

	/** Writes the picture as JPEG to path; returns path, or null when it could not be written. */
	public static String savePicToSdcard(Bitmap bitmap, String path) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality 100 keeps the most detail; JPEG drops any transparency.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			return path;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The drawable resource as a bitmap. */
	public static Bitmap drawableToBitmap(Activity activity, int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
		// decodeResource gives null for drawables that are not bitmap files, such as shapes or
		// vectors, so those are drawn onto a canvas.
		if (bitmap == null) {
			Drawable drawable = activity.getResources().getDrawable(resId);
			// A drawable with no intrinsic size reports -1; taking at least 1 keeps createBitmap
			// from rejecting the size.
			int w = Math.max(drawable.getIntrinsicWidth(), 1);
			int h = Math.max(drawable.getIntrinsicHeight(), 1);
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * A blurred copy of the picture (box blur of the given radius, three passes, which comes close
	 * to a gaussian blur).
	 */
	public static Bitmap fastblur(Context context, Bitmap source, int radius) {
		// Works on a mutable ARGB_8888 copy, so source is not changed; a radius below 1 returns
		// the copy unblurred.
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		// Each pass blurs rows from pix into tmp, then columns from tmp back into pix, so after
		// the loop pix holds the result.
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pix, tmp, w, h, radius, true);
			boxBlur(tmp, pix, w, h, radius, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** One pass of a box blur along rows (horizontal) or columns, from src into dst. */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			// The sums start with the window around index 0; clamp repeats the border pixel past
			// either end.
			int a = 0, red = 0, g = 0, b = 0;
			for (int i = -r; i <= r; i++) {
				int p = src[index(line, clamp(i, len), w, horizontal)];
				a += p >>> 24;
				red += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			// Window width: radius 2 averages 5 pixels.
			int div = 2 * r + 1;
			for (int i = 0; i < len; i++) {
				// Integer division truncates; each channel stays within 0..255 because it is an
				// average of byte values.
				dst[index(line, i, w, horizontal)] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
				// Slide the window one step: remove the pixel leaving at i - r and add the one
				// entering at i + r + 1.
				int out = src[index(line, clamp(i - r, len), w, horizontal)];
				int in = src[index(line, clamp(i + r + 1, len), w, horizontal)];
				// >>> keeps the alpha byte from being sign-extended.
				a += (in >>> 24) - (out >>> 24);
				red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		// Rows are contiguous: pixel (x, y) is at y * w + x.
		return horizontal ? line * w + i : i * w + line;
	}
}
