package com.zentania.sdk;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A mini app of type 5 for the calling package, which keeps its icon as an array of bytes.
 */
class ZentaniaMiniAppBuilder extends ZentaniaMiniApp {
	byte[] iconBytes = null;

	long sourceId;

	/**
	 * Create a mini app for the calling package with an id and a content title.
	 * 
	 * @param zentaniaAppId
	 *            The identifier of the mini app.
	 * @param contentTitle
	 *            The content title for the mini app.
	 */
	ZentaniaMiniAppBuilder(Context context, long zentaniaAppId, String contentTitle) {
		super();
		appId = zentaniaAppId;
		packageName = context.getPackageName();
		miniAppType = 5;
		this.contentTitle = contentTitle;
		dismissible = false;
		// 0 is the default source id for mini apps made through this constructor.
		sourceId = 0;
	}

	/**
	 * Create a new one basing on a previous instance.
	 * 
	 * @param miniApp
	 *            The instance to clone.
	 */
	ZentaniaMiniAppBuilder(ZentaniaMiniAppBuilder miniApp) {
		super(miniApp);
		iconBytes = miniApp.iconBytes;
		sourceId = miniApp.sourceId;
	}

	/**
	 * Set the icon of this mini app from a bitmap
	 * 
	 * @param icon
	 *            The application icon
	 * @return This instance
	 */
	public ZentaniaMiniApp setIconBitmap(Bitmap icon) {
		return setIconBytes(LogUtil.bitmapToBytes(icon));
	}

	/**
	 * Set the icon of this mini app with an array of bytes
	 * 
	 * @param iconBytes
	 *            The application icon represented as an array of bytes
	 * @return This instance
	 */
	public ZentaniaMiniApp setIconBytes(byte[] iconBytes) {
		this.iconBytes = iconBytes;
		return this;
	}
}
