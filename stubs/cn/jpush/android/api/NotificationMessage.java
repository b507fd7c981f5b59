package cn.jpush.android.api;

/**
 * Stand-in for the JPush SDK's notification: its extras, a JSON string.
 */
public class NotificationMessage {
    /**
     * JPush's class also carries title, content and message ID, none filled here.
     */
    public String notificationExtras;
}
