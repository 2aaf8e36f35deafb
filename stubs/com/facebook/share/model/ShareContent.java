/*
 * Stand-in for the Facebook SDK's com.facebook.share.model.ShareContent: what a share dialog is
 * shown; describe puts it in the dialog's intent as string extras.
 */
package com.facebook.share.model;

import android.content.Intent;

public abstract class ShareContent {
    /**
     * Throws FacebookException when the content cannot be shared.
     */
    public abstract void describe(Intent intent);
}
