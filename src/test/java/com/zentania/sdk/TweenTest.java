/*
 * Checks that a tween whose function returns its input reaches its end value of 10 on one update.
 * It also checks the order of notices: the manager's start, then the end listener told it was not
 * cancelled, then the manager's finish.
 */
package com.zentania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TweenTest {

	@Test
	public void aTweenThatReachesItsEndFinishes() {
		final List<String> told = new ArrayList<String>();
		AnimationManager manager = new AnimationManager() {
			public void onTweenStarted(int tweenId) {
				told.add("started " + tweenId);
			}

			public void onTweenFinished(int tweenId) {
				told.add("finished " + tweenId);
			}

			public void onTweenCancelled(int tweenId) {
				told.add("cancelled " + tweenId);
			}
		};
		// The 7 is the id that every manager callback receives, as the expected notices show.
		Tween tween = new Tween(t -> t, 7, manager).setEndValue(10);
		tween.start(0, cancelled -> told.add("ended, cancelled " + cancelled));

		// After this single update, currentValue equals the end value exactly.
		assertTrue(tween.update());

		assertEquals(10, tween.currentValue);
		assertEquals(Arrays.asList("started 7", "ended, cancelled false", "finished 7"), told);
	}
}
