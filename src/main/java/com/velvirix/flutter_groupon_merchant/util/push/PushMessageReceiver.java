/*
 * Receives JPush callbacks, logs most of them at error level and routes three of them to PushUtil.
 * Custom messages and arrived notifications are parsed by PushUtil.showNotificationFromJson, which
 * posts a system notification and calls Flutter. An opened notification goes to
 * PushUtil.handleNotificationClick, which starts MainActivity with the parsed fields. Each route
 * stamps the message with the current time in milliseconds as text, not with a time taken from the
 * message.
 */
package com.velvirix.flutter_groupon_merchant.util.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 自定义接收器
 */
public class PushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onRegister(Context context, String registrationId) {
        // The registration ID is only logged; nothing here passes it to PushUtil.dispatchToken or
        // sendTokenToFlutter.
        Log.e(TAG, "[onRegister] " + registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e(TAG, "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
    }

    /**
     * Tag, alias and mobile number results are left to the base receiver, with no handling of
     * their own.
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] " + customMessage);
        processCustomMessage(context, customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageOpened] " + message);
        // handleNotificationClick ignores null or empty extras and drops JSON that lacks msgTitle
        // or msgBody, so such a tap opens nothing.
        PushUtil.handleNotificationClick(context, message.notificationExtras, String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + message);
    }

    @Override public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        Bundle bundle = intent.getExtras();
        // The extra is read under this exact key. Only my_extra1 to my_extra3 are recognized, and
        // each of those only logs.
        String nActionExtra = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotificationSettingsCheck(Context context,boolean isOn,int source) {
        super.onNotificationSettingsCheck(context,isOn,source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:"+isOn+",source:"+source);
    }

    /**
     * customMessage.message must be a JSON object holding msgTitle and msgBody; otherwise PushUtil
     * prints the JSONException and the message is dropped.
     */
    private void processCustomMessage(Context context, CustomMessage customMessage) {
        // Handled as a MiPush pass-through message: the content JSON, with the receive time.
        PushUtil.showNotificationFromJson(context, customMessage.message, String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageArrived] " + notificationMessage);

        // Arrived notifications take the same path as custom messages, so each arrival also posts
        // a system notification through PushUtil and calls Flutter.
        PushUtil.showNotificationFromJson(context, notificationMessage.notificationExtras, String.valueOf(System.currentTimeMillis()));
    }
}
