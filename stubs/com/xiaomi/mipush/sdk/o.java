package com.xiaomi.mipush.sdk;

import java.util.List;

/**
 * Stand-in for MiPush's command result: b() the command, c() its arguments, d() the reason,
 * e() the result code, 0 for success.
 */
public class o {
    private final String command;
    private final List<String> arguments;
    private final String reason;
    private final long resultCode;

    o(String command, List<String> arguments, String reason, long resultCode) {
        this.command = command;
        this.arguments = arguments;
        this.reason = reason;
        this.resultCode = resultCode;
    }

    public String b() {
        return command;
    }

    public List<String> c() {
        return arguments;
    }

    public String d() {
        return reason;
    }

    public long e() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "command=" + command + ", arguments=" + arguments + ", resultCode=" + resultCode;
    }
}
