/*
 * Singleton wrapper over android.util.Log under the "MBI" tag; every call reads
 * MBIServiceManager.isDebug again, so switching it takes effect at once.
 */
package com.ixraro.isdk.mbi.log;

import android.util.Log;

import com.ixraro.isdk.mbi.manager.MBIServiceManager;

/**
 * @description MBI日志输出，仅在MBIServiceManager.isDebug为true时输出
 */
public class MBILog {
	private static final String TAG = "MBI";
	private static MBILog instance = new MBILog();

	private MBILog() {
	}

	public static MBILog getInstance() {
		return instance;
	}

	public void d(String msg) {
		if (MBIServiceManager.isDebug) {
			// String.valueOf turns a null message into the text "null".
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public void e(String msg) {
		if (MBIServiceManager.isDebug) {
			Log.e(TAG, String.valueOf(msg));
		}
	}

	/**
	 * Logs the throwable with its stack trace.
	 */
	public void e(Throwable t) {
		if (MBIServiceManager.isDebug) {
			Log.e(TAG, String.valueOf(t), t);
		}
	}
}
