/*
 * Static checks on Build.MANUFACTURER, compared case-insensitively so "Huawei" matches too, plus
 * one on a status code read with Bootstrap's context.
 */
package com.velvirix.flutter_groupon_merchant.utils;

import android.os.Build;

import com.velvirix.flutter_groupon_merchant.common.Bootstrap;

/**
 * Which push service the device brings, from its maker and Google Play services.
 */
public class DeviceVendorChecks {

    public static boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean hasOwnPushService() {
        return isHuawei() || isXiaomi();
    }

    public static boolean lacksGoogleServices() {
        // Any nonzero status counts as lacking; Bootstrap.init must have run, or a null context is
        // passed.
        return d.d.a.b.d.e_2.a().b(Bootstrap.getContext()) != 0;
    }
}
