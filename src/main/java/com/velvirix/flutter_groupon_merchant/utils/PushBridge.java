package com.velvirix.flutter_groupon_merchant.utils;

import g.p.d.f_2;
import g.p.d.n;

public final class PushBridge {
    
    private PushBridge() {
    
    }
    
    /**
     * Each delegate stores under its own preference key with an empty string as default.
     */
    private final static PreferenceDelegate<String> firebaseIdDelegate = new PreferenceDelegate<String>("firebase_id",
            "");
    
    private final static PreferenceDelegate<String> jPushIdDelegate = new PreferenceDelegate<String>("jpush_id", "");
    
    private final static PreferenceDelegate<String> hmsIdDelegate = new PreferenceDelegate<String>("hms_id", "");
    
    private final static PreferenceDelegate<String> tokenDelegate = new PreferenceDelegate<String>("groupon_token", "");
    
    
    
    public String getFirebaseId() {
        // The PROPERTIES index must match the field order: 0 firebaseId, 1 jPushId, 2 hmsId, 3
        // token.
        return firebaseIdDelegate.getValue(this, PROPERTIES[0]);
    }
    
    public void setFirebaseId(String value) {
        f_2.b(value, "<set-?>");
        firebaseIdDelegate.setValue(this, PROPERTIES[0], value);
    }
    
    
    public String getHmsId() {
        return hmsIdDelegate.getValue(this, PROPERTIES[2]);
    }
    
    public void setHmsId(String value) {
        f_2.b(value, "<set-?>");
        hmsIdDelegate.setValue(this, PROPERTIES[2], value);
    }
    
    public void setJPushId(String value) {
        f_2.b(value, "<set-?>");
        jPushIdDelegate.setValue(this, PROPERTIES[1], value);
    }
    
    public void setToken(String value) {
        f_2.b(value, "<set-?>");
        tokenDelegate.setValue(this, PROPERTIES[3], value);
    }
    
    /**
     * Reordering this array breaks the fixed indexes used by the accessors above.
     */
    static final g.s.i[] PROPERTIES;

    static {
        g.p.d.i firebaseIdProperty = new g.p.d.i(n.a(PushBridge.class), "firebaseId", "getFirebaseId()Ljava/lang/String;");
        n.a(firebaseIdProperty);
        g.p.d.i jPushIdProperty = new g.p.d.i(n.a(PushBridge.class), "jPushId", "getJPushId()Ljava/lang/String;");
        n.a(jPushIdProperty);
        g.p.d.i hmsIdProperty = new g.p.d.i(n.a(PushBridge.class), "hmsId", "getHmsId()Ljava/lang/String;");
        n.a(hmsIdProperty);
        g.p.d.i tokenProperty = new g.p.d.i(n.a(PushBridge.class), "token", "getToken()Ljava/lang/String;");
        n.a(tokenProperty);
        PROPERTIES = new g.s.i[]{
                firebaseIdProperty,
                jPushIdProperty,
                hmsIdProperty,
                tokenProperty
        };
    }
    
    /**
     * Declared after the static block; static initializers run in textual order, so the delegates
     * and PROPERTIES are set before INSTANCE is built.
     */
    public static final PushBridge INSTANCE = new PushBridge();
}
