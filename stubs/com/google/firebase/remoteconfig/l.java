package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's settings, made with l.b_2; with no backend to fetch from,
 * the minimum fetch interval has nothing to pace.
 */
public class l {
    public static class b_2 {
        public b_2 a(long seconds) {
            return this;
        }

        public l a() {
            return new l();
        }
    }
}
