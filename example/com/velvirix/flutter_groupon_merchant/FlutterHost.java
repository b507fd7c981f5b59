/*
 * Drives the app's MainActivity end to end inside Robolectric and records what Android sends back.
 * launch must run first: it fakes the device, creates the activity, hooks a handler on
 * CHANNEL_FROM_ANDROID into fromAndroid, and only then moves the activity through start and
 * resume, so calls made during startup are caught. play and call feed input into the app, and each
 * ends with settle. settle drains the main looper, then collects changed preferences, newly posted
 * notifications into posted, and started activities into started. The push and channel tests reuse
 * these lists and call/play directly rather than replaying a file.
 */
package com.velvirix.flutter_groupon_merchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;

import cn.jpush.android.api.JPushInterface;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.velvirix.flutter_groupon_merchant.utils.PushBridge;
import com.xiaomi.mipush.sdk.t;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

/**
 * The host's part, under Robolectric: sets up the device (-Dmaker, -Dgms, -Dhms), launches
 * MainActivity, plays the Dart side of its channels, the push services and the notification shade,
 * one JSON line of -Dinput at a time:
 * {"call": method, "arguments": ...} is sent on CHANNEL;
 * {"deliver": "fcm-message", "data": {...}, "sentTime": millis} and {"deliver": "fcm-token", "token": t}
 * start the FCM service; {"deliver": "jpush-notification" | "jpush-opened", "extras": {...}} and
 * {"deliver": "jpush-message", "message": {...}} broadcast to the JPush receiver;
 * {"deliver": "mipush-pass-through" | "mipush-click", "content": {...}} broadcast to the MiPush
 * receiver; {"tap": true} sends the last posted notification's PendingIntent.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterHost {
    public static final String CHANNEL = "com.velvirix.flutter_groupon_merchant/plugin";
    /**
     * The channel the app invokes toward Dart; every call on it lands in fromAndroid and is
     * answered with success(null).
     */
    public static final String CHANNEL_FROM_ANDROID = "com.velvirix.flutter_groupon_merchant/plugin_from_android";

    /** The calls Android made on CHANNEL_FROM_ANDROID, the notifications posted, the activities started. */
    public final List<MethodCall> fromAndroid = new ArrayList<>();
    /**
     * Grows only in settle, in the order NotificationManager lists them; a tap line sends the last
     * entry's contentIntent, so tapping with nothing posted throws IndexOutOfBoundsException.
     */
    public final List<Notification> posted = new ArrayList<>();
    /**
     * Filled by settle from the shadow application's started-activity queue, which that drain
     * empties.
     */
    public final List<Intent> started = new ArrayList<>();
    /**
     * Kept so settle can hand MainActivity intents to the running activity through newIntent.
     */
    public ActivityController<MainActivity> controller;
    /**
     * Set in launch from the activity's Flutter engine; call and play use it, so launch must have
     * run first.
     */
    private BinaryMessenger messenger;
    /**
     * The last value settle saw for each preference key, so a key is printed only when it is new
     * or its value changed.
     */
    private final Map<String, Object> stored = new HashMap<>();

    @Test
    public void run() throws Exception {
        // Device setup comes from system properties: -Dmaker defaults to "Google", and
        // Boolean.getBoolean reads -Dgms and -Dhms as false unless they are set to "true".
        launch(System.getProperty("maker", "Google"), Boolean.getBoolean("gms"), Boolean.getBoolean("hms"));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("input", "example/calls.jsonl")))) {
            // Blank lines are skipped; any other line must be a JSON object, or the JSONObject
            // constructor throws and ends the run.
            if (!line.isBlank()) {
                System.out.println("> " + line);
                play(new JSONObject(line));
            }
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sets up the device, launches MainActivity and starts the Dart side with its engine. */
    public void launch(String maker, boolean gms, boolean hms) {
        // Set before the activity is created so the maker checks in DeviceVendorChecks already see
        // it when the app picks its push route.
        ShadowBuild.setManufacturer(maker);
        if (gms) {
            // Only registers the package name with the shadow PackageManager; nothing of the
            // service itself is installed.
            install("com.google.android.gms");
        }
        if (hms) {
            install("com.huawei.hwid");
        }
        // A fixed ANDROID_ID keeps device ids and signatures repeatable; PluginChannelTest
        // hard-codes the same value, so the two must change together.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "8f3c2a1d9e7b6054");
        System.out.println("device: " + maker + ", Google Play services " + gms + ", HMS Core " + hms);
        // create() alone, so the engine and its messenger exist before the activity goes on to
        // start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        messenger = controller.get().getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // The handler must be registered before start and resume, because the push-token calls
        // made while the activity comes up are what PushTokenTest counts.
        new MethodChannel(messenger, CHANNEL_FROM_ANDROID).setMethodCallHandler((call, result) -> {
            System.out.println("android -> dart: " + call.method + " " + call.arguments());
            fromAndroid.add(call);
            result.success(null);
        });
        // postCreate(null) passes no saved state, as on a fresh launch.
        controller.start().postCreate(null).resume().visible();
        // Collects what startup set off, such as token registration replies, before the first
        // input line is played.
        settle();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Dart calls a method on CHANNEL and answers its result. */
    public Object call(String method, Object arguments) {
        // One-slot array because the anonymous Result can only write to effectively final locals;
        // it stays null if the app never answers.
        Object[] answer = new Object[1];
        new MethodChannel(messenger, CHANNEL).invokeMethod(method, arguments, new MethodChannel.Result() {
            public void success(Object result) {
                answer[0] = result;
            }

            // Errors and notImplemented are folded into strings, so the caller gets them as an
            // ordinary return value instead of an exception.
            public void error(String code, String message, Object details) {
                answer[0] = "error " + code + ": " + message;
            }

            public void notImplemented() {
                answer[0] = "not implemented";
            }
        });
        System.out.println("dart -> android: " + method + " = " + answer[0]);
        // Runs after the call so side effects it triggers, such as the token call after
        // login_entrance, are in fromAndroid before the caller checks it.
        settle();
        return answer[0];
    }

    /** One input line. */
    public void play(JSONObject line) throws Exception {
        // Keys are tried in the order call, tap, deliver, so a line that has both call and deliver
        // only makes the call.
        if (line.has("call")) {
            // plain turns the JSON arguments into maps and lists; a missing arguments key sends
            // null.
            call(line.getString("call"), line.has("arguments") ? plain(line.get("arguments")) : null);
            return;
        }
        // optBoolean is false when tap is absent, so only an explicit true taps.
        if (line.optBoolean("tap")) {
            posted.get(posted.size() - 1).contentIntent.send();
            settle();
            return;
        }
        // getString throws if a line has no call, no true tap and no deliver.
        String kind = line.getString("deliver");
        // Every delivery names this app's package, so only its own services and receivers resolve
        // it.
        Intent intent = new Intent().setPackage(app().getPackageName());
        switch (kind) {
            case "fcm-message":
                // An absent sentTime falls back to now; for example, sentTime 1712345678901
                // arrives as the long extra google.sent_time.
                intent.setAction(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                        .putExtra("google.sent_time", line.optLong("sentTime", System.currentTimeMillis()));
                JSONObject data = line.getJSONObject("data");
                // Every data entry becomes a string extra, the key/value form an FCM data payload
                // takes.
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    intent.putExtra(key, data.getString(key));
                }
                startService(intent);
                break;
            case "fcm-token":
                startService(intent.setAction(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                        .putExtra("token", line.getString("token")));
                // Shows whether the app kept the new token; PushMessageTest reads the same value.
                System.out.println("PushBridge firebaseId: \"" + PushBridge.INSTANCE.getFirebaseId() + "\"");
                break;
            case "jpush-notification":
            case "jpush-opened":
                // One branch serves both JPush notification kinds: only the action differs, and
                // the extras object is passed as its JSON text.
                app().sendBroadcast(intent.setAction(kind.equals("jpush-notification")
                                ? JPushInterface.ACTION_NOTIFICATION_RECEIVED : JPushInterface.ACTION_NOTIFICATION_OPENED)
                        .putExtra(JPushInterface.EXTRA_EXTRA, line.get("extras").toString()));
                break;
            case "jpush-message":
                app().sendBroadcast(intent.setAction(JPushInterface.ACTION_MESSAGE_RECEIVED)
                        .putExtra(JPushInterface.EXTRA_MESSAGE, line.get("message").toString()));
                break;
            case "mipush-pass-through":
            case "mipush-click":
                // Both MiPush kinds share one action; EXTRA_NOTIFIED is true only for
                // mipush-click, which is all that tells a click from a pass-through.
                app().sendBroadcast(intent.setAction(t.ACTION_RECEIVE_MESSAGE)
                        .putExtra(t.EXTRA_CONTENT, line.get("content").toString())
                        .putExtra(t.EXTRA_NOTIFIED, kind.equals("mipush-click")));
                break;
            default:
                // An unknown kind stops the run instead of being skipped.
                throw new IllegalArgumentException("unknown delivery " + kind);
        }
        settle();
    }

    /** FCM starts the service that the manifest declares for its action. */
    private void startService(Intent intent) throws Exception {
        // Resolves the service through the manifest rather than naming a class, so it follows
        // whatever service the app declares for this action; if none resolves, get(0) throws.
        List<ResolveInfo> found = app().getPackageManager().queryIntentServices(intent, 0);
        Class<?> service = Class.forName(found.get(0).serviceInfo.name);
        // Each delivery gets a full create, startCommand and destroy, so no service instance
        // carries state from one message to the next.
        Robolectric.buildService(service.asSubclass(FirebaseMessagingService.class), intent)
                .create().startCommand(0, 1).destroy();
    }

    /**
     * Runs the main thread's queue, giving background threads time to post to it, then shows each
     * token newly stored in the app's preferences (PushBridge's) and each new notification, and
     * hands each started MainActivity intent to the running one (singleTop).
     */
    public void settle() {
        // Ten rounds of idling with 20 ms sleeps (about 200 ms) let other threads post back to the
        // main looper; anything later waits for the next settle.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Same file that PreferenceDelegate writes: the package name plus "_preferences".
        Map<String, ?> preferences = app().getSharedPreferences(app().getPackageName() + "_preferences",
                Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> entry : preferences.entrySet()) {
            // put returns the previous value, so the line prints for a new key or a changed value
            // and stays quiet for repeats.
            if (!entry.getValue().equals(stored.put(entry.getKey(), entry.getValue()))) {
                System.out.println("stored: " + entry.getKey() + " = " + entry.getValue());
            }
        }
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Notifications already in posted are skipped, so each is recorded once across
            // repeated settles.
            if (!posted.contains(notification)) {
                posted.add(notification);
                System.out.println("notification: " + notification.extras.get(Notification.EXTRA_TITLE)
                        + " | " + notification.extras.get(Notification.EXTRA_TEXT));
            }
        }
        // getNextStartedActivity pops the queue, so each started activity is seen once.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
            started.add(intent);
            System.out.println("activity started: " + intent.getComponent().getShortClassName() + " "
                    + (intent.getExtras() == null ? "{}" : intent.getExtras()));
            // Only MainActivity intents are replayed into the running activity; the nested settle
            // drains what the new intent sets off, such as its call to Flutter, before the loop
            // goes on.
            if (intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
                controller.newIntent(intent);
                settle();
            }
        }
    }

    /** JSON to the maps, lists and values that Flutter's codec hands on. */
    private static Object plain(Object json) throws Exception {
        // Recurses through objects and arrays; for example, {"a": [1, null]} becomes a map from a
        // to a list of 1 and null, and strings, numbers and booleans pass through unchanged.
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(plain(((JSONArray) json).get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null, so the codec sends a real null.
        return json == JSONObject.NULL ? null : json;
    }
}
