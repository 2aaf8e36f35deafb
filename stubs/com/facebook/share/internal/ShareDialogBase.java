/*
 * Stand-in for the share part of the Facebook SDK's dialogs (com.facebook.share.internal): a
 * dialog that shows the ShareContent types it lists, its content as the content's extras; its
 * result (RESULT_CANCELED = cancel) gives Sharer.Result with the "postId" extra (null when
 * none), an "error" extra is an error.
 */
package com.facebook.share.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookException;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.List;

public abstract class ShareDialogBase extends FacebookDialogBase<ShareContent, Sharer.Result> {
    private final List<Class<? extends ShareContent>> shows;

    protected ShareDialogBase(Activity activity, int requestCode, String action, List<Class<? extends ShareContent>> shows) {
        super(activity, requestCode, action);
        this.shows = shows;
    }

    @Override
    protected void describe(ShareContent content, Intent intent) {
        if (!shows.contains(content.getClass())) {
            throw new FacebookException(getClass().getSimpleName() + " cannot show " + content.getClass().getSimpleName());
        }
        content.describe(intent);
    }

    @Override
    protected Sharer.Result result(ShareContent content, Intent data) {
        return new Sharer.Result(data.getStringExtra("postId"));
    }
}
