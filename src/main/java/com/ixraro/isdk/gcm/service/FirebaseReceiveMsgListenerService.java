/*
 * Handles incoming Firebase messages. The sendId from the data payload is read first, and only
 * messages with a notification part are then shown. If the app process is in the foreground and
 * GcmManager has been initialized, the body goes to the app through a package-limited broadcast
 * that PushReceiver picks up, and a receipt is posted with the cached push token. Otherwise, or if
 * that path throws, a system notification opens the app's launch activity with the id and body as
 * extras.
 */
package com.ixraro.isdk.gcm.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ixraro.isdk.core.utils.AppInfoUtil;
import com.ixraro.isdk.core.utils.LogUtil;
import com.ixraro.isdk.gcm.constant.DeviceAndSystemInfo;
import com.ixraro.isdk.gcm.constant.QuickstartPreferences;
import com.ixraro.isdk.gcm.manager.GcmManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

public class FirebaseReceiveMsgListenerService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseReceiveMsg";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String message;
        String title;
        Log.d("isdk", "receive push message from firbase");
        // Data Message
        String message_id = "0";
        if (remoteMessage.getData().size() > 0) {

            message_id = remoteMessage.getData().get(DeviceAndSystemInfo.SendId);
        }
        //Notification Message
        if (remoteMessage.getNotification() != null) {
            message = remoteMessage.getNotification().getBody();
            title = remoteMessage.getNotification().getTitle();

            // Uses the in-app broadcast only when the app is in the foreground and the SDK is
            // initialized; otherwise falls back to a system notification.
            if (isRunningForeground() && GcmManager.isInit)
            {//send message to app
                LogUtil.d("App is Running Foreground");
                try {
                    Intent intent = new Intent("android.intent.action.ISDK_PUSH_BROADCAST");
                    // Limiting the broadcast to this package keeps the message inside the app; msg
                    // is the extra key PushReceiver reads.
                    intent.setPackage(getPackageName());
                    intent.putExtra("msg", message);
                    sendBroadcast(intent);
                    LogUtil.d("send pushMessage to app");
                    //send reply to server
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                    // This is the token cached by FirebaseTokenRegistration.getToken, or empty if
                    // none has been stored yet.
                    String pushToken = sharedPreferences.getString(QuickstartPreferences.PUSH_TOKEN, "");
                    FirebaseTokenRegistration.getInstance().sendReceiverMsgToServer(this, message_id, pushToken);
                } catch (Exception e) {
                    Log.d("isdk", "send Notification");
                    sendNotification(message_id, title, message);
                }
            } else {
                Log.d("isdk", "send Notification");
                sendNotification(message_id, title, message);
            }
        }


    }

    /**
     * Posts a notification whose tap opens the app's launch activity with the send id and body as
     * extras. Any exception here, such as the package having no launch intent, is caught and
     * logged, and nothing is shown.
     */
    private void sendNotification(String message_id, String title, String message) {
        try {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(DeviceAndSystemInfo.SendId, message_id);
            intent.putExtra("message", message);
            // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
            // PendingIntent whose extras are replaced by the latest message.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(AppInfoUtil.getIcon(this))
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The fixed id 0 means a new push replaces the notification already shown instead of
            // adding another.
            notificationManager.notify(0, notificationBuilder.build());
            Log.d("isdk", "sendNotifition from mySelf.");
        } catch (Exception e) {
            Log.d("isdk", "sendNotifition Exception.");
            e.printStackTrace();
        }
    }


    /**
     * True if this package's process is running in the foreground.
     */
    public boolean isRunningForeground() {
        // Matches only a process named exactly as the package, so the app's other processes are
        // not counted, and requires IMPORTANCE_FOREGROUND; a null process list yields false.
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null) {
            for (RunningAppProcessInfo ra : list) {
                if (ra.processName.equals(this.getPackageName())
                        && ra.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        Log.d("isdk", "FirebaseReceiveMsgListenerService is destroy");
        super.onDestroy();
    }

}
