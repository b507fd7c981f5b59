package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the JPush SDK's entry point. init registers this install once and keeps its
 * registration ID in the app's preferences; there is no JPush server here. The actions and extras
 * are those the JPush receiver is broadcast with.
 */
public class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_CLICK_ACTION = "cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    /**
     * Empty here; JPush's version turns its debug logging on or off.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        SharedPreferences preferences = preferences(context);
        if (!preferences.contains("registration_id")) {
            // The ID is made locally at once, while JPush assigns it from its server after
            // registration.
            preferences.edit().putString("registration_id", "jpush-" + UUID.randomUUID()).apply();
        }
    }

    public static String getRegistrationID(Context context) {
        return preferences(context).getString("registration_id", "");
    }

    public static void resumePush(Context context) {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }
}
