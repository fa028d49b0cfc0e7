package com.zentania.sdk;

/**
 * A notification mini app, type 2.
 */
class ZentaniaNotificationMiniApp extends ZentaniaMiniApp {
	ZentaniaNotificationMiniApp() {
		// Type 2, notification, in the list in ZentaniaMiniApp.
		miniAppType = 2;
	}
}
