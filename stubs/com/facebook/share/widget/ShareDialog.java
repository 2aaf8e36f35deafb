/*
 * Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog: shows link and photo
 * shares. show starts the share screen for result: action "com.facebook.SHARE_DIALOG", request
 * code 64207, the content's extras (see ShareLinkContent, SharePhotoContent); its result is read
 * as ShareDialogBase says ("postId", "error").
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.internal.ShareDialogBase;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

import java.util.Arrays;
import java.util.List;

public final class ShareDialog extends ShareDialogBase {
    private static final List<Class<? extends ShareContent>> SHOWS = Arrays.asList(ShareLinkContent.class, SharePhotoContent.class);

    public ShareDialog(Activity activity) {
        super(activity, CallbackManagerImpl.SHARE, "com.facebook.SHARE_DIALOG", SHOWS);
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return SHOWS.contains(contentType);
    }
}
