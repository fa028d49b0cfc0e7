/*
 * Stand-in for BugSense (com.bugsense.trace), which no registry serves: only the members this app
 * calls.
 */
package com.bugsense.trace;

/**
 * Told of a crash just before its report is made.
 */
public interface ExceptionCallback {
	void lastBreath(Exception e);
}
