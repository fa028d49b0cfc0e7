package com.zentania.sdk;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logs for the SDK: each line goes to the Android log and into the RecentLogBuffer that crash
 * reports carry.
 */
class LogUtil {
	private LogUtil() {}

	static void info(String tag, String message) {
		Log.i(tag, message);
		// The buffer gets the line with a level prefix, for example "I/tag: message".
		RecentLogBuffer.getInstance().append("I/" + tag + ": " + message);
	}

	static void error(String tag, String message) {
		Log.e(tag, message);
		RecentLogBuffer.getInstance().append("E/" + tag + ": " + message);
	}

	static void error(String tag, String message, Throwable e) {
		Log.e(tag, message, e);
		// The buffer gets only the exception's toString, not its stack trace.
		RecentLogBuffer.getInstance().append("E/" + tag + ": " + message + " " + e);
	}

	static String stackTraceToString(Throwable e) {
		StringWriter result = new StringWriter();
		e.printStackTrace(new PrintWriter(result));
		return result.toString();
	}

	/**
	 * The bitmap as PNG bytes.
	 */
	static byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		return bytes.toByteArray();
	}
}
