package com.tg.yj.personal.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The intent that opens the app's page in the app market (check for a new version).
 */
public class GetUri {

	public static Intent getIntent(Context context) {
		// Only app-store apps handle the market: scheme; when none is installed, judge returns
		// true.
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK lets the intent be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/** True when no app on the phone can open the intent (then it must not be started). */
	public static boolean judge(Context context, Intent intent) {
		return context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
