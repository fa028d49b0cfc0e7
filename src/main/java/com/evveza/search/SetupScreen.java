/*
 * Lets the user switch a single floating search mini-app on or off through the Zentania SDK, and
 * choose whether it is limited by a browser filter. onCreate builds the views and then calls
 * refresh. refresh reads the enabled state from whether the SDK's mini-app list is empty, then
 * repaints the indicator, status text, button label and checkmark. Each click handler changes the
 * SDK first and calls refresh afterwards, so the cached flags follow the SDK. lastBreath attaches
 * both flags to crash reports.
 */
package com.evveza.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.bugsense.trace.ExceptionCallback;
import com.zentania.sdk.Zentania;
import com.zentania.sdk.ZentaniaApplicationFilterList;
import com.zentania.sdk.ZentaniaMiniApp;
import com.zentania.sdk.ZentaniaPersistentMiniApp;
import com.zentania.sdk.WZentaniaPictureFactory;
import com.zentania.sdk.WZentaniaSimpleButton;
import com.zentania.sdk.WUtils;

/**
 * Implementing ExceptionCallback lets BugSense call lastBreath before a crash report goes out; the
 * callback is registered in initBugSense.
 */
public class SetupScreen extends Activity implements ExceptionCallback {

	private static final boolean SHOW_BIG_V = false;

	WZentaniaSimpleButton mChkBrowser;
	Context mContext;
	Zentania mSdk;

	Handler mHandler;

	FrameLayout mMainImg;
	WZentaniaSimpleButton mMainBtn;
	TextView mMainBtnText;
	TextView mStatusText;
	View mIndicator;

	Analytics mAnalytics;

	/**
	 * Seeded in initOptions from the existing mini-app's filter and flipped by the checkbox;
	 * enableMiniApp reads it to decide whether to attach the whitelist.
	 */
	boolean mIsInBrowserMode;
	/**
	 * Written only by refresh, so it is current only if refresh runs after every add or remove;
	 * the checkbox handler relies on it to decide whether to recreate the mini-app.
	 */
	boolean mIsMiniAppEnabled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getApplicationContext();
		mHandler = new Handler();
		// mContext must be set first, since the SDK, BugSense and analytics all take the
		// application context.
		mSdk = Zentania.getInstance(mContext);

		initBugSense();

		mAnalytics = Analytics.getInstance(mContext);

		// Android requires window features to be requested before setContentView, otherwise it
		// throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.setup);

