package com.zentania.sdk;

/**
 * A fixed ring of the last 100 log lines, each one prefixed with its time in milliseconds.
 */
class RecentLogBuffer {
	private static final int MAX_ENTRIES = 100;
	private static final Object LOCK = new Object();
	private static RecentLogBuffer instance = null;
	private String[] entries;
	private int nextIndex;

	/**
	 * Get the Singleton instance of the RecentLogBuffer This will be
	 * initialised the first time an instance is needed, and will be accessed
	 * afterwards.
	 * 
	 * @return The common instance of the structure
	 */
	static RecentLogBuffer getInstance() {
		// Only creating the instance happens under the lock. append and dump synchronize on the
		// instance itself.
		synchronized (LOCK) {
			if (instance == null) {
				instance = new RecentLogBuffer();
			}
		}
		return instance;
	}

	/**
	 * Creates a new RecentLogBuffer. This is stored statically.
	 */
	private RecentLogBuffer() {
		clear();
	}

	/**
	 * Clear the data contained in the RecentLogBuffer
	 */
	private void clear() {
		entries = new String[MAX_ENTRIES];
		nextIndex = 0;
	}

	/**
	 * Add a new string to the ring buffer. If the last position is reached,
	 * this will start overwriting its own data.
	 * 
	 * @param message
	 *            The message to store.
	 */
	synchronized void append(String message) {
		entries[nextIndex] = System.currentTimeMillis() + " " + message;
		// Once all 100 slots are filled, nextIndex points at the oldest entry, which the next
		// append overwrites.
		if (nextIndex < MAX_ENTRIES - 1) {
			nextIndex++;
		} else {
			nextIndex = 0;
		}
	}

	/**
	 * Return the buffer as a String object. This contains all the elements of
	 * the buffer concatenated with a newline, oldest first.
	 * 
	 * @return A String representation of the log buffer.
	 */
	synchronized String dump() {
		StringBuilder ret = new StringBuilder();

		boolean ok = true;
		// Starts from the oldest slot. Before the buffer has wrapped, the slot at nextIndex is
		// null, so this loop stops at once and only the second loop prints.
		for (int i = nextIndex; i < MAX_ENTRIES && ok; i++) {
			if (entries[i] == null || entries[i].length() == 0) {
				ok = false;
			} else {
				ret.append(entries[i]);
				ret.append("\n");
			}
		}

		// Then prints the newer entries, from slot 0 up to just before nextIndex.
		for (int i = 0; i <= nextIndex - 1; i++) {
			if (entries[i] == null) {
				continue;
			}

			ret.append(entries[i]);
			ret.append("\n");
		}

		return ret.toString();
	}
}
