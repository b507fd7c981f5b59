/*
 * Turns push payloads from several channels into system notifications, Flutter method calls and
 * activity launches. showNotificationFromJson parses a JSON string and passes its fields to
 * onMessageReceived. That method first posts a notification with showSystemNotification, then
 * queues a Notification call to Flutter with notifyFlutter. handleNotificationClick parses the
 * same fields but starts MainActivity directly. Tokens take two routes: dispatchToken stores them
 * in PushBridge by channel name, while sendTokenToFlutter invokes saveOrUpdateToken. Both Flutter
 * calls go through MainActivity.Companion.getMethodChannel() and discard every result.
 */
package com.velvirix.flutter_groupon_merchant.util.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.h;

import com.velvirix.flutter_groupon_merchant.MainActivity;
import com.velvirix.flutter_groupon_merchant.R;
import com.velvirix.flutter_groupon_merchant.utils.PushBridge;

import kotlin.random.Random;

import io.flutter.plugin.common.MethodChannel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUtil {

    /**
     * 推送到app，点击打开notification
     * @param context
     * @param remoteMessage
     * @param time
     */
    public static void handleNotificationClick(Context context, String remoteMessage, String time) {
        // If message contains a data payload
        // It can be parsed
        if (remoteMessage == null || remoteMessage.isEmpty()) return;
        String msgTitle = "";
        String msgBody = "";
        String templateNo = "";
        String orderNo = "";
        String linkAddress = "";
        JSONObject json = null;
        try {
            json = new JSONObject(remoteMessage);
            // msgTitle and msgBody are required: a missing key throws JSONException, which is
            // caught below, so no activity starts.
            msgTitle = json.getString("msgTitle");
            msgBody = json.getString("msgBody");

            // The other three keys are optional and fall back to the empty string.
            templateNo = json.has("templateNo") ? json.getString("templateNo") : "";
            orderNo = json.has("orderNo") ? json.getString("orderNo") : "";
            linkAddress = json.has("linkAddress") ? json.getString("linkAddress") : "";

            Log.e("PushUtil onclickNotification remoteMessage==", remoteMessage);
            // These extras match the ones showSystemNotification puts on its PendingIntent, so
            // MainActivity reads the same keys whichever way it is opened.
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("templateNo", templateNo);
            intent.putExtra("fromMessaging", "messagingService");
            intent.putExtra("orderNo", orderNo);
            intent.putExtra("linkAddress", linkAddress);
            intent.putExtra("google.sent_time", time);
            intent.putExtra("msgTitle", msgTitle);
            intent.putExtra("msgBody", msgBody);
            // NEW_TASK lets this start from a non-Activity context such as a receiver; CLEAR_TOP
            // drops any activities above an existing MainActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Handling received message
     * @param title msg title
     * @param body msg body
     * @param templateNo msg type
     * @param orderNo order number
     * @param time msg time
     * @param msgTitle msg title
     * @param linkAddress click jump url
     */
    public static void onMessageReceived(Context context, String title, String body, String templateNo,
                                         String orderNo, String time, String msgTitle, String linkAddress) {
        Log.d("messageReceiver", "PushUtil messageReceiver");
        PushUtil.showSystemNotification(context, templateNo, orderNo, title, body, time, msgTitle, linkAddress);
        // notifyFlutter only posts to the main looper, so the Flutter call runs after this method
        // returns, later than the system notification.
        PushUtil.notifyFlutter(context, templateNo, orderNo, title, body, time, msgTitle, linkAddress);

    }

    public static void sendTokenToFlutter(String pushChannel, String rid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("rid", rid);
        map.put("pushChannel", pushChannel);
        // invokeMethod runs on the calling thread; the Xiaomi receiver posts to the main looper
        // before calling this. All three result callbacks are empty, so a failed save goes
        // unreported.
        MainActivity.Companion.getMethodChannel().invokeMethod("saveOrUpdateToken", map, new MethodChannel.Result() {
            @Override
            public void success(Object result) {

            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
    }

    /**
     * 解析json消息，显示通知并通知flutter
     * @param context
     * @param remoteMessage
     * @param time
     */
    public static void showNotificationFromJson(Context context, String remoteMessage, String time) {
        // Null or empty input returns at once, with no notification and no Flutter call.
        if (remoteMessage == null || remoteMessage.isEmpty()) return;
        String msgTitle;
        String msgBody;
        String templateNo = "";
        String orderNo = "";
        String linkAddress = "";
        JSONObject json = null;
        try {
            json = new JSONObject(remoteMessage);
            msgTitle = json.getString("msgTitle");
            // The same keys are required as in handleNotificationClick. If either is missing, the
            // JSONException is printed and neither a notification nor a Flutter call happens.
            msgBody = json.getString("msgBody");

            templateNo = json.has("templateNo") ? json.getString("templateNo") : "";
            orderNo = json.has("orderNo") ? json.getString("orderNo") : "";
            linkAddress = json.has("linkAddress") ? json.getString("linkAddress") : "";

            Log.e("PushUtil sendNotifacation remoteMessage==", remoteMessage);
            // msgTitle fills both the title and the msgTitle parameters.
            onMessageReceived(context, msgTitle, msgBody, templateNo, orderNo, time, msgTitle, linkAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Notify flutter pushchannel
     *
     * @param businessType msg type
     * @param orderNo      order number
     * @param title        msg title
     * @param content      msg content
     * @param mstTime      msg time
     * @param msgTitle     msg title
     * @param linkAddress  click jump url
     */
    public static void notifyFlutter(Context context, String businessType, String orderNo, String title, String content,
                                     String mstTime, String msgTitle, String linkAddress) {
        // Each null becomes an empty string, so Flutter receives only strings. templateNo arrives
        // under businessType and the body under content; for example, templateNo "3" is sent as
        // businessType "3".
        final HashMap<String, String> args = new HashMap<String, String>();
        args.put("businessType", businessType == null ? "" : businessType);
        args.put("orderNo", orderNo == null ? "" : orderNo);
        args.put("title", title == null ? "" : title);
        args.put("content", content == null ? "" : content);
        args.put("mstTime", mstTime == null ? "" : mstTime);
        args.put("msgTitle", msgTitle == null ? "" : msgTitle);
        args.put("linkAddress", linkAddress == null ? "" : linkAddress);
        Log.d("notificationCallFlutter", args.toString());
        // Posting to the main looper keeps invokeMethod on the platform thread, whatever thread
        // the caller is on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MainActivity.Companion.getMethodChannel().invokeMethod("Notification", args, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {

                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {

                    }

                    @Override
                    public void notImplemented() {

                    }
                });
            }
        });
    }

    /**
     * Dispatch token to app
     *
     * @param pushChannel
     * @param token
     */
    public static void dispatchToken(String pushChannel, String token) {
        // pushChannel must not be null, and names other than fcm and jiguang are ignored. This
        // only records the token in PushBridge and sends nothing to Flutter.
        if (pushChannel.equals("fcm")) {
            PushBridge.INSTANCE.setFirebaseId(token);
        } else if (pushChannel.equals("jiguang")) {
            PushBridge.INSTANCE.setJPushId(token);
        }
    }

    public static void showSystemNotification(Context context, String templateNo, String orderNo, String title,
                                              String body, String time, String msgTitle, String linkAddress) {
        Log.d("sendNotification", "PushUtil sendNotification");
        try {
            // replace a "${timestamp}" placeholder with the formatted time
            if (body.contains("${")) {
                // Only the first placeholder is located, though replace swaps every copy of it.
                // With body "Due ${0}", timestamp is "0", which is read as epoch milliseconds and
                // formatted as HH:mm in the default time zone, so under UTC the body becomes "Due
                // 00:00". A non-numeric value, a missing closing brace or a null body throws and
                // is caught, leaving body unchanged.
                int startIndex = body.indexOf("${");
                int endIndex = body.indexOf("}", startIndex);
                String timestamp = body.substring(startIndex + 2, endIndex);
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                Date date = new Date(Long.valueOf(timestamp));
                String formatted = dateFormat.format(date);
                body = body.replace("${" + timestamp + "}", formatted);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String millis = String.valueOf(System.currentTimeMillis());
        // requestCode is the last four digits of the current time, from 0 to 9999; a time ending
        // in 8901 gives 8901. It serves as both the PendingIntent request code and the
        // notification id, so values repeat every 10,000 ms. A repeat replaces the shown
        // notification and, through FLAG_UPDATE_CURRENT, updates that PendingIntent's extras.
        int requestCode = Integer.parseInt(millis.length() > 4 ? millis.substring(millis.length() - 4) : String.valueOf(Random.Default.nextInt()));
        // The same string is both the channel id and its visible name.
        String channelId = "Google_play_NotificationChannel";
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("templateNo", templateNo);
        intent.putExtra("fromMessaging", "messagingService");
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("linkAddress", linkAddress);
        intent.putExtra("google.sent_time", time);
        intent.putExtra("msgTitle", msgTitle);
        intent.putExtra("msgBody", body);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        h.e_2 notificationBuilder = new h.e_2(context, channelId);
        notificationBuilder.e(R.mipmap.ic_launcher);
        notificationBuilder.b(title);
        notificationBuilder.a(body);
        notificationBuilder.a(true);
        notificationBuilder.a(defaultSoundUri);
        notificationBuilder.a(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every call; creating a channel whose id already exists
            // with the same settings has no effect, so repeats do no harm.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Google_play_NotificationChannel",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        // The package name is the tag and requestCode is the id; together they identify this
        // notification.
        notificationManager.notify("com.velvirix.flutter_groupon_merchant", requestCode, notificationBuilder.a());
    }
}
