package com.zentania.sdk;

import android.view.Menu;

/**
 * Interface to control the behaviour of the button menu.
 */
interface MenuController {

	/**
	 * Prepare the given menu.
	 */
	boolean prepareMenu(Menu menu);

	/**
	 * Switch the menu's full screen mode.
	 */
	boolean setFullScreen(boolean fullScreen);

	/**
	 * Close the menu.
	 */
	void dismiss();

}
