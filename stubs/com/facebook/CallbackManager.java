/*
 * Stand-in for the Facebook SDK's com.facebook.CallbackManager: the app hands every activity
 * result to it; it passes the result to the login or dialog registered for that request code.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    /**
     * Returns false when nothing is registered for the request code.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
