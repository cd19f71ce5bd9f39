/*
 * Downloads over HTTP in two ways that share saveUrl. download copies one URL to a file on a new
 * thread and posts every callback to the main thread, while DownloadCloudFileTask walks a list of
 * CloudFileInfo in an AsyncTask and reports file counts. saveUrl throws IOException on any non-200
 * status or I/O error.
 */
package com.tg.yj.personal.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.tg.yj.personal.entity.album.CloudFileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads files over HTTP: one file with progress callbacks, or a list of cloud files into
 * their local album paths.
 */
public class DownLoadUtil {

	public interface DownLoadCallBack {
		void onStart();

		/** Bytes received so far. */
		void onDoing(int len);

		void onSuccess(String path);

		void onFailed(String msg);
	}

	public interface DownloadCloudFileCallback {
		/** Number of files to download. */
		void onDownloadStart(int count);

		/** Number of files downloaded so far. */
		void onDownloadProgress(int progress);

		/** The files that were downloaded. */
		void onDownloadEnd(List downloadInfos);
	}

	/**
	 * Downloads url into the file path on a thread of its own; the callbacks run on the main
	 * thread.
	 */
	public static void download(final String url, final String path, final DownLoadCallBack callBack) {
		// Main-looper handler, so callbacks may touch views; posts run in order, so onStart always
		// comes before onDoing and the final callback.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onStart();
					}
				});
				try {
					// onDoing gets the running total, not the chunk size: a 20000-byte body read
					// in full 8192-byte chunks reports 8192, 16384, 20000.
					saveUrl(url, path, new Progress() {
						@Override
						public void onBytes(final int len) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									callBack.onDoing(len);
								}
							});
						}
					});
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(path);
						}
					});
				} catch (final IOException e) {
					// Only IOException is caught; a runtime exception ends the thread with neither
					// onSuccess nor onFailed.
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailed(e.getMessage());
						}
					});
				}
			}
		}.start();
	}

	private interface Progress {
		void onBytes(int len);
	}

	private static void saveUrl(String url, String path, Progress progress) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		InputStream is = null;
		FileOutputStream fos = null;
		File file = new File(path);
		try {
			// Checked before any file is opened, so a 404 creates no file and reports "HTTP 404".
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// Makes missing parent folders; a bare file name has no parent and resolves against
			// the working directory.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int total = 0;
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				if (progress != null) {
					progress.onBytes(total);
				}
			}
			fos.flush();
		} finally {
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
			conn.disconnect();
		}
	}

	/**
	 * Downloads each cloud file (fileUrl) to its local path (sdPath).
	 */
	public static class DownloadCloudFileTask extends AsyncTask<List, Integer, List> {
		private Context context;
		private DownloadCloudFileCallback callback;

		public DownloadCloudFileTask(Context context, DownloadCloudFileCallback callback) {
			this.context = context;
			this.callback = callback;
		}

		@Override
		protected List doInBackground(List... params) {
			// Loops over a copy, so later changes to the caller's list do not affect it.
			List files = new ArrayList(params[0]);
			List done = new ArrayList();
			// -1 marks the start message carrying the total; counts start at 1, so
			// onProgressUpdate can always tell the two apart.
			publishProgress(-1, files.size());
			for (Object o : files) {
				CloudFileInfo info = (CloudFileInfo) o;
				try {
					saveUrl(info.fileUrl, info.sdPath, null);
					done.add(info);
					publishProgress(done.size());
				} catch (IOException e) {
					// A failed file is logged and skipped and left out of the result, so
					// onDownloadEnd gets only the files that arrived.
					LogUtil.e("download " + info.fileName + " failed: " + e.getMessage());
				}
			}
			return done;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (values[0] == -1) {
				callback.onDownloadStart(values[1]);
			} else {
				callback.onDownloadProgress(values[0]);
			}
		}

		@Override
		protected void onPostExecute(List result) {
			callback.onDownloadEnd(result);
		}
	}
}
