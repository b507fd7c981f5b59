package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for FCM's RemoteMessage, read from the delivery's extras: e() the data map (the string
 * extras outside FCM's "google." keys), f() the sent time (extra google.sent_time).
 */
public class u {
    private final Map<String, String> data = new HashMap<>();
    private final long sentTime;

    public u(Bundle extras) {
        Bundle bundle = extras == null ? new Bundle() : extras;
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Keys such as from, collapse_key or gcm.* stay in the data here; FCM's getData leaves
            // them out.
            if (!key.startsWith("google.") && value instanceof String) {
                data.put(key, (String) value);
            }
        }
        sentTime = bundle.getLong("google.sent_time");
    }

    public Map<String, String> e() {
        return data;
    }

    public long f() {
        return sentTime;
    }
}
