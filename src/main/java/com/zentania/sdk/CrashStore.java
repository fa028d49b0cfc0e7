package com.zentania.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last crash and the number of crashes in the SDK's preferences.
 */
class CrashStore {
	static final String PREFERENCES = "ZentaniaCrashes";

	private final Context context;

	private CrashStore(Context context) {
		this.context = context;
	}

	/**
	 * A new store on each call; all state lives in the preferences, not in the instance.
	 */
	static CrashStore getInstance(Context context) {
		return new CrashStore(context);
	}

	void storeCrash(Throwable e, boolean fatal) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// committed at once, as a fatal crash ends the process
		preferences.edit()
				.putString("lastCrash", LogUtil.stackTraceToString(e))
				.putBoolean("lastCrashFatal", fatal)
				.putLong("lastCrashTime", System.currentTimeMillis())
				.putInt("crashCount", preferences.getInt("crashCount", 0) + 1)
				.commit();
	}
}
