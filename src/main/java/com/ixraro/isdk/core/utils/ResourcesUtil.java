package com.ixraro.isdk.core.utils;

import android.content.Context;

/**
 * Looks up the SDK's resources by name in the app package, so the SDK code needs no R class.
 */
public class ResourcesUtil {
	private static Context applicationContext;

	public synchronized static void init(Context context) {
		// The application context is kept instead of the caller's, so no activity is held.
		applicationContext = context.getApplicationContext();
	}

	/**
	 * init must have run. Returns 0 when the app has no string of that name.
	 */
	public static int getString(String name) {
		return applicationContext.getResources().getIdentifier(name, "string",
				applicationContext.getPackageName());
	}
}
