package cn.jpush.android.api;

/**
 * Stand-in for the JPush SDK's custom (pass-through) message: its content.
 */
public class CustomMessage {
    /**
     * JPush's class carries more fields, such as title and extras.
     */
    public String message;
}
