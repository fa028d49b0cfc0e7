/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry
 * serves: only the members this app calls.
 */
package com.google.analytics.tracking.android;

/**
 * Names of the hit fields.
 */
public class Fields {
	private Fields() {}

	/**
	 * The hit key of the custom dimension with the given index, "&cd" followed by the index.
	 */
	public static String customDimension(int index) {
		return "&cd" + index;
	}
}
