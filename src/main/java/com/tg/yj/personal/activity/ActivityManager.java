package com.tg.yj.personal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities, to close them all on log out or exit.
 */
public class ActivityManager {
	private static ActivityManager activityManager;

	private List<Activity> activities = new ArrayList<Activity>();

	private ActivityManager() {
	}

	/**
	 * The one manager of the app. The context is not kept: BaseActivity asks for the manager
	 * while it is being constructed, before it has a context.
	 */
	public static synchronized ActivityManager getActivityManager(Context context) {
		if (activityManager == null) {
			activityManager = new ActivityManager();
		}
		return activityManager;
	}

	public void putActivity(Context activity) {
		// Contexts that are not activities are ignored, and an activity is kept only once.
		if (activity instanceof Activity && !activities.contains(activity)) {
			activities.add((Activity) activity);
		}
	}

	public void removeActivity(Context activity) {
		activities.remove(activity);
	}

	/** Closes every open activity. */
	public void exitActivity() {
		// Works on a copy and empties the list first, so removeActivity calls made while the
		// activities finish touch only the emptied list, not the one being walked.
		List<Activity> open = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : open) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** Closes every open activity and opens the login screen. */
	public void logout() {
		// The newest activity is taken before exitActivity empties the list; when none is kept,
		// the one BaseActivity holds is used instead.
		Activity current = activities.isEmpty() ? BaseActivity.getActivity() : activities.get(activities.size() - 1);
		exitActivity();
		if (current == null) {
			return;
		}
		Context context = current.getApplicationContext();
		Intent intent = new Intent(context, LoginActivity.class);
		// NEW_TASK is required to start from an application context, and CLEAR_TASK leaves the
		// login screen alone in the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
}
