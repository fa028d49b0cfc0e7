package com.zentania.sdk;

import java.util.Date;

/**
 * A stored mini app, with the dates kept beside it.
 */
class MiniAppRecord {
	ZentaniaMiniApp miniApp;
	/**
	 * Copied from miniApp.appId when Zentania.addMiniApp adds the app.
	 */
	long appId;
	Date dateAdded;
	Date dateLastNotified;
}
