/*
 * Routes Xiaomi MiPush callbacks into the app. Pass-through content goes to
 * PushUtil.showNotificationFromJson, and a notification click only brings up MainActivity in a
 * fresh task. A register result sends a token to Flutter: on success, the first command argument
 * is kept in mRegId and sent as the xiaomi token. Otherwise, a non-empty JPush registration ID is
 * sent as the jiguang token. Both sends are posted to the main looper.
 */
package com.velvirix.flutter_groupon_merchant.util.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.velvirix.flutter_groupon_merchant.MainActivity;
import com.xiaomi.mipush.sdk.o;
import com.xiaomi.mipush.sdk.p;
import com.xiaomi.mipush.sdk.t;

import java.util.List;

public class XiaomiMessageReceiver extends t {
    private static final String TAG = XiaomiMessageReceiver.class.getSimpleName();

    // 接收服务器推送的透传消息
    @Override
    public void d(Context context, p message) {
        Log.v(TAG, "onReceivePassThroughMessage is called. " + message.toString());

        String content = message.c();
        // Content must be JSON with msgTitle and msgBody for PushUtil to act on it.
        if (content != null && !content.isEmpty()) {
            PushUtil.showNotificationFromJson(context, content, String.valueOf(System.currentTimeMillis()));
        }

    }

    // 用户点击了服务器推送的通知消息
    @Override
    public void b(Context context, p message) {
        Log.v(TAG, "onNotificationMessageClicked is called. " + message.toString());
        Intent i = new Intent(context, MainActivity.class);
        // CLEAR_TASK with NEW_TASK replaces any existing task, and no message fields are put on
        // the intent.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }

    // 接收服务器推送的通知消息
    @Override
    public void a(Context context, p message) {
        Log.v(TAG, "onNotificationMessageArrived is called. " + message.toString());
    }

    // 接收客户端向服务器发送RegID命令后的响应结果
    @Override
    public void b(Context context, o message) {
        String command = message.b();
        List<String> args = message.c();
        String log="";
        // This is null when args is null or empty, so a successful register with no arguments
        // sends a null rid.
        String cmdArg1 = ((args != null && args.size() > 0) ? args.get(0) : null);
        if ("register".equals(command)) {
            if (message.e() == 0) {
                mRegId = cmdArg1;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        PushUtil.sendTokenToFlutter("xiaomi",mRegId);

                    }
                });
                Log.d(TAG, "getRegistrationID---rid:" + mRegId);
            } else {
                final String jgRegId = JPushInterface.getRegistrationID(context);
                if (!jgRegId.isEmpty()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            PushUtil.sendTokenToFlutter("jiguang",jgRegId);

                        }
                    });
                }
            }
            log = "";
        } else {
            // For other commands, log takes message.d(), which only feeds the verbose log below.
            log = message.d();
        }
        Log.v(TAG, "onReceiveRegisterResult is called. " + message.toString() + "---log:" + log+"----mRegId"+mRegId);
    }

    // 接收客户端向服务器发送命令后的响应结果
    @Override
    public void a(Context context, o message) {
        Log.v(TAG, "onCommandResult is called. " + message.toString());
    }


    private String mRegId;
}
