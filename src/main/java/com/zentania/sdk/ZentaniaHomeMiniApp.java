package com.zentania.sdk;

/**
 * A home mini app, type 6.
 */
class ZentaniaHomeMiniApp extends ZentaniaMiniApp {
	ZentaniaHomeMiniApp() {
		// Type 6, home, in the list in ZentaniaMiniApp.
		miniAppType = 6;
	}
}
