// Stand-in for Tencent Bugly's CrashReport: the crash-report service cannot be reached here, so
// init only keeps the app id and logs it.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static String appId;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
        Log.i("CrashReport", "crash reporting for " + appId + " in " + context.getPackageName()
                + (isDebug ? " (debug)" : ""));
    }
}
