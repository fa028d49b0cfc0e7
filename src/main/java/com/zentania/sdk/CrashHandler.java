package com.zentania.sdk;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * This class handles any crash in the process it is installed on: unless the crash is filtered out, its Java stack
 * trace is reported before the crash is passed on to the previous handler.
 */
@SuppressWarnings("unused")
class CrashHandler implements Thread.UncaughtExceptionHandler {
	static final boolean DEBUG = false;

	private boolean reportEnabled = false;
	private LogWriter reportWriter;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private boolean reportAllExceptions;
	private CrashStore crashStore;
	private Runnable onCrash;

	public CrashHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler, boolean reportAllExceptions,
			Runnable onCrash) {
		this.defaultHandler = defaultHandler;
		this.reportAllExceptions = reportAllExceptions;
		this.reportWriter = LogWriter.getInstance(context.getApplicationContext());
		this.crashStore = CrashStore.getInstance(context.getApplicationContext());
		this.onCrash = onCrash;
		
		reportEnabled = AppUtil.isCrashReportingEnabled(context); 
	}

	/**
	 * Implements the uncaughtException method of the UncaughtExceptionHandler interface. This reports the crash unless
	 * it is filtered out, then passes it on to the previous handler.
	 */
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// Skipped only when reportAllExceptions is not set, reporting is off and the exception is
		// the host's. In every case the previous handler still runs at the end.
		if (reportAllExceptions || ((reportEnabled || DEBUG) || !AppUtil.isHostException(e))) {
			if (!DEBUG) {
				// The crash is only stored here if onCrash itself fails. It is stored again
				// further down, so the same crash can be stored twice.
				try {
					if (onCrash != null) {
						onCrash.run();
					}
				} catch (Exception e2) {
					logError("<323>" + LogUtil.stackTraceToString(e2));
					try {
						crashStore.storeCrash(e, true);
					} catch (Exception e3) {
						logError("<324>", e3);
					}
				}
			}
	
			final StringWriter result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			String fileName = "";
			try {
				fileName = reportWriter.writeReport(result.toString(), true);
			} catch (Exception e4) {
				logError("<325>", e4);
			}
	
			// This still runs when writeReport failed. In that case fileName is still "".
			reportWriter.processReport(fileName, true);
			try {
				crashStore.storeCrash(e, true);
	
			} catch (Exception e5) {
				logError("<324>", e5);
			}
	
			try {
				// Gives the report and the store some time before the previous handler, which
				// usually kills the process.
				Thread.sleep(2500);
			} catch (InterruptedException ie) {
			}
		}
		else{
			logInfo("<322>");
		}
		
		// let the previous handler finish
		defaultHandler.uncaughtException(t, e);
	}

	/**
	 * Log an info message.
	 */
	static void logInfo(String message) {
		LogUtil.info("<326>", message);
	}

	/**
	 * Log an error message.
	 */
	static void logError(String message) {
		LogUtil.error("<326>", message);
	}

	/**
	 * Log an error message.
	 */
	static void logError(String message, Throwable e) {
		LogUtil.error("<326>", message, e);
	}
}
