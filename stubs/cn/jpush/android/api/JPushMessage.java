package cn.jpush.android.api;

/**
 * Stand-in for the JPush SDK's JPushMessage; no member of it is read.
 */
public class JPushMessage {
}
