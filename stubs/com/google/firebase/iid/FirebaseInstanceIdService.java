/*
 * Stand-in for Firebase's token refresh service (com.google.firebase.iid.FirebaseInstanceIdService):
 * a Service whose onTokenRefresh the host calls when the push token is to be refreshed.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseInstanceIdService extends Service {

    public abstract void onTokenRefresh();

    /** Started, not bound. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
