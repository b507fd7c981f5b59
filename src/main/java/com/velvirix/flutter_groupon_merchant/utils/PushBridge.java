/*
 * Singleton that exposes three push IDs and a token as string properties. Each one is backed by a
 * PreferenceDelegate built with its own key and an empty-string default. Every accessor forwards
 * to its delegate with the owner instance and the matching KProperty from PROPERTIES, and each
 * setter rejects null before writing. loginState is a plain static field that does not go through
 * any delegate.
 */
package com.velvirix.flutter_groupon_merchant.utils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class PushBridge {
    
    /**
     * "login" while a merchant is logged in, set by MainActivity.
     */
    public static String loginState = "";

    /**
     * Private, so INSTANCE is the only object of this class; the delegates are static either way.
     */
    private PushBridge() {
    
    }
    
    /**
     * The key strings "firebase_id", "jpush_id", "hms_id" and "groupon_token" are each used by
     * exactly one delegate.
     */
    private final static PreferenceDelegate<String> firebaseIdDelegate = new PreferenceDelegate<String>("firebase_id",
            "");
    
    private final static PreferenceDelegate<String> jPushIdDelegate = new PreferenceDelegate<String>("jpush_id", "");
    
    private final static PreferenceDelegate<String> hmsIdDelegate = new PreferenceDelegate<String>("hms_id", "");
    
    private final static PreferenceDelegate<String> tokenDelegate = new PreferenceDelegate<String>("groupon_token", "");
    
    
    
    public String getFirebaseId() {
        return firebaseIdDelegate.getValue(this, PROPERTIES[0]);
    }
    
    public void setFirebaseId(String value) {
        // Intrinsics.checkNotNullParameter throws for a null value, so the delegate is never
        // reached with null.
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        firebaseIdDelegate.setValue(this, PROPERTIES[0], value);
    }
    
    
    public String getHmsId() {
        return hmsIdDelegate.getValue(this, PROPERTIES[2]);
    }
    
    public void setHmsId(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        hmsIdDelegate.setValue(this, PROPERTIES[2], value);
    }
    
    public void setJPushId(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        jPushIdDelegate.setValue(this, PROPERTIES[1], value);
    }
    
    public void setToken(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        tokenDelegate.setValue(this, PROPERTIES[3], value);
    }
    
    /**
     * Positions are fixed as 0 firebaseId, 1 jPushId, 2 hmsId, 3 token; each accessor must pass
     * the entry that matches its own delegate.
     */
    static final KProperty[] PROPERTIES;

    static {
        // Each reference names its property and its JVM getter signature on PushBridge.
        MutablePropertyReference1Impl firebaseIdProperty = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(PushBridge.class), "firebaseId", "getFirebaseId()Ljava/lang/String;");
        Reflection.mutableProperty1(firebaseIdProperty);
        MutablePropertyReference1Impl jPushIdProperty = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(PushBridge.class), "jPushId", "getJPushId()Ljava/lang/String;");
        Reflection.mutableProperty1(jPushIdProperty);
        MutablePropertyReference1Impl hmsIdProperty = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(PushBridge.class), "hmsId", "getHmsId()Ljava/lang/String;");
        Reflection.mutableProperty1(hmsIdProperty);
        MutablePropertyReference1Impl tokenProperty = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(PushBridge.class), "token", "getToken()Ljava/lang/String;");
        Reflection.mutableProperty1(tokenProperty);
        PROPERTIES = new KProperty[]{
                firebaseIdProperty,
                jPushIdProperty,
                hmsIdProperty,
                tokenProperty
        };
    }
    
    /**
     * Declared after the static block, and static initializers run in textual order, so the
     * delegates and PROPERTIES are ready before INSTANCE is constructed.
     */
    public static final PushBridge INSTANCE = new PushBridge();
}
