/*
 * Writes tagged logcat messages only when the debug meta-data is "1", prefixing each with the
 * caller's thread id, file and line. Each public method checks debug mode and delegates to a
 * private writer for its level, which asks getFunName for the first stack frame outside LogUtil.
 * Every call reads meta-data through AppInfoUtil, so AppInfoUtil.init must have run first. The
 * methods are synchronized on the class, so log calls from different threads run one at a time.
 */
package com.ixraro.isdk.core.utils;

import android.util.Log;

import com.ixraro.isdk.core.constant.AppInfoConstants;

public class LogUtil {

	private static String TAG = "com.ixraro.isdk";

	private static void debug(Object message) {
		String fun = getFunName();
		if (fun == null) {
			// message must not be null here; only error(Object) checks for null.
			fun = message.toString();
		} else {
			fun += ":" + message.toString();
		}
		Log.d(TAG, "ISDK:" + fun);
	}

	private static void error(Exception e) {
		Log.e(TAG, "ISDK:", e);
	}

	private static void error(Object message) {
		// A null message logs nothing.
		if (message != null) {
			String fun = getFunName();
			if (fun == null) {
				fun = message.toString();
			} else {
				fun += ":" + message.toString();
			}
			Log.e(TAG, "ISDK:" + fun);
		}
	}

	private static void verbose(Object message) {
		String fun = getFunName();
		if (fun == null) {
			fun = message.toString();
		} else {
			fun += ":" + message.toString();
		}
		Log.v(TAG, "ISDK:" + fun);
	}

	private static void warn(Object message) {
		String fun = getFunName();
		if (fun == null) {
			fun = message.toString();
		} else {
			fun += ":" + message.toString();
		}
		Log.w(TAG, "ISDK:" + fun);
	}

	private static void info(Object message) {
		String fun = getFunName();
		if (fun == null) {
			fun = message.toString();
		} else {
			fun += ":" + message.toString();
		}
		Log.i(TAG, "ISDK:" + fun);
	}

	/**
	 * Walks the stack from the top, skipping native frames, Thread frames and LogUtil frames. The
	 * first other frame is the caller, giving for example [12:HttpUtil.java:642] on thread 12.
	 * Returns null if every frame is skipped.
	 */
	private static String getFunName() {
		String ret = null;
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();

		if (sts != null) {
			StackTraceElement st = null;
			int msize = sts.length;
			for (int i = 0; i < msize; i++) {
				st = sts[i];

				if (st.isNativeMethod()) {
					continue;
				}

				if (st.getClassName().equals(Thread.class.getName())) {
					continue;
				}

				if (st.getClassName().equals(LogUtil.class.getName())) {
					continue;
				} else {
					ret = "[" + Thread.currentThread().getId() + ":"
							+ st.getFileName() + ":" + st.getLineNumber() + "]";
					break;
				}
			}
		}
		return ret;
	}

	public synchronized static void d(Object message) {
		if (AppInfoConstants.DEBUG_MODE
				.equals(AppInfoUtil.getDebugMode())) {
			LogUtil.debug(message);
		}
	}

	public synchronized static void e(Exception e) {
		if (AppInfoConstants.DEBUG_MODE
				.equals(AppInfoUtil.getDebugMode())) {
			LogUtil.error(e);
		}
	}

	public synchronized static void e(Object message) {
		if (AppInfoConstants.DEBUG_MODE
				.equals(AppInfoUtil.getDebugMode())) {
			LogUtil.error(message);
		}
	}

	public synchronized static void i(Object message) {
		if (AppInfoConstants.DEBUG_MODE
				.equals(AppInfoUtil.getDebugMode())) {
			LogUtil.info(message);
		}
	}

	public synchronized static void v(Object message) {
		if (AppInfoConstants.DEBUG_MODE
				.equals(AppInfoUtil.getDebugMode())) {
			LogUtil.verbose(message);
		}
	}

	public synchronized static void w(Object message) {
		if (AppInfoConstants.DEBUG_MODE
				.equals(AppInfoUtil.getDebugMode())) {
			LogUtil.warn(message);
		}
	}
}
