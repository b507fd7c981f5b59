/*
 * Wraps Firebase Remote Config behind one lazily created instance, with the config handle held in
 * a static field that init() fills from g_2.e() and configures. init() must run first: before it,
 * getValue returns null, and setDefaults and fetchAndActivate do nothing. fetchAndActivate applies
 * a defaults resource and attaches an activity-scoped listener to the result of c(). The listener
 * only logs, and only when debugMode is true, which nothing in the class sets.
 */
package com.velvirix.flutter_groupon_merchant.util.push;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.remoteconfig.g_2;
import com.google.firebase.remoteconfig.l;
import com.google.firebase.remoteconfig.m;

import d.d.a.b.i.c_2;
import d.d.a.b.i.h;

public class RemoteConfigManager {
    private static String TAG = "a";
    private boolean debugMode=false;

    static String getTag() {
        return TAG;
    }

    private static g_2 remoteConfig;
    private static RemoteConfigManager instance;

    /**
     * Every call after the first returns the same object; remoteConfig is static, so it is shared
     * either way.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    private void initConfig() {
        remoteConfig = g_2.e();
        l.b_2 remoteConfigSettingsBuilder = new l.b_2();
        remoteConfigSettingsBuilder.a(60L);
        l remoteConfigSettings = remoteConfigSettingsBuilder.a();
        remoteConfig.a(remoteConfigSettings);
    }

    public m getValue(String key) {
        if (remoteConfig == null) {
            return null;
        }
        m firebaseRemoteConfigValue = remoteConfig.a(key);
        if (debugMode)
            Log.d(TAG, "FirebaseRemoteConfigValue" + firebaseRemoteConfigValue.toString());
        return firebaseRemoteConfigValue;
    }


    /**
     * 初始化RemoteConfig
     * */
    public void init() {
        initConfig();
    }

    /**
     * 设定默认配置
     * @param xmlResId 默认配置的xml资源id，为0时不设定
     * */
    public void setDefaults(int xmlResId) {
        if (remoteConfig == null) {
            return;
        }
        // Zero means no defaults resource, so fetchAndActivate(activity, 0) fetches without
        // setting defaults.
        if (xmlResId == 0) {
            return;
        }
        remoteConfig.a(xmlResId);
    }


    /**
     * 获取并激活firebase remoteconfig项目上面配置的数据。
     * @param activity 当前activity
     * @param xmlResId 默认配置的xml资源id
     * */
    public void fetchAndActivate(Activity activity, int xmlResId) {
        if(remoteConfig==null)return;
        setDefaults(xmlResId);
        remoteConfig.c().a(activity,
                new c_2<Boolean>() {
                    @Override
                    public void a(h<Boolean> task) {
                        // The Boolean result is read only on the success branch, and both outcomes
                        // stay silent unless debugMode is true.
                        if (task.e()) {
                            boolean updated = task.b();
                            if (debugMode)
                                Log.d(TAG, "Fetch and activate succeeded"+" - Config params updated: " + updated);
                        } else if (debugMode)
                            Log.d(TAG, "Fetch failed");
                    }
                });
    }
}
