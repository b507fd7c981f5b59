/*
 * Collects a snapshot of device, OS, app, display, battery and network details into one
 * Serializable object. Callers get it from the static create method, which reads the Build
 * constants, ActivityManager, Runtime, Locale and package info, stores everything as strings
 * except the CPU core count, and then calls fillBatteryInfo to add battery, SIM operator and
 * network type. Within this class only create calls the private constructor. The public setters
 * and the static helpers let the battery and network fields be filled again on an existing
 * instance.
 */
package com.velvirix.flutter_groupon_merchant.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

/**
 *
 * 代表设备基本信息类
 */
public class DeviceInfo implements Serializable {

    /**
     * Every value is kept as display text except numberOfCPUCores; a field whose step in create
     * throws stays null.
     */
    private String brand;
    private String model;
    private String manufacturer;
    private String osVersion;
    private String osSDKVersion;
    private String osABI;
    private String osABIs;
    private String openGLESVersion;
    private String heapSize;
    /**
     * Holds either the data partition size in bytes or, on API 16 and later, total RAM in MiB,
     * depending on which branch create took.
     */
    private String totalMemory;
    private int numberOfCPUCores;
    private String language;
    private String country;
    private String appName;
    private String channel;
    private String appVersion;
    private String resolution;
    private String density;
    private String dpi;
    private String batteryLevel;
    private String chargeStatus;
    private String simOperator;
    private String networkType;
    private String channelName;
    private String deviceId;

    private DeviceInfo() {
    }


    /**
     * Returns the versionName of the calling app's own package, or an empty string when the lookup
     * throws NameNotFoundException.
     */
    private static String getAppVersion(Context context) {
        String version = "";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return version;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setChargeStatus(String statusString) {
        this.chargeStatus = statusString;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSimOperator(String operator) {
        this.simOperator = operator;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * appName and channel are stored as given; every other field is read from the platform.
     * Display metrics and the whole fillBatteryInfo call share one try block whose exceptions are
     * swallowed, so a failure there leaves the fields from the failing step onward unset while the
     * instance is still returned.
     */
    public static DeviceInfo create(Context context, String appName, String channel) {

        DeviceInfo deviceInfo = new DeviceInfo();

        String brand = android.os.Build.BRAND;
        String model = android.os.Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        String osVersion = android.os.Build.VERSION.RELEASE;
        // Concatenating with an empty string turns the int SDK level into text, e.g. 29 becomes
        // "29".
        String osSDKVersion = "" + android.os.Build.VERSION.SDK_INT;
        String osABI = android.os.Build.CPU_ABI;
        String[] osABIs;
        // SUPPORTED_ABIS lists every ABI from API 21; older releases only expose CPU_ABI and, when
        // it is non-empty, CPU_ABI2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            osABIs = android.os.Build.SUPPORTED_ABIS;

        } else {
            if (android.os.Build.CPU_ABI2 != null && !"".equals(android.os.Build.CPU_ABI2)) {
                osABIs = new String[]{android.os.Build.CPU_ABI,
                        android.os.Build.CPU_ABI2};
            } else {
                osABIs = new String[]{android.os.Build.CPU_ABI};
            }
        }
        // Appends a comma after each ABI and then cuts the last character, so {"arm64-v8a",
        // "armeabi-v7a"} becomes "arm64-v8a,armeabi-v7a".
        StringBuffer osABIstrBuffer = new StringBuffer();
        for (int itemIndex = 0; itemIndex < osABIs.length; ++itemIndex) {
            osABIstrBuffer.append(osABIs[itemIndex]).append(",");
        }
        String osABIstr = osABIstrBuffer.toString();
        osABIstr = osABIstr.substring(0, osABIstr.length() - 1);
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo cinfo = am.getDeviceConfigurationInfo();
        int glVersion = cinfo.reqGlEsVersion;
        // reqGlEsVersion packs the major version in the upper 16 bits and the minor in the lower
        // bits; for 0x00030002 the shift gives 3 and the mask gives 2, so the text is "3.2".
        String openGLESVersion = (glVersion >> 16) + "." + (glVersion & 0xff);

        // maxMemory is in bytes, so two divisions by 1024 give MiB, e.g. 268435456 becomes 256; a
        // result of zero or less falls back to getMemoryClass, which is also in MiB.
        int heapSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);
        String heapSizeStr = "" + heapSize;
        if (heapSize <= 0) {
            heapSize = am.getMemoryClass();
            heapSizeStr = "" + heapSize;
        }

        String strTotalMemory;
        // 内存总量
        strTotalMemory = getStorageTotal(context);
        // From JELLY_BEAN on, the storage size read just above is replaced by MemoryInfo.totalMem
        // converted from bytes to MiB, so the unit of totalMemory depends on the OS level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);

            long totalMemory = mi.totalMem / 1024 / 1024;
            strTotalMemory = totalMemory + "";
        }
        int numberOfCPUCores = Runtime.getRuntime().availableProcessors();
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String appVersion = getAppVersion(context);
        deviceInfo.setBrand(brand);
        deviceInfo.model = model;
        deviceInfo.manufacturer = manufacturer;
        deviceInfo.osVersion = osVersion;
        deviceInfo.osSDKVersion = osSDKVersion;
        deviceInfo.osABI = osABI;
        deviceInfo.osABIs = osABIstr;
        deviceInfo.openGLESVersion = openGLESVersion;
        deviceInfo.heapSize = heapSizeStr;
        deviceInfo.totalMemory = strTotalMemory;
        deviceInfo.numberOfCPUCores = numberOfCPUCores;
        deviceInfo.language = language;
        deviceInfo.country = country;
        deviceInfo.appName = appName;
        deviceInfo.channel = channel;
        deviceInfo.appVersion = appVersion;
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Resolution is width by height in pixels, e.g. "1080x2340". density is the scale
            // factor, e.g. "2.75", and dpi is the dots-per-inch value, e.g. "440".
            int width = dm.widthPixels, height = dm.heightPixels;
            String resolution = "" + width + "x" + height;
            float density = dm.density;
            String densityStr = "" + density;
            String dpi = "" + dm.densityDpi;
            deviceInfo.setResolution(resolution);
            deviceInfo.density = densityStr;
            deviceInfo.dpi = dpi;
            // Runs last inside the same try, so if it throws, the display fields set just above
            // are kept.
            fillBatteryInfo(context, deviceInfo);
        } catch (Exception e) {
        }

