/*
 * Logs any uncaught exception with its thread name and stack trace, then passes it to the handler
 * that was the default when this one was made, so the usual crash handling still runs.
 */
package com.tg.yj.personal.utils;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录异常，再交给之前的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private final Thread.UncaughtExceptionHandler defaultHandler;

	public CrashHandler() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Installed again by every activity: hand on past an earlier CrashHandler, not through it.
		defaultHandler = current instanceof CrashHandler ? ((CrashHandler) current).defaultHandler : current;
	}

	public CrashHandler(Context context) {
		this();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtil.e(TAG, "uncaught exception in thread " + thread.getName() + "\n" + Log.getStackTraceString(ex));
		// Null when there was no earlier default handler; the exception is then only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
