/*
 * Robolectric tests of uncaught-exception handling: each test puts a recording handler in place as
 * the prior default, then raises exceptions that carry one made-up stack frame. They check which
 * crashes write a report file and a CrashStore entry, and that each crash still reaches the prior
 * handler. They also check that recent log lines wrap at 100 and that a logged report carries the
 * app screens' state.
 */
package com.zentania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.evveza.search.R;
import com.evveza.search.SearchActivity;
import com.evveza.search.SetupScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	/**
	 * Everything the prior default handler receives, in order; the asserts compare against it to
	 * prove that crashes are passed on.
	 */
	private final List<Throwable> handedOn = new ArrayList<Throwable>();
	private Application app;

	/**
	 * The handler in place before the app starts only records what reaches it.
	 */
	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				handedOn.add(e);
			}
		});
		SetupScreenTest.newProcess();
	}

	private static RuntimeException thrownIn(String className, Throwable cause) {
		RuntimeException e = new RuntimeException("crash in " + className, cause);
		// This single frame alone decides whether AppUtil counts the exception as the SDK's.
		e.setStackTrace(new StackTraceElement[] { new StackTraceElement(className, "run", null, -1) });
		return e;
	}

	private static void crash(Throwable e) {
		// Calls the default handler directly, as the runtime would for an uncaught exception.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
	}

	private String[] reports() {
		return app.getFilesDir().list();
	}

	@Test
	public void sdkCrashIsWrittenStoredAndHandedOn() throws Exception {
		Zentania.getInstance(app);
		LogUtil.info("<1>", "the line before the crash");
		RuntimeException e = thrownIn("com.zentania.sdk.Tween", null);

		crash(e);

		// The SDK frame makes this the SDK's crash, so one report file holds the message, the
		// frame and the line logged just before.
		assertEquals(1, reports().length);
		String report = new String(Files.readAllBytes(new File(app.getFilesDir(), reports()[0]).toPath()),
				StandardCharsets.UTF_8);
		assertTrue(report, report.contains("crash in com.zentania.sdk.Tween")
				&& report.contains("at com.zentania.sdk.Tween.run") && report.contains("the line before the crash"));
		SharedPreferences store = app.getSharedPreferences(CrashStore.PREFERENCES, 0);
		assertEquals(1, store.getInt("crashCount", 0));
		// The stored crash is marked fatal, as it is an uncaught one.
		assertTrue(store.getBoolean("lastCrashFatal", false));
		assertEquals(Arrays.asList((Throwable) e), handedOn);
	}

	@Test
	public void appCrashGoesOnUntouchedWhileSdkOnesAreTold() {
		Zentania.getInstance(app);
		RuntimeException appCrash = thrownIn("com.evveza.search.SetupScreen", null);

		crash(appCrash);

		// Without the crash-reporting meta-data, an app crash writes no report and leaves no
		// count, yet it is still handed on.
		assertEquals(0, reports().length);
		assertFalse(app.getSharedPreferences(CrashStore.PREFERENCES, 0).contains("crashCount"));
		assertSame(appCrash, handedOn.get(0));
		assertFalse(AppUtil.isCrashReportingEnabled(app));
		// an SDK frame in a cause, or the SDK's own exception type, makes it the SDK's
		assertTrue(AppUtil.isZentaniaException(thrownIn("com.evveza.search.SetupScreen",
				thrownIn("com.zentania.sdk.WSearchView", null))));
		ZentaniaException own = new ZentaniaException("own", null);
		own.setStackTrace(appCrash.getStackTrace());
		assertTrue(AppUtil.isZentaniaException(own));
		// The prefix check ends in a dot, so a package that only starts with the same letters is
		// not the SDK's.
		assertFalse(AppUtil.isZentaniaException(thrownIn("com.zentania.sdkextra.Other", null)));
	}

	@Test
	public void reportAllExceptionsReportsTheAppsCrashToo() {
		RuntimeException appCrash = thrownIn("com.evveza.search.SetupScreen", null);

		// Passing true as the third argument makes app crashes get reported too, and they are
		// still handed on.
		new CrashHandler(app, Thread.getDefaultUncaughtExceptionHandler(), true, null)
				.uncaughtException(Thread.currentThread(), appCrash);

		assertEquals(1, reports().length);
		assertEquals(Arrays.asList((Throwable) appCrash), handedOn);
	}

	@Test
	public void reportLogLinesAreOldestFirstAfterTheRingWraps() {
		for (int i = 0; i < 105; i++) {
			LogUtil.info("<1>", "line " + i);
		}

		String[] lines = RecentLogBuffer.getInstance().dump().split("\n");

		assertEquals(100, lines.length);
		assertTrue(lines[0], lines[0].endsWith("I/<1>: line 5"));
		assertTrue(lines[99], lines[99].endsWith("I/<1>: line 104"));
	}

	@Test
	public void crashReportCarriesTheScreensState() {
		SetupScreen setup = Robolectric.buildActivity(SetupScreen.class).setup().get();
		setup.findViewById(R.id.mainBtn).performClick();
		setup.findViewById(R.id.chkBrowser).performClick();

		crash(thrownIn("com.evveza.search.SetupScreen", null));

		String report = ShadowLog.getLogsForTag("BugSense").get(0).msg;
		assertTrue(report, report.contains("Commit id=6f79b6a381fe511ff88fb779fcc320a812a9c4cc")
				&& report.contains("Zentania Version=0.9.4.218") && report.contains("Browser Mode Enabled=true")
				&& report.contains("Mini App enabled=true"));
		// The report goes to the log, and the crash still reaches the prior handler exactly once.
		assertEquals(1, handedOn.size());

		setup.findViewById(R.id.chkBrowser).performClick();
		Robolectric.buildActivity(SearchActivity.class).setup();
		crash(thrownIn("com.evveza.search.SearchActivity", null));

		// Unchecking the box before the second crash flips the reported browser mode to false.
		assertTrue(ShadowLog.getLogsForTag("BugSense").get(1).msg.contains("Browser Mode Enabled=false"));
	}
}
