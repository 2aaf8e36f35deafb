/*
 * On a Firebase token refresh, re-runs the receipt flush, token retrieval and upload, but only
 * after GcmManager.init has set isInit.
 */
package com.ixraro.isdk.gcm.service;

import com.ixraro.isdk.gcm.manager.GcmManager;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDListenerService extends FirebaseInstanceIdService{

    @Override
    public void onTokenRefresh() {
        if (GcmManager.isInit)
            FirebaseTokenRegistration.getInstance().getToken(FirebaseInstanceIDListenerService.this);
    }
}
