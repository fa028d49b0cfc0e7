package com.zentania.sdk;

/**
 * A native mini app, type 4.
 */
class NativeMiniApp extends ZentaniaMiniApp {
	NativeMiniApp() {
		// Type numbers follow the list in ZentaniaMiniApp.
		miniAppType = 4;
	}
}
