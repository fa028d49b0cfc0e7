package com.zentania.sdk;

/**
 * Told once when a Tween ends.
 */
interface TweenListener {
	/**
	 * @param cancelled
	 *            True if the tween was cancelled, false if it finished
	 */
	void onTweenEnded(boolean cancelled);
}
