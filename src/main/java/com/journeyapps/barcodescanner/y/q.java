package com.journeyapps.barcodescanner.y;

import android.graphics.Rect;
import android.util.Log;

import com.journeyapps.barcodescanner.v;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This class defines the strategy used to find the camera preview size that best matches the
 * desired preview size.
 */
public abstract class q {
    private static final String TAG = "q";

    /**
     * Compute the score for one size. Higher scores are better.
     *
     * @param size the tested size
     * @param desired the desired preview size
     * @return a higher number indicates a better score
     */
    protected abstract float a(v size, v desired);

    /**
     * Sort list of sizes in-place with the best results first.
     * @param sizes list of preview sizes
     * @param desired the desired preview size
     * @return the sorted sizes
     */
    public List<v> a(List<v> sizes, final v desired) {
        // Without a desired size the list is returned in its given order, unsorted.
        if(desired == null) {
            return sizes;
        }

        // Sorts the caller's list in place; scores are recomputed for every comparison, and the
        // stable sort keeps equal scores in input order.
        Collections.sort(sizes, new Comparator<v>() {
            @Override
            public int compare(v a, v b) {
                // Best result first -> reverse sort order
                return Float.compare(q.this.a(b, desired), q.this.a(a, desired));
            }
        });

        return sizes;
    }

    /**
     * @param size the size of the preview
     * @param desired the desired preview size
     * @return the calculated framing rect
     */
    public abstract Rect b(v size, v desired);

    /**
     * Get the best preview size from a list of preview sizes.
     *
     * @param sizes a list of preview sizes
     * @param desired the desired preview size
     * @return the best preview size (from the list)
     */
    public v b(List<v> sizes, v desired) {
        a(sizes, desired);

        Log.i(TAG, "Viewfinder size: " + desired);
        Log.i(TAG, "Preview in order of preference: " + sizes);
        // Throws IndexOutOfBoundsException when the list is empty.
        return sizes.get(0);
    }
}
