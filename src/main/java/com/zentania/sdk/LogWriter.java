package com.zentania.sdk;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes crash reports, with the recent SDK log lines, to files in the app's files folder, and
 * hands them on.
 */
class LogWriter {
	private static final String TAG = "<327>";

	private final Context context;

	private LogWriter(Context context) {
		this.context = context;
	}

	static LogWriter getInstance(Context context) {
		return new LogWriter(context);
	}

	/**
	 * Returns the name of the written file.
	 */
	String writeReport(String report, boolean fatal) throws IOException {
		// Names are "fatal-" or "report-", then the current millis, then ".txt"; two reports of
		// the same kind in the same millisecond share a name, and the later one replaces the
		// earlier.
		String fileName = (fatal ? "fatal-" : "report-") + System.currentTimeMillis() + ".txt";
		FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName));
		try {
			// The recent log lines follow the report after one newline.
			out.write((report + "\n" + RecentLogBuffer.getInstance().dump()).getBytes(StandardCharsets.UTF_8));
		} finally {
			// Closed even when the write throws; the IOException still reaches the caller.
			out.close();
		}
		return fileName;
	}

	/**
	 * The report server is not part of this app, so the report is handed on to the log. An empty
	 * name, from a report that could not be written, is skipped.
	 */
	void processReport(String fileName, boolean fatal) {
		if (fileName.length() == 0) {
			return;
		}
		try {
			// Read back from the file, so the log shows exactly what was written.
			byte[] report = Files.readAllBytes(new File(context.getFilesDir(), fileName).toPath());
			Log.e(TAG, (fatal ? "fatal " : "") + fileName + "\n" + new String(report, StandardCharsets.UTF_8));
		} catch (IOException e) {
			// A file that cannot be read is logged by name with the error, not rethrown.
			Log.e(TAG, fileName, e);
		}
	}
}
