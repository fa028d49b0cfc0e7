package com.zentania.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Tells the SDK's own exceptions from the host app's, and reads the app's SDK settings.
 */
class AppUtil {
	/**
	 * The application meta-data that turns on reports of the host app's crashes.
	 */
	static final String CRASH_REPORTING = "com.zentania.sdk.CRASH_REPORTING";

	private AppUtil() {}

	static boolean isCrashReportingEnabled(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// A missing meta-data bundle or a missing key both read as off, so reporting stays off
			// unless the app turns it on.
			return info.metaData != null && info.metaData.getBoolean(CRASH_REPORTING, false);
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package also reads as reporting off.
			return false;
		}
	}

	/**
	 * A ZentaniaException, or an exception with a frame of the SDK in its stack or its causes'.
	 */
	static boolean isZentaniaException(Throwable e) {
		// Walks the whole cause chain, so an SDK frame or a ZentaniaException in a wrapped cause
		// still makes the crash the SDK's.
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t instanceof ZentaniaException) {
				return true;
			}
			for (StackTraceElement frame : t.getStackTrace()) {
				// The trailing dot keeps packages such as com.zentania.sdkextra from matching.
				if (frame.getClassName().startsWith("com.zentania.sdk.")) {
					return true;
				}
			}
		}
		return false;
	}

	static boolean isHostException(Throwable e) {
		return !isZentaniaException(e);
	}
}
