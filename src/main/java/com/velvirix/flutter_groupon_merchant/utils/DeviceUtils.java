/*
 * Reads ANDROID_ID from secure settings through the given context's content resolver.
 */
package com.velvirix.flutter_groupon_merchant.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    /**
     * The device's ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