        return deviceInfo;
    }


    /**
     * Adds battery level, charge status, SIM operator and network type to an existing instance.
     * Battery data is only read on API 21 and later, so on older releases both battery fields keep
     * whatever value they had. The SIM operator and network type are set on every call that
     * reaches the end.
     */
    public static void fillBatteryInfo(Context context, DeviceInfo deviceInfo) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int levelCapacity = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            // Capacity is a percentage, so 85 is stored as "85%".
            deviceInfo.setBatteryLevel(levelCapacity + "%");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 the status is read directly from BatteryManager and mapped to a
                // fixed name.
                int status = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
                String statusString = null;
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        statusString = "CHARGING";
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        statusString = "DISCHARGING";
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        statusString = "NOT_CHARGING";
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        statusString = "FULL";
                        break;
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        statusString = "UNKNOWN";
                        break;
                    default:
                        break;
                }
                // Other status values leave the charge status unset
                if (statusString != null) {
                    deviceInfo.setChargeStatus(statusString);
                }
            } else {
                // On API 21 to 25, a null receiver with ACTION_BATTERY_CHANGED returns the last
                // sticky battery broadcast without registering anything; the status extra defaults
                // to -1 when absent.
                Intent batteryStatus = context.registerReceiver(null, new IntentFilter(
                        Intent.ACTION_BATTERY_CHANGED));
                int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // A full battery counts as charging, and every other status, including the -1
                // default, is reported as discharging.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL;
                String statusString = isCharging ? "CHARGING" : "DISCHARGING";
                deviceInfo.setChargeStatus(statusString);
            }
        }

        deviceInfo.setSimOperator(getSimOperator(context));
        deviceInfo.setNetworkType(getNetworkType(context));

    }

    /**
     * Checks run in this order: a missing ConnectivityManager or no available active network gives
     * "network_none"; a Wi-Fi network that is connected or connecting wins over mobile data;
     * otherwise the telephony network type picks the 2g, 3g or 4g label.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectManager == null) {
            return "network_none";
        }
        NetworkInfo info = connectManager.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return "network_none";
        }
        NetworkInfo wifiNetInfo = connectManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetInfo != null) {
            NetworkInfo.State state = wifiNetInfo.getState();
            if (null != state) {
                if (state == NetworkInfo.State.CONNECTED
                        || state == NetworkInfo.State.CONNECTING) {
                    return "network_wify";
                }
            }
        }
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = telephonyManager.getNetworkType();
        // Any network type not listed here, including unknown, falls through to "network_mobile".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "network_2g";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "network_3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "network_4g";
        }
        return "network_mobile";
    }

    /**
     * Returns the MCC+MNC string of the SIM provider as reported by TelephonyManager.
     */
    public static String getSimOperator(Context context) {
        TelephonyManager teleManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return teleManager.getSimOperator();
    }


    /**
     * Total size in bytes of the partition that holds the data directory, computed as block size
     * times block count, e.g. 4096 * 1000000 = 4096000000, with both values already long.
     */
    private static String getStorageTotal(Context ctx) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockCount = stat.getBlockCount();
        long blockSize = stat.getBlockSize();
        long totalSize = blockSize * blockCount;

        return totalSize + "";
    }
}
