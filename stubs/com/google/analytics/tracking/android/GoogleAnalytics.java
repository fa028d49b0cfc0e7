/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry
 * serves: only the members this app calls.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The process's trackers, one for each tracking id.
 */
public class GoogleAnalytics {
	private static GoogleAnalytics sInstance;

	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();

	private GoogleAnalytics() {}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(trackingId);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}
}
