package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's service. FCM starts it with a
 * com.google.firebase.MESSAGING_EVENT intent: one with a "token" extra is a new token, b(token);
 * one with message_type "deleted_messages" calls a(); any other carries a message, a(u).
 */
public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Dispatch runs on the main thread here, whereas FCM calls these methods on a background
        // thread.
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            String token = intent.getStringExtra("token");
            if (token != null) {
                b(token);
            } else if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                a();
            } else {
                a(new u(intent.getExtras()));
            }
        }
        return START_NOT_STICKY;
    }

    public void a() {
    }

    public void a(u message) {
    }

    public void b(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
