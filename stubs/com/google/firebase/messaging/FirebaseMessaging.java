package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import d.d.a.b.i.h;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging: a() answers, as a completed task, the FCM token of this
 * install, made once and kept in the app's preferences. There is no FCM server here.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public h<String> a() {
        SharedPreferences preferences = ActivityThread.currentApplication()
                .getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = "fcm-" + UUID.randomUUID();
            preferences.edit().putString("token", token).apply();
        }
        h<String> task = new h<>();
        // The task completes before it is returned, so listeners run at once; FCM's task completes
        // later, once the server issues the token.
        task.setResult(token);
        return task;
    }
}
