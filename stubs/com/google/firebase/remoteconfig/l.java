package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's settings: the minimum fetch interval, made with l.b_2.
 */
public class l {
    private final long minimumFetchIntervalInSeconds;

    private l(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    public static class b_2 {
        private long minimumFetchIntervalInSeconds;

        public b_2 a(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public l a() {
            return new l(minimumFetchIntervalInSeconds);
        }
    }
}
