/*
 * Wires a search panel built by SearchLayout: the keyboard's search action turns a query that is
 * not blank into an analytics event and an encoded results URL in the web view. The web view's
 * client keeps pages on the search host inside the view and hands any other link to the navigation
 * listener. It shows the spinner while a page loads. Back presses step through the web view's
 * history first.
 */
package com.zentania.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evveza.search.SearchLayout;

/**
 * A Google search panel: the typed query's results show in the web view, and links that leave
 * them go to the navigation listener.
 */
public class WSearchView extends ZentaniaFrameLayout {
	/**
	 * Only this exact host stays in the web view; any other host, a subdomain included, counts as
	 * external.
	 */
	private static final String SEARCH_HOST = "www.google.com";
	/**
	 * A query of a b ends the URL in q=a%20b, as Uri.encode escapes the space.
	 */
	private static final String SEARCH_URL = "https://" + SEARCH_HOST + "/search?q=";

	/**
	 * Opens the links that leave the search results.
	 */
	public interface INavigationListener {
		void onOpenExternalUrl(String url);
	}

	private WAnalytics mAnalytics;
	/**
	 * While this is null, external links are swallowed and open nowhere.
	 */
	private INavigationListener mNavigationListener;
	private EditText mEditText;
	private View mSpinner;
	private WebView mWebView;

	public WSearchView(Context context, WAnalytics analytics) {
		super(context);
		mAnalytics = analytics;

		// The casts below assume the named parts are an EditText and a WebView.
		SearchLayout layout = new SearchLayout(context, this);
		addView(layout);

		mEditText = (EditText) layout.findViewByName("editText");
		mSpinner = layout.findViewByName("spinner");
		mWebView = (WebView) layout.findViewByName("webView");
		View deleteBtn = layout.findViewByName("deleteBtn");
		View button = layout.findViewByName("button");

		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId != EditorInfo.IME_ACTION_SEARCH) {
					return false;
				}
				search(v.getText().toString());
				return true;
			}
		});

		// placeholder art: a grey disc marked with a cross, and the search icon
		int deleteSize = deleteBtn.getLayoutParams().width;
		// The radius is half the width, so a 40 px button gets a disc of radius 20 centred at 20,
		// 20, filling its square.
		deleteBtn.setBackgroundDrawable(new PictureDrawable(WZentaniaPictureFactory.createCircle(deleteSize,
				deleteSize, deleteSize / 2f, 0xff888888)));
		TextView cross = new TextView(context);
		cross.setText("\u00d7");
		cross.setTextColor(0xffffffff);
		cross.setGravity(Gravity.CENTER);
		((FrameLayout) deleteBtn).addView(cross);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditText.setText("");
			}
		});
		// A 48 px wide button with 8 px of padding on each side draws a 32 px icon.
		int buttonSize = WUtils.getWidthWithoutPadding(button);
		button.setBackgroundDrawable(new PictureDrawable(WZentaniaPictureFactory.createSearchIcon(buttonSize,
				buttonSize, 0xff4285f4, WUtils.convertDpToPx(3, context))));

		mSpinner.setVisibility(View.INVISIBLE);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A URL without a host gives null, which fails this test and counts as external.
				if (SEARCH_HOST.equals(Uri.parse(url).getHost())) {
					return false;
				}
				if (mNavigationListener != null) {
					mNavigationListener.onOpenExternalUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mSpinner.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mSpinner.setVisibility(View.INVISIBLE);
			}
		});
	}

	public void setNavigationListener(INavigationListener navigationListener) {
		mNavigationListener = navigationListener;
	}

	/**
	 * Loads the Google search for the query; an empty one loads nothing.
	 */
	private void search(String query) {
		// A blank query, such as three spaces, sends no analytics event either.
		if (query.trim().length() == 0) {
			return;
		}
		mAnalytics.sendEvent("Search", "Google Search", null);
		mWebView.loadUrl(SEARCH_URL + Uri.encode(query));
	}

	/**
	 * Goes back in the web view when it can.
	 */
	@Override
	public boolean onBackPressed() {
		// False leaves the press to the caller.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return false;
	}
}
