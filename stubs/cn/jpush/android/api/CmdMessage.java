package cn.jpush.android.api;

/**
 * Stand-in for the JPush SDK's CmdMessage; no member of it is read.
 */
public class CmdMessage {
}
