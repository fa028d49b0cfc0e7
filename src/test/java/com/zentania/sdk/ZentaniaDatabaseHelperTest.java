/*
 * Tests that mini apps and their filter lists written through Zentania come back from
 * ZentaniaDatabaseHelper, and that reads still work during a concurrent write. Storing a mini app
 * with an app id already present replaces it, and a filter list with no entries comes back as no
 * filter. The concurrency test holds the helper's private LOCK and starts a reader thread. Once
 * the reader is blocked on that lock, it runs a write, releases the lock and takes the reader's
 * result.
 */
package com.zentania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evveza.search.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class ZentaniaDatabaseHelperTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts from a new Zentania singleton.
		SetupScreenTest.newProcess();
	}

	/**
	 * Builds a persistent mini app whose content intent targets SearchActivity, with the given app
	 * id and title.
	 */
	private static ZentaniaPersistentMiniApp miniApp(long appId, String title) {
		Context context = RuntimeEnvironment.getApplication();
		ZentaniaPersistentMiniApp miniApp = new ZentaniaPersistentMiniApp(context, SearchActivity.class);
		miniApp.appId = appId;
		miniApp.contentTitle = title;
		return miniApp;
	}

	@Test
	public void miniAppsComeBackWithAndWithoutTheirFilterList() {
		Zentania sdk = Zentania.getInstance(RuntimeEnvironment.getApplication());
		sdk.addMiniApp(miniApp(1, "plain"));
		ZentaniaPersistentMiniApp filtered = miniApp(2, "filtered");
		ZentaniaApplicationFilterList.BlackList blackList = new ZentaniaApplicationFilterList.BlackList();
		blackList.addFilter("com.example.one");
		blackList.addFilter("com.example.two");
		filtered.setFilterList(blackList);
		sdk.addMiniApp(filtered);
		ZentaniaPersistentMiniApp emptyList = miniApp(3, "empty list");
		emptyList.setFilterList(new ZentaniaApplicationFilterList.WhiteList());
		sdk.addMiniApp(emptyList);
		// the same app id replaces the stored one
		ZentaniaPersistentMiniApp plainAgain = miniApp(1, "plain again");
		plainAgain.vibrate = new long[0];
		sdk.addMiniApp(plainAgain);

		ZentaniaMiniApp[] read = sdk.getAllMiniApps();

		assertEquals(3, read.length);
		ZentaniaPersistentMiniApp plain = (ZentaniaPersistentMiniApp) read[0];
		assertEquals("plain again", plain.contentTitle);
		assertEquals(SearchActivity.class.getName(), plain.contentIntent.getComponent().getClassName());
		assertFalse(plain.hasFilter());
		assertEquals(0, plain.vibrate.length);
		ZentaniaPersistentMiniApp withFilter = (ZentaniaPersistentMiniApp) read[1];
		assertTrue(withFilter.filterList instanceof ZentaniaApplicationFilterList.BlackList);
		// The filters come back in the order they were added.
		assertEquals(Arrays.asList("com.example.one", "com.example.two"), withFilter.filterList.filters);
		// a list with no filters is not stored
		assertFalse(((ZentaniaPersistentMiniApp) read[2]).hasFilter());
	}

	/**
	 * Every write closes the database. A reader that waits for the lock while one runs must still
	 * read from an open database.
	 */
	@Test
	public void aReaderWaitingForTheLockOutlivesAWriterClosingTheDatabase() throws Exception {
		// A separate helper does the reading; the mini app is stored through Zentania so the reads
		// find app id 1.
		final ZentaniaDatabaseHelper helper = new ZentaniaDatabaseHelper(RuntimeEnvironment.getApplication());
		Zentania.getInstance(RuntimeEnvironment.getApplication()).addMiniApp(miniApp(1, "persistent"));

		// Each read runs on another thread while this thread writes: getMiniApp(1) returns app id
		// 1, and the persistent list has one entry.
		assertEquals(1, readWhileAWriteRuns(helper, () -> helper.getMiniApp(1).appId).longValue());
		assertEquals(1, readWhileAWriteRuns(helper, () -> helper.getPersistentMiniApps().size()).intValue());
	}

	/**
	 * FutureTask.get rethrows any failure of the read, wrapped in ExecutionException.
	 */
	private static <T> T readWhileAWriteRuns(ZentaniaDatabaseHelper helper, Callable<T> read) throws Exception {
		Field lockField = ZentaniaDatabaseHelper.class.getDeclaredField("LOCK");
		lockField.setAccessible(true);
		FutureTask<T> reader = new FutureTask<T>(read);
		Thread thread = new Thread(reader);
		// Holds the private static LOCK by reflection; the wait loop ends only once the reader is
		// blocked on this same monitor.
		synchronized (lockField.get(null)) {
			// getLockOwnerId reports the thread that owns the monitor the reader is blocked on, so
			// polling each millisecond until it is this thread proves the reader is waiting.
			thread.start();
			// until the reader waits for the lock that this thread holds
			while (ManagementFactory.getThreadMXBean().getThreadInfo(thread.getId()).getLockOwnerId() != Thread
					.currentThread().getId()) {
				Thread.sleep(1);
			}
			// The write runs while the reader is waiting, then the lock is released so the reader
			// can go on.
			helper.updateBadgeCount(1, 2);
		}
		return reader.get();
	}
}
