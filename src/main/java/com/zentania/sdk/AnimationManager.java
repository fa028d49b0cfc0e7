package com.zentania.sdk;

/**
 * Told by each Tween, through its tweenId, when it starts, finishes or is cancelled.
 */
interface AnimationManager {
	/**
	 * Each call names the tween by the id it carries.
	 */
	void onTweenStarted(int tweenId);

	void onTweenFinished(int tweenId);

	void onTweenCancelled(int tweenId);
}
