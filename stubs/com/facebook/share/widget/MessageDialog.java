/*
 * Stand-in for the Facebook SDK's com.facebook.share.widget.MessageDialog: shares a link to
 * Messenger. show starts the Messenger screen for result: action "com.facebook.MESSAGE_DIALOG",
 * request code 64208, the ShareLinkContent's extras; its result is read as ShareDialogBase says
 * ("postId", "error").
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.internal.ShareDialogBase;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

import java.util.Collections;
import java.util.List;

public final class MessageDialog extends ShareDialogBase {
    private static final List<Class<? extends ShareContent>> SHOWS = Collections.<Class<? extends ShareContent>>singletonList(ShareLinkContent.class);

    public MessageDialog(Activity activity) {
        super(activity, CallbackManagerImpl.MESSAGE, "com.facebook.MESSAGE_DIALOG", SHOWS);
    }

    /**
     * Unlike the SDK, ignores whether Messenger is installed.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return SHOWS.contains(contentType);
    }
}
