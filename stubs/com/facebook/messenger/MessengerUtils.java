/*
 * Stand-in for the Messenger SDK's com.facebook.messenger.MessengerUtils: shareToMessenger starts
 * the Messenger share screen for result with the caller's request code: action
 * "com.facebook.messenger.SHARE", data and type = the content URI and MIME type, also as string
 * extras "uri" and "mime_type". Its result goes back to the caller's onActivityResult.
 */
package com.facebook.messenger;

import android.app.Activity;
import android.content.Intent;

public class MessengerUtils {
    /**
     * Unlike the SDK, never checks that Messenger is installed.
     */
    public static void shareToMessenger(Activity activity, int requestCode, ShareToMessengerParams params) {
        activity.startActivityForResult(new Intent("com.facebook.messenger.SHARE")
                .setDataAndType(params.uri, params.mimeType)
                .putExtra("uri", String.valueOf(params.uri))
                .putExtra("mime_type", params.mimeType), requestCode);
    }
}
