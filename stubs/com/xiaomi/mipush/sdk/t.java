package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for MiPush's message receiver. MiPush broadcasts ACTION_RECEIVE_MESSAGE with either a
 * command result (EXTRA_COMMAND: "register" goes to b(context, o), any other to a(context, o)) or
 * a message (EXTRA_CONTENT: a click on its notification when EXTRA_NOTIFIED is true, to
 * b(context, p), else a pass-through message, to d(context, p)); ACTION_MESSAGE_ARRIVED is a
 * notification shown, to a(context, p).
 */
public abstract class t extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_NOTIFIED = "notified";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_COMMAND_ARGUMENTS = "command_arguments";
    public static final String EXTRA_REASON = "reason";
    public static final String EXTRA_RESULT_CODE = "result_code";

    @Override
    public void onReceive(Context context, Intent intent) {
        p message = new p(intent.getStringExtra(EXTRA_CONTENT));
        String command = intent.getStringExtra(EXTRA_COMMAND);
        // Callbacks run here on the main thread inside onReceive, while MiPush runs them on a
        // non-UI thread.
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            a(context, message);
        } else if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        } else if (command != null) {
            o result = new o(command, intent.getStringArrayListExtra(EXTRA_COMMAND_ARGUMENTS),
                    intent.getStringExtra(EXTRA_REASON), intent.getLongExtra(EXTRA_RESULT_CODE, 0L));
            if ("register".equals(command)) {
                b(context, result);
            } else {
                a(context, result);
            }
        } else if (intent.getBooleanExtra(EXTRA_NOTIFIED, false)) {
            b(context, message);
        } else {
            d(context, message);
        }
    }

    public void d(Context context, p message) {
    }

    public void b(Context context, p message) {
    }

    public void a(Context context, p message) {
    }

    public void b(Context context, o message) {
    }

    public void a(Context context, o message) {
    }
}
