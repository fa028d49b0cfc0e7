/*
 * Constants read when SearchActivity sets up BugSense crash reporting.
 */
package com.evveza.search;

class BuildConsts {
	private BuildConsts() {} // can't instantiate
	
	static final String COMMIT_ID = "6f79b6a381fe511ff88fb779fcc320a812a9c4cc";
	
	
	static final String BUGSENSE_ID = "YOUR_BUGSENSE_API_KEY";
}
