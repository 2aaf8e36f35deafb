package com.ixraro.isdk.mb.isdk_pay_new.constant.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the Play Store's "purchases updated" broadcast and tells its listener, so the app can
 * query its purchases again.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not read: any broadcast this receiver is registered for triggers the
        // listener, which must not be null.
        mListener.receivedBroadcast();
    }
}
