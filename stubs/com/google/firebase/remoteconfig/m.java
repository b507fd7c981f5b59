package com.google.firebase.remoteconfig;

/**
 * Stand-in for a Firebase Remote Config value.
 */
public class m {
    private final String value;

    m(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
