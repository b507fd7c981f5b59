/*
 * Checks what n, l and o pick from the same four camera sizes for a desired 1080x720, and how m
 * combines a rotation with its strategy. sizes() returns a new mutable list each time, so
 * reordering one list cannot affect another assertion.
 */
package com.journeyapps.barcodescanner.y;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.v;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each strategy's pick and framing rectangle, and m's choices. */
@RunWith(RobolectricTestRunner.class)
public class PreviewSizingTest {
    private static final v DESIRED = new v(1080, 720);

    private static List<v> sizes() {
        return new ArrayList<>(Arrays.asList(new v(640, 480), new v(1280, 720), new v(3264, 2448), new v(800, 600)));
    }

    @Test
    public void nFitsInsideAndPrefersLittleUpscaling() {
        v best = new n().b(sizes(), DESIRED);
        assertEquals("800x600", best.toString());
        // 800x600 scaled by 720 / 600 = 1.2 becomes 960x720; centred in a width of 1080, it starts
        // at (1080 - 960) / 2 = 60 and ends at 1020.
        assertEquals(new Rect(60, 0, 1020, 720), new n().b(best, DESIRED));
    }

    @Test
    public void lCoversAndCentersTheOvershoot() {
        v best = new l().b(sizes(), DESIRED);
        assertEquals("1280x720", best.toString());
        // 1280x720 already has the desired height, so it overshoots the width of 1080 by 200 and
        // is centred from -100 to 1180.
        assertEquals(new Rect(-100, 0, 1180, 720), new l().b(best, DESIRED));
    }

    @Test
    public void oStretchesToTheDesiredRectangle() {
        v best = new o().b(sizes(), DESIRED);
        assertEquals("1280x720", best.toString());
        // Any size, here 640x480, is expected to map to the full desired rectangle.
        assertEquals(new Rect(0, 0, 1080, 720), new o().b(new v(640, 480), DESIRED));
    }

    @Test
    public void mUsesItsStrategyAndRotatesForCenterCrop() {
        m sizing = new m(90, DESIRED);
        assertEquals("800x600", sizing.a(sizes(), false).toString());
        // With rotation 90, a(true) is expected to return the desired size with width and height
        // swapped.
        assertEquals("720x1080", sizing.a(true).toString());
        List<v> both = Arrays.asList(new v(1280, 720), new v(720, 1280));
        assertEquals("1280x720", sizing.a(new ArrayList<>(both), false).toString());
        assertEquals("720x1280", sizing.a(new ArrayList<>(both), true).toString());
        sizing.a(new l());
        assertEquals("1280x720", sizing.a(sizes(), false).toString());
        assertEquals(new Rect(-100, 0, 1180, 720), sizing.a(new v(1280, 720)));
        List<v> unsorted = sizes();
        // With no desired size, the list's first entry is expected back, and the next line checks
        // that the list kept its order.
        assertEquals(unsorted.get(0), new m(0, null).a(unsorted, true));
        assertEquals(sizes().toString(), unsorted.toString());
    }
}
