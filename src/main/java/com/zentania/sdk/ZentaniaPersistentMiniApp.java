package com.zentania.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * A mini app that stays until it is removed, opening an activity of the app.
 */
public class ZentaniaPersistentMiniApp extends ZentaniaMiniApp {

	ZentaniaPersistentMiniApp() {
		miniAppType = 3;
	}

	/**
	 * A mini app that opens the given activity of the app.
	 */
	public ZentaniaPersistentMiniApp(Context context, Class<?> activityClass) {
		// this() sets type 3 first.
		this();
		className = activityClass.getName();
		packageName = context.getPackageName();
		// An explicit intent to the given activity class.
		contentIntent = new Intent(context, activityClass);
	}

	public void setIcon(Bitmap icon) {
		// Stored as PNG bytes; the bitmap itself is not kept.
		this.icon = LogUtil.bitmapToBytes(icon);
	}

	public void setFilterList(ZentaniaApplicationFilterList filterList) {
		this.filterList = filterList;
	}

	public boolean hasFilter() {
		return filterList != null;
	}
}