		// initUi must come before refresh, because refresh writes to mStatusText, mIndicator,
		// mMainBtnText and mChkBrowser, which initUi looks up.
		initUi();
		refresh();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mAnalytics.activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mAnalytics.activityStop(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initBugSense() {
		BugSenseHandler.initAndStartSession(getApplicationContext(), BuildConsts.BUGSENSE_ID);
		BugSenseHandler.setExceptionCallback(this);
		BugSenseHandler.addCrashExtraData("Commit id", BuildConsts.COMMIT_ID);
	}

	private void initUi() {
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		mMainBtnText = (TextView) findViewById(R.id.mainBtnText);

		LinearLayout mainContent = (LinearLayout) findViewById(R.id.mainContent);
		// The content block takes 35% of the screen height; for example, 800 px gives 280 px.
		mainContent.getLayoutParams().height = (int) (screenHeight * 0.35);

		initMainImg(screenWidth);
		initStatusLine();
		initOptions();
		initMainBtn();
		initFavicon();
	}

	private void initMainImg(int screenWidth) {
		this.mMainImg = (FrameLayout) findViewById(R.id.mainImg);
		WUtils.disableHardwareAcceleration(mMainImg);
		
		ViewGroup.LayoutParams layoutParams = this.mMainImg.getLayoutParams();

		// The square icon is 80% of the screen width; for example, 480 px gives 384 px, a stroke
		// of about 27.4 px (384/14) and a top margin of 57 px (15%).
		int size = (int) (screenWidth * 0.8);
		layoutParams.height = size;
		layoutParams.width = size;

		float strokeWidth = size / 14f;

		Picture searchIcon = WZentaniaPictureFactory.createSearchIcon(size, size, 0xFFC3C3C3, strokeWidth);

		mMainImg.setBackgroundDrawable(new PictureDrawable(searchIcon));

		/*
		 * Margin setting for the search icon background image
		 */
		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mMainImg.getLayoutParams();
		// This is the same params object resized above, cast to its margin form; the cast holds
		// only while the parent layout supplies margin-capable params.
		marginParams.setMargins(0, (int) (size * 0.15), 0, 0);

		mMainImg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				}
				return false;
			}
		});
	}

	private void initStatusLine() {
		mIndicator = findViewById(R.id.indicator);
		mStatusText = (TextView) findViewById(R.id.statusText);
		WUtils.disableHardwareAcceleration(mIndicator);
	}

	private void initFavicon() {
		FrameLayout favicon = (FrameLayout) findViewById(R.id.favicon);
		WUtils.disableHardwareAcceleration(favicon);
		
		FrameLayout faviconShadow = (FrameLayout) findViewById(R.id.faviconShadow);
		WUtils.disableHardwareAcceleration(faviconShadow);

		int width = favicon.getLayoutParams().width;
		int height = favicon.getLayoutParams().height;
		favicon.setBackgroundDrawable(new PictureDrawable(WZentaniaPictureFactory.createSearchIcon(width, height,
				0xffffffff, WUtils.convertDpToPx(2.7f, mContext))));
		faviconShadow.setBackgroundDrawable(new PictureDrawable(WZentaniaPictureFactory.createSearchIcon(width, height,
				0x44000000, WUtils.convertDpToPx(2.7f, mContext))));

		favicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void initMainBtn() {
		ViewGroup mainBtnPlaceholder = (ViewGroup) this.findViewById(R.id.mainBtn);
		mMainBtn = new WZentaniaSimpleButton(mainBtnPlaceholder, mContext);
		WUtils.moveAllChildrenToNewParent(mainBtnPlaceholder, mMainBtn);

		/*
		 * Measure the size of the main button and store it in its layout params
		 */
		ViewGroup.LayoutParams lp = mMainBtn.getLayoutParams();
		int width = lp.width;
		int height = lp.height;
		// The measured size is written back into the params, so the round-rect pictures below
		// match the size the button will actually take.
		mMainBtn.measure(width, height);
		lp.width = mMainBtn.getMeasuredWidth();
		lp.height = mMainBtn.getMeasuredHeight();

		/*
		 * Set the background both for pressed state and normal state
		 */
		mMainBtn.setDefaultBackgroundDrawable(new PictureDrawable(WZentaniaPictureFactory.createRoundRect(lp.width,
				lp.height, WUtils.convertDpToPx(5, mContext), WUtils.convertDpToPx(5, mContext), 0xffffffff)));
		mMainBtn.setPressedBackgroundDrawable(new PictureDrawable(WZentaniaPictureFactory.createRoundRect(lp.width,
				lp.height, WUtils.convertDpToPx(5, mContext), WUtils.convertDpToPx(5, mContext), 0xffe3ae20)));

		mMainBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle asks the SDK rather than mIsMiniAppEnabled, so a stale flag cannot
				// pick the wrong branch.
				if (!isMiniAppExist()) {
					mAnalytics.sendEvent("UI", "Touch", "Enable Floating Search");
					enableMiniApp();
				} else {
					mAnalytics.sendEvent("UI", "Touch", "Disable Floating Search");
					disableMiniApp();
				}

				refresh();
			}
		});
	}

	private void initOptions() {
		View chkBrowserPlaceholder = findViewById(R.id.chkBrowser);
		mChkBrowser = new WZentaniaSimpleButton(chkBrowserPlaceholder, mContext);
		WUtils.disableHardwareAcceleration(mChkBrowser);

		float rndRectRadius = WUtils.convertDpToPx(5, mContext);

		/*
		 * Checkbox init
		 */
		if (isMiniAppInBrowserMode()) {
			mIsInBrowserMode = true;
		}

		// The background is sized to the content area; CenteredPictureDrawable then centres it
		// inside the padded bounds instead of stretching it.
		int width = WUtils.getWidthWithoutPadding(mChkBrowser);
		int height = WUtils.getHeightWithoutPadding(mChkBrowser);
		mChkBrowser.setDefaultBackgroundDrawable(new CenteredPictureDrawable(WZentaniaPictureFactory.createRoundRect(
				width, height, rndRectRadius, rndRectRadius, 0xffffffff)));
		mChkBrowser.setPressedBackgroundDrawable(new CenteredPictureDrawable(WZentaniaPictureFactory.createRoundRect(
				width, height, rndRectRadius, rndRectRadius, 0xffe3ae20)));

		View browserOptionText = findViewById(R.id.textBrowserOption);
		WUtils.delegateSiblingsTouch(browserOptionText, mChkBrowser);

		mChkBrowser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag flips before the re-add below, so enableMiniApp builds the mini-app
				// with the new mode.
				mIsInBrowserMode = !mIsInBrowserMode;

				if (mIsInBrowserMode) {
					mAnalytics.sendEvent("UI", "Touch", "Enable Browser Mode");
				} else {
					mAnalytics.sendEvent("UI", "Touch", "Disable Browser Mode");
				}

				// The filter is set only when the mini-app is created, so changing mode means
				// removing it and adding it again. Removal must come first, because enableMiniApp
				// adds nothing while the list is non-empty.
				if (mIsMiniAppEnabled) {
					disableMiniApp();
					enableMiniApp();
				}

				refresh();
			}
		});
	}

	private void enableMiniApp() {
		/*
		 * Check if our mini-app exists before adding it
		 */
		if (mSdk.getAllMiniApps().length == 0) {
			ZentaniaPersistentMiniApp miniApp = new ZentaniaPersistentMiniApp(mContext, SearchActivity.class);

			/*
			 * Determine the title of the mini-app
			 */
			miniApp.contentTitle = "Search";

			/*
			 * Draw the icon to the mini-app
			 */
			int iconW = (int) WUtils.convertDpToPx(60f, mContext);
			// 60 dp in pixels, for example 120 px on a density-2 screen; the value is truncated to
			// an int.
			int iconH = (int) WUtils.convertDpToPx(60f, mContext);
			miniApp.setIcon(WUtils.convertPictureToBitmap(WZentaniaPictureFactory.createSearchIcon(iconW, iconH,
					0xFF666666, WUtils.convertDpToPx(5f, mContext), WUtils.convertDpToPx(25f, mContext))));

			/*
			 * Make the start page circle a translucent white
			 */
			miniApp.bubbleBackgroundColor = 0xCCFFFFFF;

			/*
			 * Filter list of mini-app
			 */
			if (mIsInBrowserMode) {
				// isMiniAppInBrowserMode later detects this mode through hasFilter, so the
				// checkbox state comes back after a restart.
				ZentaniaApplicationFilterList.WhiteList whiteList = new ZentaniaApplicationFilterList.WhiteList();
				whiteList.addFilter("Browser Application");
				miniApp.setFilterList(whiteList);
			}

			mSdk.addMiniApp(miniApp);
		}
	}

	private void disableMiniApp() {
		/*
		 * Check if our mini-app exists before removing it
		 */
		if (mSdk.getAllMiniApps().length != 0) {
			// This removes every mini-app the SDK holds, which is also how isMiniAppExist can
			// treat an empty list as disabled.
			mSdk.removeAllMiniApps();
		}
	}

	/**
	 * Each call queries the SDK afresh instead of using a cached flag.
	 */
	private boolean isMiniAppExist() {
		/*
		 * As we add all mini-apps or remove all mini-apps we can check the
		 * emptiness of the mini-apps list
		 */
		return mSdk.getAllMiniApps().length != 0;
	}

	/**
	 * Function that will update the layout based on the current mini-apps list
	 */
	private void refresh() {
		// This method is the only place mIsMiniAppEnabled is set, and it mirrors the SDK list at
		// the moment of the call.
		if (!isMiniAppExist()) {
			mIsMiniAppEnabled = false;

			/*
			 * Disabled state highlighted status
			 */
			setIndicatorLight(0xffff0000);
			mStatusText.setText("Disabled");
			mMainBtnText.setText("Enable Floating Search");
		} else {
			mIsMiniAppEnabled = true;

			/*
			 * Enabled state highlighted status
			 */
			setIndicatorLight(0xff00ff00);
			mStatusText.setText("Enabled");
			mMainBtnText.setText("Disable Floating Search");
		}

		/*
		 * Update the browser related checkbutton
		 */
		if (mIsInBrowserMode) {
			// The checkmark is drawn as a foreground sized to the padding-free area, matching the
			// background picture.
			int width = WUtils.getWidthWithoutPadding(mChkBrowser);
			int height = WUtils.getHeightWithoutPadding(mChkBrowser);
			mChkBrowser.setDefaultForeground(WZentaniaPictureFactory.createVIcon(width, height, 0xff000000,
					WUtils.convertDpToPx(3, mContext)));
		} else {
			// The cast selects the Drawable overload of setDefaultForeground for the null
			// argument, which clears the checkmark.
			mChkBrowser.setDefaultForeground((Drawable) null);
		}
	}

	private void setIndicatorLight(int color) {
		int width = mIndicator.getLayoutParams().width;
		int height = mIndicator.getLayoutParams().height;
		// The radius is half the width, for example 10 px for a 20 px indicator, so the circle
		// fills a square view.
		mIndicator.setBackgroundDrawable(new PictureDrawable(WZentaniaPictureFactory.createCircle(width, height,
				width / 2, color)));
	}

	private boolean isMiniAppInBrowserMode() {
		boolean isInBrowserMode = false;
		// The loop keeps only the last mini-app's answer. Because enableMiniApp adds at most one,
		// that is the single mini-app's state, and an empty list gives false.
		for (ZentaniaMiniApp miniApp : mSdk.getAllMiniApps()) {
			// Only persistent mini-apps are added here, so the cast is safe
			isInBrowserMode = ((ZentaniaPersistentMiniApp) miniApp).hasFilter();
		}

		return isInBrowserMode;
	}

	class CenteredPictureDrawable extends PictureDrawable {
		public CenteredPictureDrawable(Picture picture) {
			super(picture);
		}

		@Override
		public void draw(Canvas canvas) {
			Picture pic = this.getPicture();

			if (pic != null) {
				Rect bounds = getBounds();

				// Saving and restoring the canvas keeps the clip and the translation from
				// affecting later drawing on the same canvas.
				canvas.save();
				canvas.clipRect(bounds);

				// This centres the picture in the bounds. For example, left 10, bounds width 100
				// and picture width 80 give tx = 10 + 10 = 20. A larger picture gives a negative
				// offset, and the clip above keeps it inside the bounds.
				int tx = bounds.left + (bounds.width() - pic.getWidth()) / 2;
				int ty = bounds.top + (bounds.height() - pic.getHeight()) / 2;

				canvas.translate(tx, ty);
				canvas.drawPicture(pic);
				canvas.restore();
			}
		}
	}

	@Override
	public void lastBreath(Exception e) {
		// BugSense invokes this just before sending a crash report, so data added here is attached
		// to that report.
		Log.d("FloatingSearch", "last breath");

		//
		// Add extra data to the exception report
		//
		BugSenseHandler.addCrashExtraData("Zentania Version", "0.9.4.218");
		// The flags hold their last values from the click handlers and refresh, which records the
		// UI state at crash time.
		BugSenseHandler.addCrashExtraData("Browser Mode Enabled", String.valueOf(mIsInBrowserMode));
		BugSenseHandler.addCrashExtraData("Mini App enabled", String.valueOf(mIsMiniAppEnabled));
	}
}
