package com.zentania.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Date;

/**
 * A mini app that the Zentania engine shows as a floating bubble. The type tells the kind: 1 pop
 * out, 2 notification, 3 persistent, 4 native, 5 built, 6 home.
 */
public class ZentaniaMiniApp {
	long appId;
	String className;
	String packageName;
	byte[] icon;
	Bundle appData;
	Intent contentIntent;
	/**
	 * Set by each subclass constructor; 0 when built directly.
	 */
	int miniAppType;
	int notificationBadgeNumber;
	int notificationId;
	public int bubbleBackgroundColor;
	int ledArgb;
	int ledOffMs;
	int ledOnMs;
	public CharSequence contentTitle;
	CharSequence contentText;
	CharSequence notificationText;
	Date when;
	Uri sound;
	long[] vibrate;
	boolean visibleOnFullScreen;
	boolean dismissible;
	AppFilterList filterList;

	ZentaniaMiniApp() {
	}

	/**
	 * A copy of another mini app.
	 */
	ZentaniaMiniApp(ZentaniaMiniApp src) {
		// A shallow copy: icon, appData, contentIntent, vibrate, filterList and the other object
		// fields are shared with the source.
		appId = src.appId;
		className = src.className;
		packageName = src.packageName;
		icon = src.icon;
		appData = src.appData;
		contentIntent = src.contentIntent;
		miniAppType = src.miniAppType;
		notificationBadgeNumber = src.notificationBadgeNumber;
		notificationId = src.notificationId;
		bubbleBackgroundColor = src.bubbleBackgroundColor;
		ledArgb = src.ledArgb;
		ledOffMs = src.ledOffMs;
		ledOnMs = src.ledOnMs;
		contentTitle = src.contentTitle;
		contentText = src.contentText;
		notificationText = src.notificationText;
		when = src.when;
		sound = src.sound;
		vibrate = src.vibrate;
		visibleOnFullScreen = src.visibleOnFullScreen;
		dismissible = src.dismissible;
		filterList = src.filterList;
	}
}
