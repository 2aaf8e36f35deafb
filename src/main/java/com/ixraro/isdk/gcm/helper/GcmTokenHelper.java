/*
 * Gates push setup on Google Play services being available. getAndSendTokenToServer asks
 * GoogleApiAvailability for the device status. Only on success does it hand off to
 * FirebaseTokenRegistration to fetch, upload and cache the token; otherwise it logs and stops.
 * When the user can resolve the problem, an error dialog is shown over the given context, which
 * must then be an Activity.
 */
package com.ixraro.isdk.gcm.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.ixraro.isdk.core.utils.LogUtil;
import com.ixraro.isdk.gcm.constant.QuickstartPreferences;
import com.ixraro.isdk.gcm.service.FirebaseTokenRegistration;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GcmTokenHelper {

    private static GcmTokenHelper instance = new GcmTokenHelper();

    public static GcmTokenHelper getInstance() {
        if (instance == null) {
            synchronized (GcmTokenHelper.class) {
                if (instance == null) {
                    instance = new GcmTokenHelper();
                }
            }
        }
        return instance;
    }

    public void getAndSendTokenToServer(Context mContext) {
        LogUtil.d("start check Device");
        boolean isCheckSuccess = checkPlayServices(mContext);
        if (isCheckSuccess) {
            LogUtil.d("Device is ok and start get token");
            FirebaseTokenRegistration.getInstance().getToken(mContext);
        } else {
            LogUtil.d("Device doesn't support push");
        }

    }

    /**
     *              手机设备支持push
     */
    private boolean checkPlayServices(Context mContext) {
        boolean isSupport = true;
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int result = api.isGooglePlayServicesAvailable(mContext);
        if (result != ConnectionResult.SUCCESS) {
            if (api.isUserResolvableError(result)) {
                LogUtil.d("device is not support gcm");
                // The cast requires mContext to be an Activity here; an application or service
                // context would throw ClassCastException before the dialog is built.
                Dialog dialog = api.getErrorDialog((Activity) mContext, result,
                        QuickstartPreferences.PLAY_SERVICES_RESOLUTION_REQUEST);
                dialog.show();
                isSupport = false;
            } else {
                // An error the user cannot resolve returns false without showing any dialog.
                isSupport = false;
                LogUtil.d("device is not support gcm");
            }
        } else {
            LogUtil.d("device is support gcm");
        }
        return isSupport;
    }

}
