/*
 * Runs the SDK's setup and answers permission checks against the stored context. init initialises
 * AppInfoUtil and ResourcesUtil and records the context. CheckUtil calls init again until
 * initFinished is true.
 */
package com.ixraro.isdk.core.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

public class InitUtil {
	/**
	 * init(Context) sets this only when releaseType is already 0 or more, which needs an earlier
	 * init(Context, Bundle). Otherwise each checkInit(Context) runs init again.
	 */
	private static boolean initFinished = false;
	private static Context initContext;

	public static boolean isInitFinished() {
		return initFinished;
	}

	public synchronized static void init(Context context) {
		AppInfoUtil.init(context);
		ResourcesUtil.init(context);

		// Kept as passed, unlike AppInfoUtil, which keeps the application context.
		initContext = context;

		if (AppInfoUtil.getReleaseType() >= 0) {
			initFinished = true;
		}
		LogUtil.d("InitUtil init:Init Finished");

	}

	public synchronized static void init(Context context, Bundle data) {
		AppInfoUtil.init(context, data);
		ResourcesUtil.init(context);

		initFinished = true;
		initContext = context;
		LogUtil.d("InitUtil init:Init Finished");
	}

	/**
	 * @return true if any of the permissions is not granted
	 */
	public static boolean checkPermissions(String[] permissions) {
		// An empty array returns false; the loop stops at the first denied permission.
		boolean permissionDenied = false;
		LogUtil.d("checkPermissions");
		for (String permission : permissions) {
			if (!checkPermission(permission)) {
				Log.d("ISDKPermission : "
						, ("premission denied: " + permission));
				permissionDenied = true;
				break;
			}
		}
		return permissionDenied;
	}

	public static boolean checkPermission(String permission) {
		boolean ret = true;
		// With no stored context, the permission counts as granted.
		if (initContext!=null){
			if (ContextCompat.checkSelfPermission(initContext, permission) != PackageManager.PERMISSION_GRANTED) {
				ret = false;
			}
		}else {
			Log.d("ISDKPermission : "
					, "check permission context is null");
		}
		return ret;
	}

	public static void showToast(String message) {
		// Needs init to have run so that initContext is set.
		Toast.makeText(initContext, message, Toast.LENGTH_LONG).show();
	}

	private static void requestPermissions(Context context) {
		String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		int requestCode = 3;
		// Throws ClassCastException unless context is an Activity; the result is reported under
		// request code 3.
		ActivityCompat.requestPermissions((Activity) context, permissions,
				requestCode);
	}
}
