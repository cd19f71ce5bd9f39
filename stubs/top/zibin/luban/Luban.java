// Stand-in for the picture compression library Luban (not served by Maven Central): a small replacement
// that really compresses. launch() decodes the picture on a worker thread with an inSampleSize that brings
// its long side down to the gear's limit, re-encodes it as JPEG into <cache dir>/luban_disk_cache and
// hands the new file to the listener on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {

	public static final int FIRST_GEAR = 1;
	public static final int THIRD_GEAR = 3;

	private static final String CACHE_DIR = "luban_disk_cache";

	private final File cacheDir;
	private File file;
	private int gear = THIRD_GEAR;
	private OnCompressListener listener;

	private Luban(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static Luban get(Context context) {
		return new Luban(new File(context.getCacheDir(), CACHE_DIR));
	}

	public Luban load(File file) {
		this.file = file;
		return this;
	}

	public Luban putGear(int gear) {
		this.gear = gear;
		return this;
	}

	public Luban setCompressListener(OnCompressListener listener) {
		this.listener = listener;
		return this;
	}

	public Luban launch() {
		final Handler handler = new Handler(Looper.getMainLooper());
		if (listener != null) {
			listener.onStart();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final File result = compress(file);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onSuccess(result);
							}
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onError(e);
							}
						}
					});
				}
			}
		}, "luban").start();
		return this;
	}

	/** Long side limit and JPEG quality: the first gear keeps more of the picture than the third. */
	File compress(File source) throws IOException {
		int maxSide = gear == FIRST_GEAR ? 1920 : 1280;
		int quality = gear == FIRST_GEAR ? 85 : 60;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(source.getAbsolutePath(), options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("not a picture: " + source);
		}
		int longSide = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		while (longSide / sampleSize > maxSide) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
		if (bitmap == null) {
			throw new IOException("cannot decode " + source);
		}

		if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
			throw new IOException("cannot create " + cacheDir);
		}
		File target = new File(cacheDir, System.currentTimeMillis() + "_" + source.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
		OutputStream out = new FileOutputStream(target);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
			bitmap.recycle();
		}
		return target;
	}
}
