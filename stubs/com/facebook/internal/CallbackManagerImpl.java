/*
 * Stand-in for the Facebook SDK's com.facebook.internal.CallbackManagerImpl: maps the request
 * codes of the login and dialog screens (login 64206, share 64207, Messenger 64208, game request
 * 64215) to the handler registered last for each, and turns a screen's result into the
 * FacebookCallback call: RESULT_OK with an "error" string extra -> onError(error); RESULT_OK
 * without data -> onError; any other result code -> onCancel; else onSuccess with what the
 * screen's parser reads from the extras (a FacebookException from it -> onError).
 */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class CallbackManagerImpl implements CallbackManager {
    public static final int LOGIN = 0xface;
    public static final int SHARE = LOGIN + 1;
    public static final int MESSAGE = LOGIN + 2;
    public static final int GAME_REQUEST = LOGIN + 9;

    /** What one screen does with its result. */
    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new ConcurrentHashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }

    public static <R> void deliver(int resultCode, Intent data, FacebookCallback<R> callback, Function<Intent, R> parser) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        R result;
        try {
            if (data == null || data.getStringExtra("error") != null) {
                throw new FacebookException(data == null ? "The screen gave no result" : data.getStringExtra("error"));
            }
            result = parser.apply(data);
        } catch (FacebookException e) {
            callback.onError(e);
            return;
        }
        callback.onSuccess(result);
    }
}
