/*
 * Wraps Google Analytics in a lazily created singleton shared by the whole process. The
 * constructor keeps the application context and runs init, which gets the EasyTracker and a
 * Tracker for the tracking id in resources, then tags that Tracker with the version string under
 * dimension ZENTANIA_VERSION. activityStart and activityStop forward to EasyTracker and set or
 * clear the screen name, so callers pair them. Every event goes through the four-argument
 * sendEvent, which adds the version and browser-mode dimensions.
 */
package com.evveza.search;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.zentania.sdk.Zentania;
import com.zentania.sdk.ZentaniaMiniApp;
import com.zentania.sdk.ZentaniaPersistentMiniApp;

public class Analytics {
	/**
	 * Guards the check-and-create in getInstance so two threads cannot both build an instance.
	 */
	private static final Object sInstanceLock = new Object();
	private static Analytics   sInstance = null;
	/**
	 * Custom dimension index for the version string, set on the Tracker and again on each event.
	 */
	static final int ZENTANIA_VERSION = 2;
	/**
	 * Custom dimension index for browser mode, sent as "true" or "false".
	 */
	static final int BROWSER_MODE_ENABLED = 3;
	
	private Context mContext;
	EasyTracker mEasyTracker;
	Tracker  mTracker;
	
	private Analytics(Context context)
	{
		// The application context is kept so the long-lived singleton does not hold on to a
		// caller's Activity.
		mContext = context.getApplicationContext();
		init();
	}
	
	/**
	 * Only the first caller's context is used; later contexts are ignored once sInstance exists.
	 */
	static Analytics getInstance(Context context)
	{
		synchronized(sInstanceLock)
		{
			if (sInstance == null)
			{
				sInstance = new Analytics(context);
			}
		}
		
		return sInstance;
	}
	
	private void init()
	{
		mEasyTracker = EasyTracker.getInstance(mContext);
		String trackingId = mContext.getResources().getString(R.string.ga_trackingId);
		mTracker = GoogleAnalytics.getInstance(mContext).getTracker(trackingId);
		mTracker.set(Fields.customDimension(ZENTANIA_VERSION), "0.9.4.218");
	}
	
	void activityStart(Activity activity)
	{
		mEasyTracker.activityStart(activity);
	
		// report the active screen's name
		mTracker.set("&cd", activity.getClass().getName());
	}
	
	void activityStop(Activity activity)
	{
		mEasyTracker.activityStop(activity);
		
		// clear the active screen's name
		mTracker.set("&cd", null);
	}
	
	private boolean isMiniAppInBrowserMode()
	{
		// the last mini app's filter state decides the result
		boolean isInBrowserMode = false;
		// With no mini apps the loop never runs and the result stays false.
		ZentaniaMiniApp[] miniApps = Zentania.getInstance(mContext).getAllMiniApps();
		
		for (ZentaniaMiniApp miniApp : miniApps)
		{
			isInBrowserMode = ((ZentaniaPersistentMiniApp)miniApp).hasFilter();	
		}
		
		return isInBrowserMode;
	}
	
	void sendEvent(String category, String action)
	{
		sendEvent(category, action, null, null);
	}
	
	void sendEvent(String category, String action, String label)
	{
		sendEvent(category, action, label, null);
	}
	
	void sendEvent(String category, String action, String label, Long value)
	{
		// Browser mode is recomputed on each send by querying every mini app.
		mTracker.send(MapBuilder.createEvent(category, action, label, value)
				.set(Fields.customDimension(ZENTANIA_VERSION), "0.9.4.218")
				.set(Fields.customDimension(BROWSER_MODE_ENABLED), String.valueOf(isMiniAppInBrowserMode()))
				.build()                                                             
		);
	}


}
