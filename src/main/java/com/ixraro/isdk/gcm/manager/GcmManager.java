/*
 * Public entry point for push setup. init marks the SDK as initialized, registers the app's
 * callback with PushReceiver, then starts the Play services check and token upload; onDestroy
 * clears the flag. The Firebase services read the static isInit flag to decide whether to refresh
 * tokens and whether to deliver messages inside the app.
 */
package com.ixraro.isdk.gcm.manager;

import android.content.Context;
import android.util.Log;

import com.ixraro.isdk.core.callback.ISDKStringCallback;
import com.ixraro.isdk.gcm.helper.GcmTokenHelper;
import com.ixraro.isdk.gcm.receiver.PushReceiver;

public class GcmManager {

    private static GcmManager instance = new GcmManager();
    private static PushReceiver pushReceiver;
    public static boolean isInit;

    public static GcmManager getInstance() {
        if (instance == null) {
            synchronized (GcmManager.class) {
                if (instance == null) {
                    instance = new GcmManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, ISDKStringCallback pushCallback) {
        isInit = true;
        PushReceiver.setReceiverCallback(pushCallback);
        GcmTokenHelper.getInstance().getAndSendTokenToServer(context);
    }

    public void onPause(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onDestroy(Context context) {
        try {
            isInit = false;
        } catch (IllegalArgumentException iae) {
            Log.d("GCM", "onDestory pushReceiver exception");
        }
    }
}
