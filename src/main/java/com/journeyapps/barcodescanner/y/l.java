package com.journeyapps.barcodescanner.y;

import android.graphics.Rect;
import android.util.Log;

import com.journeyapps.barcodescanner.v;

/**
 * Scales the preview with {@link v#b(v)} and centers it with the viewfinder.
 */
public class l extends q {
    private static final String TAG = "l";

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
        v scaled = size.b(desired);
        float scaleX = ((float) scaled.a) / ((float) size.a);
        // An upscale factor of 2 becomes (1/2)^1.1, about 0.47, so larger upscales score lower.
        if (scaleX > 1f) {
            // Moderately penalize sizes that need to be upscaled
            scaleX = (float) Math.pow(1f / scaleX, 1.1);
        }

        float scaleY = ((float) scaled.a) / ((float) desired.a) + ((float) scaled.b) / ((float) desired.b);
        // scaleY sums the scaled-to-desired ratio on both axes, so an exact match gives 2 and a
        // factor of 0.25.
        return scaleX * (1f / scaleY / scaleY);
    }

    @Override
    public Rect b(v size, v desired) {
        v scaled = size.b(desired);
        Log.i(TAG, "Preview: " + size + "; Scaled: " + scaled + "; Want: " + desired);

        // Shifting by half the overshoot centers the scaled preview, e.g. scaled.a 1200 against
        // desired.a 1000 gives left -100 and right 1100.
        int dx = (scaled.a - desired.a) / 2;
        int dy = (scaled.b - desired.b) / 2;
        return new Rect(-dx, -dy, scaled.a - dx, scaled.b - dy);
    }
}
