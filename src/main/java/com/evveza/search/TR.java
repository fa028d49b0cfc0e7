package com.evveza.search;

import java.util.Hashtable;

class TR {
	public static Hashtable<String, Integer> id = new Hashtable<String, Integer>();

	/**
	 * Shares the counter with putId, so ids from either method never collide. The first id is
	 * 0xf001.
	 */
	public static int generateViewId() {
		/*
		 * Each generated view gets the next id in sequence
		 */
		return ++sCurrentId;
	}

	private static int sCurrentId = 0xf000;

	/**
	 * Returns the id already stored for the string, or else assigns the next id in the sequence.
	 */
	public static int putId(String idString) {
		Integer id = TR.id.get(idString);
		if (id == null) {
			id = ++sCurrentId;
		}

		TR.id.put(idString, id);
		return id;
	}
}
