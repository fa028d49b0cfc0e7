package com.zentania.sdk;

/**
 * Base classes for the activities that mini apps start.
 */
public class ZentaniaActivities {
	/**
	 * Holds only nested classes and is never created.
	 */
	private ZentaniaActivities() {}

	/**
	 * The base of an activity that a mini app starts through its content intent.
	 */
	public static class Activity extends android.app.Activity {
	}
}
