package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Stand-in for MiPush's client: c(context, appId, appKey) registers this install once, keeps its
 * registration ID in the app's preferences and broadcasts the "register" command result to the
 * app's MiPush receiver; p(context) answers the ID, null before registration. There is no Xiaomi
 * server here.
 */
public class m {
    public static void c(Context context, String appId, String appKey) {
        SharedPreferences preferences = preferences(context);
        String regId = preferences.getString("reg_id", null);
        if (regId == null) {
            regId = "mipush-" + UUID.randomUUID();
            preferences.edit().putString("reg_id", regId).apply();
        }
        ArrayList<String> arguments = new ArrayList<>();
        arguments.add(regId);
        // The result is broadcast at once and on every call, while MiPush sends it only after its
        // server answers the registration.
        context.sendBroadcast(new Intent(t.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(t.EXTRA_COMMAND, "register")
                .putStringArrayListExtra(t.EXTRA_COMMAND_ARGUMENTS, arguments)
                .putExtra(t.EXTRA_RESULT_CODE, 0L));
    }

    public static String p(Context context) {
        return preferences(context).getString("reg_id", null);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }
}
