/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId): hands out the
 * push token of this install. The token is made once, at random, and kept in the app's
 * preferences file "com.google.firebase.iid", so every later call and start gives the same one.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * The token of this install; the app is the process's Application, as Firebase's own init
     * provider finds it.
     */
    public synchronized String getToken() {
        Context app = ActivityThread.currentApplication();
        SharedPreferences sp = app.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        // Never null here; the real getToken can give null before registration.
        String token = sp.getString("token", null);
        if (token == null) {
            token = app.getPackageName() + ":" + UUID.randomUUID();
            sp.edit().putString("token", token).commit();
        }
        return token;
    }
}
