/*
 * Backs a Kotlin delegated property with one String entry in the "<package>_preferences" file, the
 * file FlutterHost.settle watches. Every get and set goes to SharedPreferences afresh, with no
 * cached copy, and both need Bootstrap.init to have run first.
 */
package com.velvirix.flutter_groupon_merchant.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvirix.flutter_groupon_merchant.common.Bootstrap;

import kotlin.reflect.KProperty;

/**
 * A property stored under its key in the app's SharedPreferences, read as the default until set.
 */
public class PreferenceDelegate<T> {
    private final String key;
    private final T defaultValue;

    public PreferenceDelegate(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @SuppressWarnings("unchecked")
    public T getValue(Object thisRef, KProperty<?> property) {
        // Values are handled only as strings: T is cast both ways, so a non-String default or
        // value fails with ClassCastException.
        return (T) preferences().getString(key, (String) defaultValue);
    }

    public void setValue(Object thisRef, KProperty<?> property, T value) {
        // apply writes to disk in the background but updates the in-memory map at once, so a
        // following getValue already sees the new value.
        preferences().edit().putString(key, (String) value).apply();
    }

    private static SharedPreferences preferences() {
        Context context = Bootstrap.getContext();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
