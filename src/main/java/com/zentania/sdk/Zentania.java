package com.zentania.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;

/**
 * The app's entry to the Zentania SDK: adds and removes the app's mini apps, which are kept in
 * the SDK database. One per process, created lazily on first use.
 */
public class Zentania {
	private static final Object sInstanceLock = new Object();
	private static Zentania sInstance = null;

	private ZentaniaDatabaseHelper mDatabase;

	private Zentania(Context context) {
		// The application context, as the instance lives as long as the process.
		Context appContext = context.getApplicationContext();
		mDatabase = new ZentaniaDatabaseHelper(appContext);

		// SDK crashes are reported before the handler in place gets them.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(appContext,
				Thread.getDefaultUncaughtExceptionHandler(), false, null));
	}

	public static Zentania getInstance(Context context) {
		synchronized (sInstanceLock) {
			if (sInstance == null) {
				// Only the first call creates the instance, so the crash handler is set once per
				// process with the first caller's context.
				sInstance = new Zentania(context);
			}
		}

		return sInstance;
	}

	/**
	 * Returns the stored mini apps, an empty array when there are none.
	 */
	public ZentaniaMiniApp[] getAllMiniApps() {
		ArrayList<MiniAppRecord> records = mDatabase.getAllMiniApps();
		// Keeps the order in which the database returns the records.
		ZentaniaMiniApp[] miniApps = new ZentaniaMiniApp[records.size()];
		for (int i = 0; i < miniApps.length; i++) {
			miniApps[i] = records.get(i).miniApp;
		}
		return miniApps;
	}

	/**
	 * Stores the mini app, replacing the one with the same app id.
	 */
	public void addMiniApp(ZentaniaMiniApp miniApp) {
		MiniAppRecord record = new MiniAppRecord();
		record.miniApp = miniApp;
		record.appId = miniApp.appId;
		// dateLastNotified is left unset here.
		record.dateAdded = new Date();
		mDatabase.saveMiniApp(record);
	}

	public void removeAllMiniApps() {
		mDatabase.deleteAllMiniApps();
	}
}
