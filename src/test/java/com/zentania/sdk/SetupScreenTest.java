/*
 * Tests the setup screen that turns floating search and its browser mode on and off, checking both
 * the shown texts and what Zentania stores. The static helpers here are shared by the other tests
 * in the package: newProcess resets the Zentania singleton, stored reads every mini app back, text
 * reads a TextView, and lastHit returns the newest logged analytics hit. Enabling floating search
 * stores one persistent mini app, and disabling it removes that app. Browser mode adds a white
 * list to the stored app only while floating search is on, and the white list lasts into a new
 * screen.
 */
package com.zentania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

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

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SetupScreenTest {

	/**
	 * Robolectric keeps static fields from one test to the next, so each test starts with the
	 * Zentania of a new process.
	 */
	@Before
	public void setUp() throws Exception {
		newProcess();
	}

	/**
	 * Clears Zentania's private static sInstance by reflection so the next getInstance starts
	 * afresh; if that field is renamed, getDeclaredField throws NoSuchFieldException.
	 */
	static void newProcess() throws Exception {
		Field instance = Zentania.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The tests treat index 0 as the mini app that the setup screen stored.
	 */
	static ZentaniaMiniApp[] stored() {
		return Zentania.getInstance(RuntimeEnvironment.getApplication()).getAllMiniApps();
	}

	/**
	 * Tracker.send logs each hit under this tag as "hit" followed by a TreeMap of fields, whose
	 * text has key=value pairs such as &ec=UI; the last entry is the newest hit.
	 */
	static String lastHit() {
		java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GoogleAnalytics");
		// If no hit has been logged, this is get(-1), which throws IndexOutOfBoundsException.
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void startsFromLauncherAndTurnsFloatingSearchOnAndOff() throws Exception {
		// The launcher intent is looked up so the test starts whichever activity the manifest
		// marks for the launcher, not a fixed class.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.evveza.search");
		Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		// Printed only to the test output, to show which screen the launcher opened and its texts.
		System.out.println(screen.getClass().getSimpleName() + " shows \"" + text(screen, R.id.statusText)
				+ "\" and \"" + text(screen, R.id.mainBtnText) + "\"");
		assertEquals("Disabled", text(screen, R.id.statusText));
		assertEquals("Enable Floating Search", text(screen, R.id.mainBtnText));

		screen.findViewById(R.id.mainBtn).performClick();

		assertEquals("Enabled", text(screen, R.id.statusText));
		assertEquals("Disable Floating Search", text(screen, R.id.mainBtnText));
		ZentaniaMiniApp miniApp = stored()[0];
		assertEquals("Search", miniApp.contentTitle.toString());
		assertEquals(0xCCFFFFFF, miniApp.bubbleBackgroundColor);
		assertEquals(SearchActivity.class.getName(), miniApp.contentIntent.getComponent().getClassName());
		assertTrue(miniApp.icon.length > 0);
		// Without browser mode, the stored mini app carries no filter list.
		assertFalse(((ZentaniaPersistentMiniApp) miniApp).hasFilter());
		String hit = lastHit();
		// The click is logged as a UI Touch event labelled with the button text from before the
		// click, with custom dimensions 2 and 3 added to the hit.
		assertTrue(hit, hit.contains("&ec=UI") && hit.contains("&ea=Touch") && hit.contains("&el=Enable Floating Search")
				&& hit.contains("&cd2=0.9.4.218") && hit.contains("&cd3=false"));

		// A second click disables floating search and leaves no mini app stored.
		screen.findViewById(R.id.mainBtn).performClick();

		assertEquals("Disabled", text(screen, R.id.statusText));
		assertEquals(0, stored().length);
		assertTrue(lastHit().contains("&el=Disable Floating Search"));
	}

	@Test
	public void browserModeWhileOffOnlyShowsTheCheckMark() {
		// Toggling browser mode while floating search is off only sets the check button's
		// foreground; nothing is stored.
		SetupScreen screen = Robolectric.buildActivity(SetupScreen.class).setup().get();
		View check = screen.findViewById(R.id.chkBrowser);
		assertNull(check.getForeground());

		check.performClick();

		assertNotNull(check.getForeground());
		assertEquals(0, stored().length);
		assertTrue(lastHit().contains("&el=Enable Browser Mode"));
	}

	@Test
	public void browserModeWhileOnStoresTheWhiteListAndLastsIntoANewScreen() {
		SetupScreen screen = Robolectric.buildActivity(SetupScreen.class).setup().get();
		screen.findViewById(R.id.mainBtn).performClick();

		// a tap on the label acts on the check button
		tap(screen.findViewById(R.id.textBrowserOption));

		// Browser mode gives the stored mini app a white list with the single filter "Browser
		// Application".
		ZentaniaMiniApp[] miniApps = stored();
		assertEquals(1, miniApps.length);
		assertEquals(AppFilterList.FilterListType.WHITE_LIST, miniApps[0].filterList.filterListType);
		assertEquals(Arrays.asList("Browser Application"), miniApps[0].filterList.filters);
		assertTrue(lastHit().contains("&el=Enable Browser Mode"));

		// A new screen reads the stored state back, so it shows Enabled and has the check mark
		// set.
		SetupScreen again = Robolectric.buildActivity(SetupScreen.class).setup().get();
		assertEquals("Enabled", text(again, R.id.statusText));
		assertNotNull(again.findViewById(R.id.chkBrowser).getForeground());

		// Unchecking removes the filter but keeps the mini app stored.
		again.findViewById(R.id.chkBrowser).performClick();

		assertNull(again.findViewById(R.id.chkBrowser).getForeground());
		assertFalse(((ZentaniaPersistentMiniApp) stored()[0]).hasFilter());
	}

	/**
	 * Sends a down event and an up event 50 ms apart at (1, 1) so the view receives a real touch
	 * instead of performClick. It then idles the main looper so the click posted on release runs
	 * before the caller's asserts.
	 */
	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
