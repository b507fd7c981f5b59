package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for the Flutter engine's host activity: a plain Activity that creates its FlutterEngine
 * in onCreate. No Dart code runs here; the Dart side is whoever handles the engine's channels.
 */
public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Flutter's activity also calls configureFlutterEngine during onCreate; this one does not.
        flutterEngine = new FlutterEngine();
        super.onCreate(savedInstanceState);
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
