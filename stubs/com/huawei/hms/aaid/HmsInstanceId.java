package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * Stand-in for Huawei Push Kit's token service: getToken answers this install's token, made once
 * and kept in the app's preferences, when HMS Core (package com.huawei.hwid) is installed, and
 * throws when it is not. There is no Huawei server here.
 */
public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /**
     * Push Kit's getToken blocks on a server call, so it is kept off the main thread; this one
     * returns at once from preferences.
     */
    public String getToken(String appId, String scope) throws Exception {
        try {
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new Exception("HMS Core is not installed", e);
        }
        SharedPreferences preferences = context.getSharedPreferences("hms_push", Context.MODE_PRIVATE);
        String token = preferences.getString(appId + "/" + scope, null);
        if (token == null) {
            token = "hms-" + UUID.randomUUID();
            preferences.edit().putString(appId + "/" + scope, token).apply();
        }
        return token;
    }
}
