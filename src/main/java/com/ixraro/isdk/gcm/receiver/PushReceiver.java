/*
 * Receives the in-app push broadcast sent by FirebaseReceiveMsgListenerService and passes its msg
 * extra to the callback stored by GcmManager.init.
 */
package com.ixraro.isdk.gcm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixraro.isdk.core.callback.ISDKStringCallback;
import com.ixraro.isdk.core.utils.LogUtil;

public class PushReceiver extends BroadcastReceiver{

    private static PushReceiver instance = new PushReceiver();
    /**
     * Static, so every receiver instance, including ones the system creates, reaches the callback
     * set through setReceiverCallback.
     */
    private static ISDKStringCallback gcmCallback;

    public static PushReceiver getInstance() {
        if (instance == null) {
            synchronized (PushReceiver.class) {
                if (instance == null) {
                    instance = new PushReceiver();
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("PushReceiver send msg to app");
        // gcmCallback must be set before a broadcast arrives, otherwise this throws
        // NullPointerException.
        gcmCallback.finish(intent.getStringExtra("msg"));
    }

    public static void setReceiverCallback(ISDKStringCallback callback)
    {
        gcmCallback = callback;
    }
}
