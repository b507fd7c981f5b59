package com.journeyapps.barcodescanner.y;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.v;

import java.util.List;

/**
 * Holds the rotation and the desired preview size, and uses a scaling strategy to pick the
 * preview size and framing rectangle.
 */
public class m {

    /**
     * Default strategy until a(q) replaces it.
     */
    private q strategy = new n();

    private int rotation;

    private v desiredPreview;

    /**
     * @param rotation the rotation
     * @param desiredPreview the desired preview size
     */
    public m(int rotation, v desiredPreview) {
        // The rotation is only stored and returned here; no calculation in this class uses it.
        this.rotation = rotation;
        this.desiredPreview = desiredPreview;
    }

    /**
     * @return the rotation
     */
    public int a() {
        return rotation;
    }

    /**
     * Return the framing rectangle for a given preview size.
     *
     * @return Framing rectangle
     */
    public Rect a(v previewSize) {
        // Always frames against the stored desired size, whatever center-crop mode was used to
        // pick the preview size.
        return strategy.b(previewSize, desiredPreview);
    }

    /**
     * Get the best preview size from a list of preview sizes.
     *
     * @param supportedPreviewSizes a list of preview sizes
     * @param isCenterCrop passed on to {@link #a(boolean)} to get the target size
     * @return the best preview size
     */
    public v a(List<v> supportedPreviewSizes, boolean isCenterCrop) {
        // A null result here makes the strategy skip sorting, so the first supported size is
        // returned.
        v rotatedDesired = a(isCenterCrop);
        return strategy.b(supportedPreviewSizes, rotatedDesired);
    }

    /**
     * Returns null when no desired size was given; otherwise center crop returns desiredPreview.a()
     * instead of the stored size.
     */
    public v a(boolean isCenterCrop) {
        if (desiredPreview == null) {
            return null;
        }
        return isCenterCrop ? desiredPreview.a() : desiredPreview;
    }

    /**
     * Affects only later calls; results already computed are not recomputed.
     */
    public void a(q strategy) {
        this.strategy = strategy;
    }
}
