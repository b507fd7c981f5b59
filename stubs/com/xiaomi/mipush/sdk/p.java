package com.xiaomi.mipush.sdk;

/**
 * Stand-in for MiPush's message: c() its content.
 */
public class p {
    private final String content;

    p(String content) {
        this.content = content;
    }

    public String c() {
        return content;
    }

    @Override
    public String toString() {
        return "content=" + content;
    }
}
