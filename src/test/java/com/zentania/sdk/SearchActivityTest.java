/*
 * Exercises the search activity under Robolectric after starting it from the content intent of the
 * mini app that the setup screen stores. Before each test, the Zentania singleton is reset and the
 * setup screen's main button is clicked. SearchActivity is then launched with the stored mini
 * app's intent, and its edit text and web view are pulled out of the SearchLayout by name. The
 * tests call the web view client's callbacks through its shadow and check loaded URLs, spinner
 * visibility, started intents, logged analytics hits and back handling.
 */
package com.zentania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.evveza.search.R;
import com.evveza.search.SearchActivity;
import com.evveza.search.SearchLayout;
import com.evveza.search.SetupScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private SearchActivity activity;
	private SearchLayout layout;
	private EditText editText;
	private WebView webView;

	/**
	 * Starts the search panel as the Zentania engine does, from the content intent of the mini app
	 * that the setup screen stores.
	 */
	@Before
	public void startFromStoredMiniApp() throws Exception {
		// Resets the Zentania singleton, which lives in a static field that Robolectric keeps
		// between tests.
		SetupScreenTest.newProcess();
		SetupScreen setup = Robolectric.buildActivity(SetupScreen.class).setup().get();
		// Enabling floating search stores a mini app whose content intent targets SearchActivity,
		// as SetupScreenTest checks.
		setup.findViewById(R.id.mainBtn).performClick();
		Intent contentIntent = SetupScreenTest.stored()[0].contentIntent;

		activity = Robolectric.buildActivity(SearchActivity.class, contentIntent).setup().get();
		// The content frame's first child is a view group whose first child is the SearchLayout;
		// if that nesting changes, these casts throw ClassCastException.
		ViewGroup searchView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		layout = (SearchLayout) searchView.getChildAt(0);
		editText = (EditText) layout.findViewByName("editText");
		webView = (WebView) layout.findViewByName("webView");
	}

	/**
	 * Fires the IME search action after setting the text, so the query goes through the same
	 * editor-action path as a keyboard's search key.
	 */
	private void search(String query) {
		editText.setText(query);
		editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void searchesGoogleAndOpensResultsOutside() {
		search("floating bubbles");

		ShadowWebView web = shadowOf(webView);
		// Spaces in the query are encoded as %20, not '+', so "floating bubbles" becomes
		// floating%20bubbles.
		assertEquals("https://www.google.com/search?q=floating%20bubbles", web.getLastLoadedUrl());
		// The search also logs an analytics event of category Search.
		assertTrue(SetupScreenTest.lastHit().contains("&ec=Search"));
		View spinner = layout.findViewByName("spinner");
		// The shadow web view loads no page, so the client's callbacks are called by hand; the
		// spinner is VISIBLE while loading and INVISIBLE, not GONE, afterwards.
		web.getWebViewClient().onPageStarted(webView, web.getLastLoadedUrl(), null);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
		assertEquals(View.INVISIBLE, spinner.getVisibility());

		// A link to the Google search page stays in the web view (false), while a link to any
		// other host is handled (true) by starting an ACTION_VIEW intent.
		assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.google.com/search?q=next"));
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/page"));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse("https://example.com/page"), opened.getData());
		// The intent carries the app's package as EXTRA_APPLICATION_ID.
		assertEquals("com.evveza.search", opened.getStringExtra(Browser.EXTRA_APPLICATION_ID));

		layout.findViewByName("deleteBtn").performClick();
		assertEquals("", editText.getText().toString());
	}

	@Test
	public void emptyQueryLoadsNothing() {
		// A query made only of spaces counts as empty, so nothing is loaded and getLastLoadedUrl
		// stays null.
		search("  ");

		assertNull(shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void linkThatNoAppOpensSendsErrorEvent() {
		// With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
		// matches an intent, as with the web link below.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/page");

		String hit = SetupScreenTest.lastHit();
		// The hit doubles as the assertion message, so a failure prints the whole logged hit; the
		// failure is reported as an Error event labelled with the intent's action.
		assertTrue(hit, hit.contains("&ec=Error") && hit.contains("&ea=Started activity not found")
				&& hit.contains("&el=" + Intent.ACTION_VIEW));
	}

	@Test
	public void backGoesBackInTheWebViewWhenItCanElseMovesTheTaskBack() {
		// With history, back calls goBack once and keeps the task; without history, the count
		// stays at 1 and the task moves back instead.
		shadowOf(webView).setCanGoBack(true);
		activity.onBackPressed();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(shadowOf(activity).isTaskMovedToBack());

		shadowOf(webView).setCanGoBack(false);
		activity.onBackPressed();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}
}
