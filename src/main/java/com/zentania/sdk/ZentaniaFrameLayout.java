package com.zentania.sdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * This class extends the FrameLayout class to allow custom back button behaviours.
 */
class ZentaniaFrameLayout extends FrameLayout {

	ZentaniaFrameLayout(Context context) {
		super(context);
	}

	/**
	 * Called when the back button is pressed.
	 * 
	 * @return True if the key press was consumed, false to allow it to be correctly propagated
	 */
	public boolean onBackPressed() {
		return false;
	}
}
