/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry
 * serves: only the members this app calls. No analytics service can be reached, so a sent hit is
 * written to the log.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the fields that every hit of one tracking id carries.
 */
public class Tracker {
	static final String TAG = "GoogleAnalytics";

	private final Map<String, String> fields = new TreeMap<String, String>();

	Tracker(String trackingId) {
		fields.put("&tid", trackingId);
	}

	/**
	 * Sets a field for every later hit; null clears it.
	 */
	public synchronized void set(String key, String value) {
		if (value == null) {
			fields.remove(key);
		} else {
			fields.put(key, value);
		}
	}

	/**
	 * Merges the hit with the tracker's fields, the hit's own values first, and sends it.
	 */
	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new TreeMap<String, String>(fields);
		hit.putAll(params);
		Log.i(TAG, "hit " + hit);
	}
}
