/*
 * Holds the application context in a static field; getContext returns null until init has run, and
 * the vendor checks and PreferenceDelegate rely on it.
 */
package com.velvirix.flutter_groupon_merchant.common;

import android.content.Context;

/**
 * Keeps the application context for the code that needs one and gets none from its caller.
 */
public final class Bootstrap {
    private static Context context;

    private Bootstrap() {
    }

    public static void init(Context context) {
        // Keeping the application context rather than the one passed keeps an activity from being
        // held by the static field.
        Bootstrap.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
