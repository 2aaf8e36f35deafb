/*
 * Runs InitUtil.init only while InitUtil reports setup unfinished, and passes the Bundle on when
 * one is given.
 */
package com.ixraro.isdk.core.utils;

import android.content.Context;
import android.os.Bundle;

public class CheckUtil {

	public static void checkInit(Context context) {
		if (!InitUtil.isInitFinished()) {
			InitUtil.init(context);
		}
	}

	public static void checkInit(Context context, Bundle data) {
		if (!InitUtil.isInitFinished()) {
			InitUtil.init(context, data);
		}
	}
}
