/*
 * An Activity that shows a WSearchView, sends its external links to other apps, reports crashes
 * through BugSense and forwards onStart and onStop to Analytics. onCreate runs in a fixed order:
 * BugSense first, then the WAnalytics tracker id, the shared Analytics instance, the search view,
 * and finally setContentView. When BugSense sees a crash it calls lastBreath on this activity,
 * which attaches the version and the current browser mode. A back press the view does not handle
 * sends the task to the background.
 */
package com.evveza.search;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.bugsense.trace.ExceptionCallback;
import com.zentania.sdk.Zentania;
import com.zentania.sdk.ZentaniaActivities;
import com.zentania.sdk.ZentaniaMiniApp;
import com.zentania.sdk.ZentaniaPersistentMiniApp;
import com.zentania.sdk.WAnalytics;
import com.zentania.sdk.WSearchView;

public class  SearchActivity extends ZentaniaActivities.Activity implements ExceptionCallback
{
	Context  mContext;
	WSearchView   mSearchView;
	Analytics mAnalytics;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mContext = getApplicationContext();
		// Runs first so the crash session is open while the rest of setup runs.
		initBugSense();
		
		// Sets the tracker id on the same WAnalytics instance that initSearchView then hands to
		// WSearchView.
		WAnalytics.getInstance(mContext).setTrackerId(mContext.getResources().getString(R.string.ga_trackingId));
		
		mAnalytics = Analytics.getInstance(mContext);

		initSearchView();
	
		setContentView(mSearchView);	
	}

	private void initSearchView()
	{
		mSearchView = new WSearchView(mContext, WAnalytics.getInstance(mContext));
		
		WSearchView.INavigationListener navigationListener = new WSearchView.INavigationListener()
		{
			@Override
			public void onOpenExternalUrl(String url) {
				Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
				// Tagging the intent with this package lets the browser reuse one window for links
				// from this app.
				i.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());
		
				try
				{
					startActivity(i);
				}
				catch(ActivityNotFoundException ex)
				{
					// When no installed app can open the URL, an error event is logged with the
					// intent action as label instead of crashing.
					mAnalytics.sendEvent("Error", "Started activity not found", i.getAction());
				}
			}
		};
		
		mSearchView.setNavigationListener(navigationListener);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		mAnalytics.activityStart(this);
	}
	 
	@Override
	protected void onStop()
	{
		super.onStop();
		mAnalytics.activityStop(this);
	}
	private void initBugSense()
	{
		// Registering this activity as the callback makes BugSense call lastBreath before it
		// reports a crash.
		BugSenseHandler.initAndStartSession(getApplicationContext(), BuildConsts.BUGSENSE_ID);
		BugSenseHandler.setExceptionCallback(this);
		BugSenseHandler.addCrashExtraData("Commit id", BuildConsts.COMMIT_ID);
	}
	
	@Override
	public void onBackPressed()
	{
		//dispatch back press to the search view
		boolean isHandled = mSearchView.onBackPressed();

		if (!isHandled)
		{
			// With false, the task moves back only when this activity is the root of its task.
			moveTaskToBack(false); // keep the task instead of finishing it
		}
	}

	@Override
	public void lastBreath(Exception e)
	{
		BugSenseHandler.addCrashExtraData("Zentania Version", "0.9.4.218");
		// The current browser mode is queried at crash time.
		BugSenseHandler.addCrashExtraData("Browser Mode Enabled", String.valueOf(isMiniAppInBrowserMode()));
		
	}
	
	/**
	 * Same scan as in Analytics: only the last mini app's filter counts, and an empty list gives
	 * false.
	 */
	private boolean isMiniAppInBrowserMode()
	{
		boolean isInBrowserMode = false;
		ZentaniaMiniApp[] miniApps = Zentania.getInstance(mContext).getAllMiniApps();
		
		for (ZentaniaMiniApp miniApp : miniApps)
		{
			isInBrowserMode = ((ZentaniaPersistentMiniApp)miniApp).hasFilter();	
		}
		
		return isInBrowserMode;
	}
	
	/**
	 * Writes a debug log line under the tag "Search".
	 */
	public void d(String txt)
	{
		Log.d("Search", txt);
	}
}
