package com.journeyapps.barcodescanner.y;

import android.graphics.Rect;
import android.util.Log;

import com.journeyapps.barcodescanner.v;

/**
 * Scales the preview with {@link v#c(v)} and centers it with the viewfinder.
 */
public class n extends q {
    private static final String TAG = "n";

    /**
     * Scores a preview size against the desired size; sizes that need to be upscaled get a lower score.
     */
    @Override
    protected float a(v size, v desired) {
        // Sizes with a non-positive a or b score zero, which also keeps the divisions below from
        // dividing by zero.
        if (size.a <= 0 || size.b <= 0) {
            return 0f;
        }
        v scaled = size.c(desired);
        float scaleX = ((float) scaled.a) / ((float) size.a);
        if (scaleX > 1f) {
            // Moderately penalize sizes that need to be upscaled
            scaleX = (float) Math.pow(1f / scaleX, 1.1);
        }

        // Product of desired-to-scaled ratios on both axes; a scaled size twice the desired on
        // each axis gives 0.25, and the cube below turns it into a factor of 64.
        float unbalanced = ((float) desired.a) / ((float) scaled.a) * (((float) desired.b) / ((float) scaled.b));
        return scaleX * (1f / unbalanced / unbalanced / unbalanced);
    }

    @Override
    public Rect b(v size, v desired) {
        v scaled = size.c(desired);
        Log.i(TAG, "Preview: " + size + "; Scaled: " + scaled + "; Want: " + desired);

        // Shifting by half the overshoot centers the scaled preview on the desired rectangle; odd
        // differences truncate.
        int dx = (scaled.a - desired.a) / 2;
        int dy = (scaled.b - desired.b) / 2;
        return new Rect(-dx, -dy, scaled.a - dx, scaled.b - dy);
    }
}
