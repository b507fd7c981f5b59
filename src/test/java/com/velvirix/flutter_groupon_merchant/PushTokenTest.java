/*
 * Checks which push route the app reports through saveOrUpdateToken after launch for each device
 * setup, reading the calls FlutterHost collects. Each test launches its own device because the
 * maker and the installed packages decide the route: plain "Google" gives jiguang, Play services
 * give fcm, "Xiaomi" gives xiaomi, and "HUAWEI" with the HMS package gives huawei. Tokens are also
 * expected in the shared preference file.
 */
package com.velvirix.flutter_groupon_merchant;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.velvirix.flutter_groupon_merchant.utils.PushBridge;
import com.xiaomi.mipush.sdk.m;
import com.xiaomi.mipush.sdk.t;

import io.flutter.plugin.common.MethodCall;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** updatePushToken's routes: each sends saveOrUpdateToken to Flutter and stores the token. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {
    private final FlutterHost host = new FlutterHost();

    static String stored(String key) {
        Context app = FlutterHost.app();
        // Reads the preference file PreferenceDelegate writes; returns null when the key is
        // absent.
        return app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).getString(key, null);
    }

    private Map<String, String> lastToken() {
        // Settles up to 100 times (about 200 ms each) until a call arrives, because registration
        // may finish on another thread; if none arrives, the get below throws.
        for (int i = 0; i < 100 && host.fromAndroid.isEmpty(); i++) {
            host.settle();
        }
        MethodCall call = host.fromAndroid.get(host.fromAndroid.size() - 1);
        assertEquals("saveOrUpdateToken", call.method);
        return call.arguments();
    }

    @Test
    public void withoutVendorOrPlayServicesJPushIdIsSentAsJiguang() {
        host.launch("Google", false, false);
        String rid = JPushInterface.getRegistrationID(FlutterHost.app());
        assertEquals(Map.of("pushChannel", "jiguang", "rid", rid), lastToken());
        assertEquals(rid, stored("jpush_id"));
    }

    @Test
    public void withPlayServicesFcmTokenIsSentAsFcm() {
        host.launch("Google", true, false);
        Map<String, String> token = lastToken();
        assertEquals("fcm", token.get("pushChannel"));
        assertEquals(token.get("rid"), PushBridge.INSTANCE.getFirebaseId());
    }

    @Test
    public void xiaomiSendsMiPushIdOnRegisterResultAndResume() {
        host.launch("Xiaomi", true, false);
        String regId = m.p(FlutterHost.app());
        // Two calls are expected, one from the register result and one from resume, both carrying
        // the same regId.
        assertEquals(2, host.fromAndroid.size());
        for (MethodCall call : host.fromAndroid) {
            assertEquals(Map.of("pushChannel", "xiaomi", "rid", regId), call.arguments());
        }
        // A register command result with code 70000001 is expected to make the app send the JPush
        // id as jiguang instead.
        FlutterHost.app().sendBroadcast(new Intent(t.ACTION_RECEIVE_MESSAGE).setPackage(FlutterHost.app().getPackageName())
                .putExtra(t.EXTRA_COMMAND, "register").putExtra(t.EXTRA_RESULT_CODE, 70000001L));
        host.settle();
        assertEquals(Map.of("pushChannel", "jiguang", "rid", JPushInterface.getRegistrationID(FlutterHost.app())), lastToken());
    }

    @Test
    public void huaweiWithHmsCoreSendsHmsToken() {
        host.launch("HUAWEI", false, true);
        Map<String, String> token = lastToken();
        assertEquals("huawei", token.get("pushChannel"));
        assertEquals(token.get("rid"), PushBridge.INSTANCE.getHmsId());
    }

    @Test
    public void huaweiWithoutHmsCoreFallsBackToJiguang() {
        host.launch("HUAWEI", true, false);
        assertEquals("jiguang", lastToken().get("pushChannel"));
        // Without HMS Core the HMS id stays empty, and a "HUAWEI" maker gets jiguang rather than
        // fcm even with Play services present.
        assertEquals("", PushBridge.INSTANCE.getHmsId());
    }

    @Test
    public void loginAndLogoutSendTheTokenAgain() {
        host.launch("Google", false, false);
        host.call("login_entrance", null);
        assertEquals("login", PushBridge.loginState);
        host.call("logout_entrance", null);
        assertEquals("", PushBridge.loginState);
        // Launch, login and logout each add one call.
        assertEquals(3, host.fromAndroid.size());
        assertEquals("jiguang", lastToken().get("pushChannel"));
    }
}
