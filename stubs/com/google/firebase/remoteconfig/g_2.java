package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import d.d.a.b.i.h;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for Firebase Remote Config. Values come from the defaults map set with a(xmlResId);
 * there is no Remote Config backend here, so c() (fetch and activate) activates nothing new and
 * completes with false.
 */
public class g_2 {
    private static final g_2 INSTANCE = new g_2();
    private final Map<String, String> defaults = new HashMap<>();

    public static g_2 e() {
        return INSTANCE;
    }

    /** The settings only pace fetches, and there is nothing to fetch here. */
    public void a(l configSettings) {
    }

    /** Reads the entries of a defaultsMap XML resource: each entry's key and value. */
    public void a(int xmlResId) {
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(xmlResId)) {
            String key = null;
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    // Entries are added to what earlier calls left, whereas Remote Config's
                    // setDefaults replaces the whole defaults set.
                    defaults.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable defaults resource " + xmlResId, e);
        }
    }

    public m a(String key) {
        String value = defaults.get(key);
        return new m(value == null ? "" : value);
    }

    public h<Boolean> c() {
        h<Boolean> task = new h<>();
        task.setResult(false);
        return task;
    }
}
