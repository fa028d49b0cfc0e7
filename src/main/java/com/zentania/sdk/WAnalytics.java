package com.zentania.sdk;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/**
 * Sends the SDK views' events to the app's analytics tracker. One per process.
 */
public class WAnalytics {
	private static final Object sInstanceLock = new Object();
	private static WAnalytics sInstance = null;

	private Context mContext;
	private Tracker mTracker;

	private WAnalytics(Context context) {
		// The application context is kept, as this instance lives as long as the process.
		mContext = context.getApplicationContext();
	}

	public static WAnalytics getInstance(Context context) {
		synchronized (sInstanceLock) {
			if (sInstance == null) {
				// Only the first caller's context is used; later callers get the same instance.
				sInstance = new WAnalytics(context);
			}
		}

		return sInstance;
	}

	public void setTrackerId(String trackerId) {
		// Calling this again replaces the tracker, so events go to the latest id.
		mTracker = GoogleAnalytics.getInstance(mContext).getTracker(trackerId);
	}

	/**
	 * Sent only once a tracker id is set.
	 */
	void sendEvent(String category, String action, String label) {
		if (mTracker != null) {
			mTracker.send(MapBuilder.createEvent(category, action, label, null).build());
		}
	}
}
