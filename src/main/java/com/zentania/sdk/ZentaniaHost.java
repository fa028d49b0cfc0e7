package com.zentania.sdk;

import android.app.Dialog;

/**
 * This interface allows the interaction of the engine with the Activity in which it has been embedded.
 */
interface ZentaniaHost {
	/**
	 * Get the Zentania Application id.
	 * 
	 * @return The Zentania application id
	 */
	long getZentaniaAppId();

	/**
	 * Determine if the activity was started after a Zentania MiniApp action
	 * 
	 * @return If true if the Host has been started with a Zentania MiniApp triggered event
	 */
	boolean isStartedByZentania();

	/**
	 * This function applies the settings needed by Zentania to the dialog
	 * passed in input.
	 * 
	 * @param dialog
	 *            The dialog to make Zentania compatible
	 */
	void makeDialogZentaniaCompatible(Dialog dialog);
}
