/*
 * Stand-in for the Facebook SDK's com.facebook.internal.FacebookDialogBase: show starts the
 * dialog's screen for result (its action and request code, the content as string extras); the
 * result reaches the callback registered last through CallbackManagerImpl.deliver. Content that
 * cannot be shown goes to that callback's onError without a screen.
 */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
    private final Activity activity;
    private final int requestCode;
    private final String action;
    private volatile FacebookCallback<RESULT> callback;
    private volatile CONTENT shown;

    protected FacebookDialogBase(Activity activity, int requestCode, String action) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.action = action;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                CallbackManagerImpl.deliver(resultCode, data, callback, d -> result(shown, d));
            }
        });
    }

    public void show(CONTENT content) {
        Intent intent = new Intent(action);
        try {
            describe(content, intent);
        } catch (FacebookException e) {
            callback.onError(e);
            return;
        }
        shown = content;
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Puts the content in the screen's intent; throws FacebookException when it cannot be shown.
     */
    protected abstract void describe(CONTENT content, Intent intent);

    /**
     * Reads the answer to the shown content from the screen's result.
     */
    protected abstract RESULT result(CONTENT content, Intent data);
}
