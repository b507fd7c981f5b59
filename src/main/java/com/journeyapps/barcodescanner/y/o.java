package com.journeyapps.barcodescanner.y;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.v;

/**
 * Stretches the preview to fill the whole desired rectangle.
 */
public class o extends q {
    @Override
    protected float a(v size, v desired) {
        if (size.a <= 0 || size.b <= 0) {
            return 0f;
        }

        // Prefer a balanced scaling
        float scale = 1f / absRatio(((float) size.a) / (float) desired.a) / absRatio(((float) size.b) / (float) desired.b);

        // Compares aspect ratios folded to at least one, e.g. 4:3 against 16:9 gives 0.75, then
        // 1.33, and a factor near 0.42.
        float unbalanced = absRatio(((float) size.a) / ((float) size.b) /
                (((float) desired.a) / ((float) desired.b)));
        return scale * (1f / unbalanced / unbalanced / unbalanced);
    }

    // Returns the reciprocal for values below one, so the result is never below one
    private static float absRatio(float value) {
        if (value < 1f) {
            return 1f / value;
        }
        return value;
    }

    @Override
    public Rect b(v size, v desired) {
        // Always the full desired rectangle, whatever the preview size, so the preview is
        // stretched.
        return new Rect(0, 0, desired.a, desired.b);
    }
}
