/*
 * Feeds push deliveries through FlutterHost.play and checks the notification posted, the
 * Notification call sent to Flutter, and the activity that a tap or open starts. PAYLOAD is the
 * shared message; its fields are expected back under Flutter keys such as title, content and
 * businessType. Launching already adds token calls, so tests count fromAndroid before and after a
 * delivery to see whether it reached Flutter.
 */
package com.velvirix.flutter_groupon_merchant.util.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;

import com.velvirix.flutter_groupon_merchant.FlutterHost;
import com.velvirix.flutter_groupon_merchant.MainActivity;
import com.velvirix.flutter_groupon_merchant.utils.PushBridge;

import io.flutter.plugin.common.MethodCall;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push deliveries become a notification and a Flutter "Notification" call; taps open MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private static final String PAYLOAD = "{\"msgTitle\": \"New order\", \"msgBody\": \"Order 42\", \"templateNo\": \"T01\", "
            + "\"orderNo\": \"42\", \"linkAddress\": \"app://order/42\"}";
    private final FlutterHost host = new FlutterHost();

    private void deliver(String json) throws Exception {
        host.play(new JSONObject(json));
    }

    /** The last Notification call to Flutter, after the calls that launching made. */
    private Map<String, String> notified() {
        // Takes the last call without waiting, so the caller must already have settled; play does.
        MethodCall call = host.fromAndroid.get(host.fromAndroid.size() - 1);
        assertEquals("Notification", call.method);
        return call.arguments();
    }

    private void assertShownAndNotified() {
        Notification shown = host.posted.get(host.posted.size() - 1);
        assertEquals("New order", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Order 42", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Map<String, String> args = notified();
        // mstTime is copied from the actual arguments, so only its presence is checked here;
        // msgTitle and title both carry the title.
        assertEquals(Map.of("businessType", "T01", "orderNo", "42", "title", "New order", "content", "Order 42",
                "mstTime", args.get("mstTime"), "msgTitle", "New order", "linkAddress", "app://order/42"), args);
    }

    private void assertOpenedWithExtras() {
        Intent opened = host.started.get(host.started.size() - 1);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("42", opened.getStringExtra("orderNo"));
        assertEquals("messagingService", opened.getStringExtra("fromMessaging"));
        // The reopened activity is expected to pass its extras on to Flutter as another
        // Notification call.
        assertEquals("42", notified().get("orderNo"));
    }

    @Test
    public void fcmDataMessageIsShownWithTimeAndSentToFlutter() throws Exception {
        host.launch("Google", true, false);
        deliver("{\"deliver\": \"fcm-message\", \"sentTime\": 1712345678901, \"data\": {\"msgTitle\": \"New order\", "
                + "\"msgBody\": \"Order 42 at ${1712345678901}\", \"templateNo\": \"T01\", \"orderNo\": \"42\", \"linkAddress\": \"app://order/42\"}}");
        // Formatted in the JVM's default time zone: the shown text has ${millis} replaced by
        // HH:mm, while Flutter gets the raw body, with sentTime as mstTime.
        String hhmm = new SimpleDateFormat("HH:mm").format(new Date(1712345678901L));
        Notification shown = host.posted.get(0);
        assertEquals("Order 42 at " + hhmm, shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Order 42 at ${1712345678901}", notified().get("content"));
        assertEquals("1712345678901", notified().get("mstTime"));
        // Seven keys, the same set that assertShownAndNotified compares.
        assertEquals(7, notified().size());
    }

    @Test
    public void fcmMessageWithEmptyDataIsDropped() throws Exception {
        host.launch("Google", true, false);
        int calls = host.fromAndroid.size();
        // Empty data yields neither a Flutter call nor a notification.
        deliver("{\"deliver\": \"fcm-message\", \"data\": {}}");
        assertEquals(calls, host.fromAndroid.size());
        assertTrue(host.posted.isEmpty());
    }

    @Test
    public void jpushArrivalAndCustomMessageAreShownAndSentToFlutter() throws Exception {
        host.launch("Google", false, false);
        deliver("{\"deliver\": \"jpush-notification\", \"extras\": " + PAYLOAD + "}");
        assertShownAndNotified();
        deliver("{\"deliver\": \"jpush-message\", \"message\": " + PAYLOAD + "}");
        // posted grows to two, so the custom message posts a notification of its own.
        assertEquals(2, host.posted.size());
        assertShownAndNotified();
    }

    @Test
    public void mipushPassThroughIsShownAndClickOpensMainActivity() throws Exception {
        host.launch("Xiaomi", false, false);
        deliver("{\"deliver\": \"mipush-pass-through\", \"content\": " + PAYLOAD + "}");
        assertShownAndNotified();
        int calls = host.fromAndroid.size();
        deliver("{\"deliver\": \"mipush-click\", \"content\": " + PAYLOAD + "}");
        // The click opens MainActivity, yet fromAndroid is unchanged, whereas jpush-opened and a
        // tap each add a Notification call.
        assertEquals(MainActivity.class.getName(), host.started.get(0).getComponent().getClassName());
        assertEquals(calls, host.fromAndroid.size());
    }

    @Test
    public void payloadWithoutMsgTitleIsDropped() throws Exception {
        host.launch("Xiaomi", false, false);
        int calls = host.fromAndroid.size();
        // Without msgTitle, all three kinds are dropped: no post, no call and no activity.
        deliver("{\"deliver\": \"jpush-notification\", \"extras\": {\"msgBody\": \"Order 42\"}}");
        deliver("{\"deliver\": \"mipush-pass-through\", \"content\": {\"msgBody\": \"Order 42\"}}");
        deliver("{\"deliver\": \"jpush-opened\", \"extras\": {\"msgBody\": \"Order 42\"}}");
        assertEquals(calls, host.fromAndroid.size());
        assertTrue(host.posted.isEmpty() && host.started.isEmpty());
    }

    @Test
    public void jpushOpenedStartsMainActivityWhichPassesExtrasToFlutter() throws Exception {
        host.launch("Google", false, false);
        deliver("{\"deliver\": \"jpush-opened\", \"extras\": " + PAYLOAD + "}");
        assertOpenedWithExtras();
    }

    @Test
    public void tapOnPostedNotificationOpensMainActivityWithItsExtras() throws Exception {
        host.launch("Google", true, false);
        deliver("{\"deliver\": \"fcm-message\", \"data\": " + PAYLOAD + "}");
        int calls = host.fromAndroid.size();
        deliver("{\"tap\": true}");
        assertOpenedWithExtras();
        // The tap adds exactly one call, the Notification call MainActivity sends for the new
        // intent.
        assertEquals(calls + 1, host.fromAndroid.size());
    }

    /**
     * Returns what PushBridge holds after an FCM new-token event on the given device.
     */
    private String storedAfterNewToken(String maker, boolean gms) throws Exception {
        host.launch(maker, gms, false);
        deliver("{\"deliver\": \"fcm-token\", \"token\": \"new-token\"}");
        return PushBridge.INSTANCE.getFirebaseId();
    }

    @Test
    public void fcmNewTokenIsStoredWithGoogleServicesAndNoOwnPushService() throws Exception {
        assertEquals("new-token", storedAfterNewToken("Google", true));
    }

    @Test
    public void fcmNewTokenIsIgnoredWithOwnPushService() throws Exception {
        // A maker with its own push service ignores the FCM token even with Play services.
        assertEquals("", storedAfterNewToken("Xiaomi", true));
    }

    @Test
    public void fcmNewTokenIsIgnoredWithoutGoogleServices() throws Exception {
        // Without the Play services package, the token is ignored as well.
        assertEquals("", storedAfterNewToken("Google", false));
    }
}
