package com.zentania.sdk;

import android.view.animation.Interpolator;

/**
 * This class is responsible for single animations which refer to a specific property of an object. It allows to hold
 * the value of a certain property (specified from outside the class via the tweenId), and recompute it in time with an
 * interpolation algorithm. This is used to provide fluid animation to the application. Updates are driven externally,
 * since this class can't do it as it doesn't run on an independent thread. The update is performed based on the
 * internal clock, and associated to the provided interpolation function
 */
class Tween {
	protected int startValue;
	protected int endValue;
	protected int currentValue;

	protected boolean running;
	protected boolean finished;
	protected boolean restartPending;
	protected long startTime;
	protected long endTime;
	protected int duration;
	protected long lastUpdateTime;
	protected Interpolator interpolator;

	protected boolean changed;
	protected int tweenId;
	/**
	 * Gets onTweenStarted, onTweenFinished and onTweenCancelled with tweenId, but only when the
	 * tween was running.
	 */
	protected AnimationManager manager;

	/**
	 * TweenListener callbacks. Registered on a per-tween basis.
	 */
	private TweenListener listener;

	/**
	 * Build a new Tween instance
	 * 
	 * @param interpolator
	 *            The interpolation algorithm to be used
	 * @param tweenId
	 *            An identifier to reference the tween externally for Tween update oeprations
	 */
	Tween(Interpolator interpolator, int tweenId, AnimationManager manager) {
		super();
		this.interpolator = interpolator;
		this.tweenId = tweenId;
		this.manager = manager;
		changed = true;
	}

	/**
	 * Change the interpolator used for the Tween update calculations
	 */
	protected synchronized Tween setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
		return this;
	}

	/**
	 * Plan a re-sync with the tween clock.
	 */
	protected synchronized Tween scheduleRestart() {
		restartPending = true;
		return this;
	}

	/**
	 * Change the start value of the tween.
	 * 
	 * @param startValue
	 *            The new start value
	 * @return This instance for further customisation
	 */
	protected synchronized Tween setStartValue(int startValue) {
		this.startValue = startValue;
		return this;
	}

	/**
	 * Change the end value of the tween.
	 * 
	 * @param endValue
	 *            The new end value
	 * @return This instance for further customisation
	 */
	protected synchronized Tween setEndValue(int endValue) {
		this.endValue = endValue;
		return this;
	}

	/**
	 * Alter manually the value of the tween, without changing other properties
	 * 
	 * @param currentValue
	 *            The new current value
	 * @return This instance for further customisation
	 */
	protected synchronized Tween setCurrentValue(int currentValue) {
		changed |= (this.currentValue != currentValue);
		this.currentValue = currentValue;
		return this;
	}

	/**
	 * Set the tween in motion, with the provided duration. The start time is set at the synchronisation point, which is
	 * the same as the system clock
	 * 
	 * @param duration
	 *            The total duration of the animations, in milliseconds after this call
	 * @param listener
	 *            The TweenListener to be notified about the outcome of this tween operation
	 * @return This instance for further customisation
	 */
	synchronized Tween start(int duration, TweenListener listener) {
		return startAfterDelay(duration, 0, listener);
	}

	/**
	 * Set the tween in motion, with the provided duration. The start time is set later than the synchronisation point,
	 * such as to implement delayed motion or timers with a timeout.
	 * 
	 * @param duration
	 *            The total duration of the animations, in milliseconds after the start time
	 * @param delay
	 *            The offset from the synchronisation point
	 * @param listener
	 *            The TweenListener to be notified about the outcome of this tween operation
	 * @return This instance for further customisation
	 */
	synchronized Tween startAfterDelay(int duration, int delay, TweenListener listener) {
		// this behaves as a reset before restarting
		if (running) {
			finish();
		}
		this.running = true;
		this.listener = listener;
		finished = false;
		this.duration = duration;
		// With a positive delay, update leaves the value alone until startTime has been reached.
		startTime = System.currentTimeMillis() + delay;
		endTime = startTime + duration;
		manager.onTweenStarted(tweenId);
		return this;
	}

	/**
	 * Reset the tween and start it again after the given delay, with no duration and the given listener.
	 */
	synchronized Tween restart(int delay, TweenListener listener) {
		// With a duration of 0, the first update at or after startTime jumps straight to endValue
		// and ends the tween.
		reset();
		startAfterDelay(0, delay, listener);
		return this;
	}

	/**
	 * Stop the tween, notify and forget any listener and reset its parameters to default. The manager is only told
	 * when the tween was running.
	 */
	synchronized Tween cancel() {
		boolean wasRunning = running;
		if (listener != null) {
			listener.onTweenEnded(true);
			listener = null;
		}
		reset();
		if (wasRunning) {
			manager.onTweenCancelled(tweenId);
		}
		return this;
	}

	/**
	 * Finish the tween, notify and forget any listener and reset its parameters to default. The manager is only told
	 * when the tween was running.
	 */
	synchronized Tween finish() {
		boolean wasRunning = running;
		if (listener != null) {
			listener.onTweenEnded(false);
			listener = null;
		}
		reset();
		if (wasRunning) {
			manager.onTweenFinished(tweenId);
		}
		return this;
	}

	/**
	 * Turn off any running animation and reset all the paramters to the default.
	 */
	synchronized Tween reset() {
		endTime = startTime = System.currentTimeMillis();
		running = false;
		finished = true;
		restartPending = false;
		// forget the listener
		listener = null;
		return this;
	}

	/**
	 * Update the interpolated value of the tween object, based on the current time and the animation duration.
	 * 
	 * @return True if there was an update to the current value of the animation, otherwise false
	 */
	protected synchronized boolean update() {
		boolean ret = changed;
		// The start is moved to now while endTime keeps the same gap. This gives a paused tween
		// its full remaining duration again.
		if (restartPending) {
			shiftStartTime();
		}

		long now = System.currentTimeMillis();
		int newCurrentValue;

		if (startTime <= now) {
			// After the end, lastUpdateTime is at or past endTime, so later updates leave the
			// value unchanged until the next start moves endTime forward.
			if (lastUpdateTime < endTime) {
				long elapsed = now - startTime;
				if (now < endTime) {
					// interpolate between the start and end values
					float relativeTime = (float) elapsed / duration;
					float alpha = interpolator.getInterpolation(relativeTime);
					newCurrentValue = startValue + (int) (alpha * (endValue - startValue));
				} else {
					// the animation is over, brutally switch to the last value
					newCurrentValue = endValue;
					finish();
				}
				ret |= currentValue != newCurrentValue;
				currentValue = newCurrentValue;
				lastUpdateTime = now;
			}
		}

		changed = false;
		return ret;
	}

	/**
	 * Move the start time and end time for the tween to match the current reference time.
	 */
	protected synchronized void shiftStartTime() {
		long timeOffset = System.currentTimeMillis() - startTime;
		startTime += timeOffset;
		endTime += timeOffset;
		restartPending = false;
	}

	/**
	 * Log an info message.
	 */
	void logInfo(String message) {
		LogUtil.info("<32>", message);
	}
}
