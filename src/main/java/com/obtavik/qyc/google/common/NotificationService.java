package com.obtavik.qyc.google.common;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Counts the notifications of this app that the status bar shows now.
 */
public class NotificationService {
	private final NotificationManager notificationManager;

	public NotificationService(Context context) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Below Android 6.0 the system gives no list of shown notifications, so the count is 0 there.
	 */
	public int getCount() {
		// getActiveNotifications exists only from API 23 (Android 6.0); calling it on older
		// systems would fail, so return before it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return 0;
		}
		// The array holds only this app's notifications that are still showing.
		return notificationManager.getActiveNotifications().length;
	}
}
