/*
 * Both methods write the exception to the Android log and the recent-line buffer, then record it
 * in CrashStore, differing only in the stored fatal flag.
 */
package com.zentania.sdk;

import android.content.Context;

/**
 * Logs and stores the exceptions that the SDK catches.
 */
class ZentaniaLogger {
	private static final String TAG = "<328>";

	private ZentaniaLogger() {}

	static void reportException(Context context, Exception e) {
		LogUtil.error(TAG, "exception", e);
		CrashStore.getInstance(context).storeCrash(e, false);
	}

	static void reportFatalException(Context context, Exception e) {
		LogUtil.error(TAG, "fatal exception", e);
		CrashStore.getInstance(context).storeCrash(e, true);
	}
}
