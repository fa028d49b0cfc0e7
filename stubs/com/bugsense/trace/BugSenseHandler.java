/*
 * Stand-in for BugSense (com.bugsense.trace), which no registry serves: only the members this app
 * calls. No BugSense service can be reached, so a crash report is written to the log.
 */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reports uncaught exceptions with the extra data added so far.
 */
public class BugSenseHandler {
	static final String TAG = "BugSense";

	private static final Map<String, String> sExtraData = new TreeMap<String, String>();
	private static ExceptionCallback sCallback;

	private BugSenseHandler() {}

	/**
	 * Installs the crash handler over the one in place, unless it is in place already.
	 */
	public static synchronized void initAndStartSession(Context context, String apiKey) {
		// Context and apiKey are ignored in this stub; BugSense uses the key to send reports to
		// its service.
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		if (!(previous instanceof CrashReporter)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(previous));
		}
	}

	public static synchronized void setExceptionCallback(ExceptionCallback callback) {
		sCallback = callback;
	}

	public static synchronized void addCrashExtraData(String key, String value) {
		sExtraData.put(key, value);
	}

	private static class CrashReporter implements Thread.UncaughtExceptionHandler {
		private final Thread.UncaughtExceptionHandler previous;

		CrashReporter(Thread.UncaughtExceptionHandler previous) {
			this.previous = previous;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable e) {
			synchronized (BugSenseHandler.class) {
				if (sCallback != null) {
					sCallback.lastBreath(e instanceof Exception ? (Exception) e : new Exception(e));
				}
				StringWriter trace = new StringWriter();
				e.printStackTrace(new PrintWriter(trace));
				Log.e(TAG, "crash " + sExtraData + "\n" + trace);
			}
			if (previous != null) {
				previous.uncaughtException(thread, e);
			}
		}
	}
}
