package com.zentania.sdk;

/**
 * A pop-out mini app, type 1.
 */
class ZentaniaPopOutMiniApp extends ZentaniaMiniApp {
	ZentaniaPopOutMiniApp() {
		// Type 1, pop out, in the list in ZentaniaMiniApp.
		miniAppType = 1;
	}
}
