/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry
 * serves: only the members this app calls.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * Tracks the app's screens with the tracker of its "ga_trackingId" string resource.
 */
public class EasyTracker {
	private static EasyTracker sInstance;

	private final Tracker tracker;

	private EasyTracker(Context context) {
		int id = context.getResources().getIdentifier("ga_trackingId", "string", context.getPackageName());
		tracker = GoogleAnalytics.getInstance(context).getTracker(context.getString(id));
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new EasyTracker(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * Sends a screen view of the activity.
	 */
	public void activityStart(Activity activity) {
		tracker.send(new MapBuilder().set("&t", "appview").set("&cd", activity.getClass().getName()).build());
	}

	/**
	 * The screen view has no end to send, so this only notes it in the log.
	 */
	public void activityStop(Activity activity) {
		android.util.Log.i(Tracker.TAG, "stop " + activity.getClass().getName());
	}
}
